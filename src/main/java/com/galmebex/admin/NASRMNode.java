package com.galmebex.admin;

import java.awt.Image;

/**
 * class used for storing a Resource Manager object.
 *
 */
public class NASRMNode extends KSSvrNode {
    /** Status value used when rm state cannot be determined */
    public static final int BROKEN = -1;
    /** Status value used for disabled rm */
    public static final int DISABLED = 0;
    /** Status value used for enabled rm */
    public static final int ENABLED = 1;
    /**
     * The constructor always overwrites this default.
     */
    private int status = DISABLED;
    private String rmError;
    private Image enabledImage;
    private Image disabledImage;
    private Image brokenImage;
    /** name of this resource manager object */
    protected String name;
    /** parameters used for this resource manager object */
    protected String params;
    /** name of database that this RM connects to */
    protected String dbName;
    /** threading mode */
    protected String threadMode;

    
    public NASRMNode(String name, String params, String dbName, String threadMode, int status) {
        // The constructor's name argument is passed both to the superclass and to the field below.
        super(name, RM);
    this.name = name;
    this.params = params;
    this.dbName = dbName;
    this.threadMode = threadMode;
    this.status = status;
    }

    /**
     * return the name of this resource manager node
     */
    public String getName() {
        return name;
    }

    /**
     * return the parameters this resource manager
     * was instantiated with.
     */
    public String getParameters() {
        return params;
    }

    /**
     * return the name of this resource manager's DB
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * return the thread mode of this resource manager
     */
    public String getThreadMode() {
        return threadMode;
    }

    /**
     * return true if this resource manager is enabled
     */
    public boolean isEnabled() {
        // Only ENABLED counts as enabled. BROKEN and any other value do not.
        if (status == ENABLED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the status of this resource manager process.
     *
     * @return Status of the resource manager
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the status of this resource manager.
     *
     * @param status The status of this resource manager
     */
    public void setStatus(int status) {
        this.status = status;
        // The old error is cleared so a stale message is not reported with the new status.
        this.rmError =null;
    }

    /**
     * Set the status of this resource manager and any error
     * message associated with bad status.
     *
     * @param status The status of this resource manager
     * @param error The error message associated with 
     *               this bad status
     */
    public void setStatus(int status, String error) {
        // Use this form to keep an error message with a bad status. A null error leaves no
        // message.
        this.status = status;
        this.rmError = error;
    }


    public boolean isExpandable() {
        return false;
    }

    /**
     * This overloads equals instead of overriding equals(Object). Vector and Hashtable lookups
     * therefore still compare by identity. rmError is not compared, and a null field on this node
     * throws.
     */
    public boolean equals(NASRMNode node) {
        if (name.equals(node.name) &&
          params.equals(node.params) &&
          dbName.equals(node.dbName) &&
          threadMode.equals(node.threadMode) &&
          status == node.status) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any status other than ENABLED or DISABLED, including BROKEN, gets the broken image.
     */
    public Image getIcon() {
        if (status == ENABLED) {
            return enabledImage;
        }
        if (status == DISABLED) {
            return disabledImage;
        }
        return brokenImage;
    }

    /**
     * Get the error associated with this resource manager
     * if it has trouble performing a task.
     */
    public String getError() {
        return rmError;
    }

    public String toString() {
        return name;
    }
}
