package com.fenvevo.entity.server;

import com.fenvevo.util.common.OscarUtil;
import com.fenvevo.util.entity.OscarEntity;

/**
 * <p>
 * Directories included in the server.
 * </p>
 * 
 */
public class ServerDir extends OscarEntity
{
    /**
     * The dir is file or directory.
     */
    private boolean isFile = false;

    /**
     * The dir name.
     */
    private String name = "";

    /**
     * The extension.
     */
    private String extension;

    /**
     * <p>
     * When it is the directory, it is the sum of sub-directories and files.
     * </p>
     * <p>
     * When it is file,it's own size.
     * </p>
     */
    private long OccupiedSpace = 0;

    /**
     * <p>
     * When it is the directory, it is the disk's total capacity.
     * </p>
     */
    private long totalSpace = 0;

    /**
     * <p>
     * When it is the directory, it is the disk's free capacity.
     * </p>
     */
    private long freeSpace = 0;

    /**
     * The parent dir.
     */
    private ServerDir parent = null;

    /**
     * Return the directory is file or not.
     */
    public boolean isFile()
    {
        return isFile;
    }

    /**
     * Set the directory is file or not.
     * 
     * @param isFile
     *            The isFile to set.
     */
    public void setIsFile(boolean isFile)
    {
        this.isFile = isFile;
    }

    /**
     * Return the ServerDir name.
     * 
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the ServerDir name.
     * 
     * @param name
     *            The name to set.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the ServerDir extension.
     * 
     * @return Returns the extension.
     */
    public String getExtension()
    {
        return extension;
    }

    /**
     * Set the ServerDir extension.
     * 
     * @param extension
     *            The extension to set.
     */
    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    /**
     * Return the ServerDir OccupiedSpace.
     * 
     * @return Returns the OccupiedSpace.
     */
    public long getOccupiedSpace()
    {
        return OccupiedSpace;
    }

    /**
     * Set the ServerDir OccupiedSpace.
     * 
     * @param occupiedSpace
     *            The OccupiedSpace to set.
     */
    public void setOccupiedSpace(long occupiedSpace)
    {
        OccupiedSpace = occupiedSpace;
    }

    /**
     * @return Returns the total space.
     */
    public long getTotalSpace()
    {
        return totalSpace;
    }

    /**
     * @param totalSpace
     *            The total Space to set.
     */
    public void setTotalSpace(long totalSpace)
    {
        this.totalSpace = totalSpace;
    }

    /**
     * @return Returns the free space.
     */
    public long getFreeSpace()
    {
        return freeSpace;
    }

    /**
     * @param freeSpace
     *            The freeSpace to set.
     */
    public void setFreeSpace(long freeSpace)
    {
        this.freeSpace = freeSpace;
    }

    /**
     * Return the parent dir.
     * 
     * @return Returns the parent.
     */
    public ServerDir getParent()
    {
        return parent;
    }

    /**
     * Set the parent dir.
     * 
     * @param parent
     *            The parent dir to set.
     */
    public void setParent(ServerDir parent)
    {
        this.parent = parent;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        // Format is name(free/total)@isFile: flag, e.g. "data(100/500)@isFile: false"; parent,
        // extension and occupied space are not included.
        buffer.append(name);
        buffer.append("(");
        buffer.append(freeSpace);
        buffer.append("/");
        buffer.append(totalSpace);
        buffer.append(")");
        buffer.append("@isFile: ");
        buffer.append(isFile);
        return buffer.toString();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // Equality compares only the toString text and does not check the type, so any object
        // printing the same text is equal, and two directories with the same name and space under
        // different parents are equal.
        if (obj == null)
        {
            return false;
        }
        boolean equal = false;
        if (this.toString().equals(obj.toString()))
        {
            equal = true;
        }

        return equal;
    }

    /**
     * <p>
     * Return whole path.
     * </p>
     * 
     * @return The ServerDir's whole path.
     */
    public String getPath()
    {

        String ls = "/";

        String path = name;

        // A null name gives a null path without looking at any parent.
        if (path == null)
        {
            return path;
        }

        // An item with no parent returns its own name unchanged; otherwise a separator is added
        // after the name.
        ServerDir parentDir = this.getParent();
        if (parentDir != null)
        {
            path += ls;
        }

        String parentName = null;

        // Walks up to the root, prefixing each ancestor name. Example: root "/", child "data",
        // item "a.txt" gives "/data/a.txt/".
        while (parentDir != null)
        {
            parentName = parentDir.getName();
            parentDir = parentDir.getParent();
            // The root name must be at least one character long, or substring throws
            // StringIndexOutOfBoundsException; a null root name throws NullPointerException.
            if (parentDir != null)
            {
                path = parentName + ls + path;
            }
            else
            {
                // the root name ends with a separator, drop its last character
                path = parentName.substring(0, parentName.length() - 1) + ls + path;
            }
        }
        OscarUtil.getLog(getClass()).debug("Path: " + path);
        return path;
    }
}
