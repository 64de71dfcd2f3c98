package com.fenvevo.ui.oem;

import com.fenvevo.anywhere.UniverLanguage;

import java.io.File;

public class OemConfigKey {
	/**
	 * OEM's Application Name
	 */
	public static final String APPLICATION_NANE = UniverLanguage.getString("ui.OemConfigKey.applicationName"); //$NON-NLS-1$
	/**
	 * Resource Props Name
	 */
	public static final String RESOURCE_FILE_NAME = "com.fenvevo.ui.oem.resources.Resource"; //$NON-NLS-1$
	/**
	 * Images Props Name
	 */
	public static final String IMAGES_PROPERTIES_NAME = "com.fenvevo.ui.oem.resources.Images"; //$NON-NLS-1$
	/**
	 * HTML Props Name
	 */
	public static final String HTML_PROPERTIES_NAME = "com.fenvevo.ui.oem.resources.Html"; //$NON-NLS-1$
	/**
	 * the file name of oem host file
	 */
	public static final String OEM_HOST_FILE_NAME = ".." + File.separator + "ocommon" + File.separator + "host" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ File.separator + "oemHost.hst"; //$NON-NLS-1$
}
