package com.galmebex.admin;

import java.awt.TextArea;

// The following TextArea class is not focus traversable,
// so it never gets the focus when the tab key is pressed
public class KSNoEditTextArea extends TextArea
{
	public KSNoEditTextArea() {
		super();
	}
	public KSNoEditTextArea(int nRows, int nCols) {
		super(nRows, nCols);
	}
	public KSNoEditTextArea(String text) {
		super(text);
	}
    /**
     * Returning false makes Tab traversal skip this area.
     */
    public boolean isFocusTraversable() {
        return false;
    }
};
