/*
 * Declares an empty public class with no members or behaviour.
 */
package com.fenvevo.util.gui.components;

public class RadioCellRender
{


}
