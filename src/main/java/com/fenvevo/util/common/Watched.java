/*
 * Observer subject that registers watchers and sends them string notifications.
 */
package com.fenvevo.util.common;

public interface Watched
{
    public void addWatcher(Watcher watcher);
    public void removeWatcher(Watcher watcher);
    public void notifyWatchers(String str);
}
