/*
 * Empty package-private class with no members or behavior.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

class DBInfoPane$1 {}
