/*
 * Holds one disk entry of a physical volume for the admin tree, keeping its path, size and parent
 * volume, and shows only its name as text.
 */
package com.galmebex.admin;

public class NASDiskNode extends KSSvrNode {
    NASPhysVolNode parent;
    String path;
    int size;
    public NASDiskNode(String name, String path, int size, NASPhysVolNode parent) {
        super(name, DISK);
        this.parent = parent;
        this.path = path;
        this.size = size;
    }
    public NASDiskNode(NASDiskNode src) {
        super(src.name, DISK);
        this.parent = src.parent;
        this.path = src.path;
        this.size = src.size;
    }
    public String  toString () {return(name);}
}
