/*
 * Empty package-private class that declares no fields or methods.
 */
package com.fenvevo.ui.oem.main.gui;

class OemMainFrameToolBar$1
{
}
