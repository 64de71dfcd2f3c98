/*
 * Pairs a display text with a value. toString returns the text, so the default list and combo box
 * renderers show it.
 */
package com.fenvevo.util.gui.framework.list;

/**
 * 列表、下拉框中的一项：显示文字与其代表的值。
 */
public class ListItem<T> {

    private String show;

    private T value;

    public ListItem(String show, T value) {
        this.show = show;
        this.value = value;
    }

    public String getShow() {
        return show;
    }

    public T getValue() {
        return value;
    }

    /** 列表中显示的文字 */
    public String toString() {
        return show;
    }
}
