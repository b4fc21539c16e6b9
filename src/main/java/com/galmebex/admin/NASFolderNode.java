/*
 * Represents a server-group folder in the admin tree, with a status of BROKEN, DISABLED or ENABLED
 * that decides isEnabled and the icon. The three icons load once, in a static block, when the
 * class is first used, and every instance shares them.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;

import java.awt.Image;

// Tree node representing a server group
public class NASFolderNode extends KSSvrNode {

    public final static int BROKEN = -1;    
    public final static int DISABLED = 0;
    public final static int ENABLED = 1;

    /**
     * Starts as DISABLED, so isEnabled is false and getIcon gives the disabled image until
     * setStatus is called.
     */
    private int status = DISABLED;

    private static Image enabledImage = null;
    private static Image disabledImage = null;
    private static Image brokenImage = null;

    static {
        enabledImage = NASUtil.getImage("node-group-close.gif");
        disabledImage = NASUtil.getImage("node-group-close.gif");
        brokenImage = NASUtil.getImage("node-group-close.gif");
    }

    protected String name;

    public NASFolderNode(String n) {
        super(n, FOLDER);
        name = n;
    }

    /**
    * return the name value.
    */
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        if (status == ENABLED) {
            return true;
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is stored as given; getIcon maps every value other than ENABLED and DISABLED to the
     * broken image, not just BROKEN.
     */
    public void setStatus(int s) {
        status = s;
    }

    public boolean isExpandable() {
        return true;
    }

    /**
     * True only when both name and status match; it takes a NASRMNode, so it overloads rather than
     * overrides Object.equals.
     */
    public boolean equals(NASRMNode node) {
        if (name.equals(node.name) && status == node.getStatus()) {
            return true;
        }
        return false;
    }

   
    public Image getIcon() {
        if (status == NASFolderNode.ENABLED) {
            return enabledImage;
        } else if (status == NASFolderNode.DISABLED) {
            return disabledImage;
        } else {
            return brokenImage;
        }
    }

    public String toString() {
        return name;
    }

}
