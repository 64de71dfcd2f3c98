package com.fenvevo.ui.oem;

public class OemConstants {

	/**
	 * progress buffer mode
	 */
	public static final String BUFFER_MODE_PROGRESS = "progress";
	/**
	 * splash buffer mode
	 */
	public static final String BUFFER_MODE_SPLASH = "splash";
	/**
	 * the buffer mode is no buffer
	 */
	public static final String BUFFER_MODE_NULL = "null";
	/**
	 * Operation main result String
	 */
	public static final String OPERATION_RESULT = "result"; //$NON-NLS-1$

}
