package com.galmebex.tools;

import javax.swing.JList;

/**
 * A Swing list whose model is set by its user.
 */
public class NASList extends JList
{
}
