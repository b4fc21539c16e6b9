/*
 * Represents one deployed EJB as a leaf of the admin tree, carrying its name and the GUID that
 * NASEjbPanel shows and uses to fetch its deployment descriptor. Its status starts DISABLED and
 * selects one of three static icons, loaded once from the same image file, and also answers
 * isEnabled.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;
import com.galmebex.types.GUID;

import java.awt.Image;

public class NASEjbNode extends KSSvrNode {
     public static final int BROKEN = -1;
     public static final int DISABLED = 0;
     public static final int ENABLED = 1;
     private int status = DISABLED;
     private static Image enabledImage = null;
     private static Image disabledImage = null;
     private static Image brokenImage = null;

     static {
         enabledImage = NASUtil.getImage("node-group-close.gif");
         disabledImage = NASUtil.getImage("node-group-close.gif");
         brokenImage = NASUtil.getImage("node-group-close.gif");
     }
     /**
      * Shadows the inherited name field; the constructor stores the same string here that it
      * passes to the superclass.
      */
     protected String name;
     GUID guid;
    public NASEjbNode(String name, GUID guid) {
        super(name, EJB);
        this.name = name;
        this.guid = guid;
    }
    public String getName() { return(name);}

    public GUID getGuid() {
        return(guid);
    }
    public boolean isEnabled() {
        if (status == ENABLED) return(true);
        return(false);
    }
    public int getStatus() {
        return(status);
    }
    public void setStatus(int status) { this.status = status;}
    public boolean isExpandable() {return(false);}
    /**
     * Overloads rather than overrides Object.equals, and compares only name and status; guid plays
     * no part in the match.
     */
    public boolean equals(NASEjbNode o) {
        if ((name.equals(o.name)) && (status == o.status))
            return(true);
        return(false);
    }
    /**
     * Any status other than ENABLED or DISABLED, such as BROKEN, gets brokenImage.
     */
    public Image getIcon() {
        if (status == ENABLED)
            return(enabledImage);
        else if (status == DISABLED)
            return(disabledImage);
        else
            return(brokenImage);
    }
    public String toString() {
        return(name);
    }
}
