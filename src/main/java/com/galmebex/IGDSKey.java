package com.galmebex;

/**
 * A key of the saved-settings store. Keys come from KSIReg.getSubKey / createSubKey and their
 * values are read and written through the static methods of com.galmebex.tools.KSReg.
 */
public interface IGDSKey {
}
