/*
 * Holds one physical volume under a transaction-capable process node. The first constructor
 * queries the volume through the parent's encina helper and fills in its total size, a state label
 * and one child node per disk. The copy constructor assigns the same disk Vector, so the copy and
 * the original share it.
 */
package com.galmebex.admin;

import com.galmebex.tools.KSRPCPacket;
import com.galmebex.tools.NASUtil;

import java.util.Vector;

public class NASPhysVolNode extends KSSvrNode {
    NASProcessNode parent;
    short mounted;
    int totalSize;
    String state;
    Vector diskList;

    /**
     * getTransactionInfo must run last, because it reads parent.encina and clears diskList, and
     * both are only set in the lines before it.
     */
    public NASPhysVolNode(String s, short status, NASProcessNode parent) {
        super(s, PHYS_VOL);
    this.parent = parent;
    mounted = status;
    diskList = new Vector();
    getTransactionInfo();
    }

    public NASPhysVolNode(NASPhysVolNode node) {
        super(node.name, PHYS_VOL);
    parent = node.parent;
    totalSize = node.totalSize;
    state = node.state;
    diskList = node.diskList;
    }

    public boolean isExpandable() {
        return true;
    }

    public void addDisk(NASDiskNode diskNode) {
        diskList.addElement(diskNode);
    }

    /**
     * The reply is read in a fixed order: block size, message, an unused int and the disk count.
     * Then for each disk it reads a path, an unused int and a block count, and finally the total
     * block count and a state code. Sizes are blocks times block size, so 200 blocks of 4096 give
     * 819200.
     */
    private void getTransactionInfo() {
        KSRPCPacket outBufList = parent.encina.queryPhysicalVol(name);
        // On a null reply nothing is set: totalSize stays 0, state stays null and diskList is left
        // as it was.
        if (outBufList != null) {
            int blockSize = outBufList.getInt();
            String message = outBufList.getString();
            if (message.equals("Not mapped to a logical volume.")) {
                System.out.println("===>> PROBLEM! <<===");
            }
            // The unused value is still read, to keep the packet's read position on the next
            // field.
            outBufList.getInt();
            int diskCount = outBufList.getInt();
            // The list is cleared before refilling, so a repeated query does not duplicate disks.
            diskList.removeAllElements();
            for (int diskIndex = 0; diskIndex < diskCount; diskIndex++) {
            String path = outBufList.getString();
            outBufList.getInt();
            int diskSize = outBufList.getInt() * blockSize;
      // Disk labels count from 1, so the third disk is the localized disk word followed by " 3".
      String diskName = NASUtil.getString("admin", "strDisk") + " " + NASUtil.toString(diskIndex + 1);
            diskList.addElement(new NASDiskNode(diskName, path, diskSize, this));
            }
            totalSize = outBufList.getInt() * blockSize;
            short state = outBufList.getShort();
            // Codes 1, 2 and 3 map to named states. Any other code, including 0, is shown as
            // normal.
            if (state == 1) {
                this.state = NASUtil.getString("admin", "strIndeterminate");
            } else if (state == 2) {
                this.state = NASUtil.getString("admin", "strCorrupted");
            } else if (state == 3) {
                this.state = NASUtil.getString("admin", "strStale");
            } else {
                this.state = NASUtil.getString("admin", "strNormal");
            }
        }
    }

    public String toString() {
        return name;
    }
}
