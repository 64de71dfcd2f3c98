/*
 * Observer callback receiving the string a Watched subject sends out.
 */
package com.fenvevo.util.common;

public interface Watcher
{
    public void updateMainOrSlave(String str);
}
