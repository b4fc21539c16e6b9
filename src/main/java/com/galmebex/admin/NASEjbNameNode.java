/*
 * Represents a named EJB grouping in the admin tree. Its status (BROKEN, DISABLED or ENABLED,
 * starting DISABLED) picks the icon and answers isEnabled. The three icons are loaded once per
 * class in a static block, all from the same image file, and unlike an EJB node it reports itself
 * expandable.
 */
package com.galmebex.admin;

import com.galmebex.tools.NASUtil;

import java.awt.Image;

public class NASEjbNameNode extends KSSvrNode {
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
     * Shadows the inherited name field; the constructor stores here the same string it passes to
     * the superclass.
     */
    protected String name;
    public boolean isRoot = false;


    public NASEjbNameNode(String name) {
        super(name, EJB_NAME);
        this.name = name;
    }
    public String getName() { return(name);}

    public boolean isEnabled() {
        if (status == ENABLED) return(true);
        return(false);
    }
    public int getStatus() {
        return(status);
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isExpandable() {return(true);}
    /**
     * Overloads rather than overrides Object.equals, so it is chosen only where the argument's
     * static type is NASEjbNameNode. Two nodes match when both name and status are equal.
     */
    public boolean equals(NASEjbNameNode o) {
        if ((name.equals(o.name)) && (status == o.status))
            return(true);
        return(false);
    }
    public Image getIcon() {
        if (status == ENABLED)
            return(enabledImage);
        else if (status == DISABLED)
            return(disabledImage);
        else
            return(brokenImage);
    }
    public  String toString() {
        return(name);
    }
}
