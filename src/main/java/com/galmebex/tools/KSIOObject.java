package com.galmebex.tools;

/**
 * Base class of the objects held as nodes in a KSTree and drawn by a KSTreePane. The pane shows
 * each node by its toString text beside the image its getImageForNode gives.
 */
public class KSIOObject {
}
