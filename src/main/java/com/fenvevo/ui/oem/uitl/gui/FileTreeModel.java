/*
 * Provides a read-only TreeModel over directories that lists each directory's children on first
 * request and caches them. map holds, for each File, either the LEAF marker or its list of child
 * directories. children fills map, and getChildCount, getChild and getIndexOfChild all read
 * through it. Only non-hidden directories become children, so plain files never appear below the
 * root.
 */
package com.fenvevo.ui.oem.uitl.gui;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class FileTreeModel implements TreeModel, Serializable, Cloneable
{
	private static final long serialVersionUID = -3176491514901418376L;

	protected EventListenerList listeners;

	/**
	 * A marker compared by identity. Only a non-directory root ever gets it, so every other node
	 * reports isLeaf false, even with no subdirectories.
	 */
	private static final Object LEAF = new Serializable()
	{
	};

	private Map map;

	private File root;

	public FileTreeModel(File root)
	{

		this.root = root;
		map = new HashMap();
		if (!root.isDirectory())
		{
			map.put(root, LEAF);
		}
		listeners = new EventListenerList();
	}

	public Object getRoot()
	{
		return root;
	}

	public boolean isLeaf(Object node)
	{
		return map.get(node) == LEAF;
	}

	public int getChildCount(Object parent)
	{
		// Null only for a LEAF node, which counts as having no children.
		List children = children(parent);
		if (children == null)
		{
			return 0;
		}
		return children.size();
	}

	public Object getChild(Object parent, int index)
	{
		return children(parent).get(index);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return children(parent).indexOf(child);
	}

	public void valueForPathChanged(TreePath path, Object value)
	{
	}

	public void addTreeModelListener(TreeModelListener l)
	{
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
	}

	protected List children(Object parent)
	{
		File f = (File) parent;
		Object o = map.get(f);
		if (o == LEAF)
		{
			return null;
		}
		List l = (List) o;
		if (l == null)
		{
			// Once a directory is listed, its list stays in map, so later changes on disk are not
			// seen by this model.
			File[] files = f.listFiles();
			// skip the shell's "Network" and "Libraries" entries
			if (files != null)
			{
				List lst= new ArrayList();
				for(File ff:files)
				{	
					String name = FileTreeCellRenderer.getName(ff);
					
					// Entries are matched on their system display name, not on the file name.
					if (!("网络".equals(name) || "库".equals(name)))
					{
						lst.add(ff);
					}
				}
				Object[] arr= lst.toArray();
				files = new File[arr.length];
				for (int ii = 0; ii < arr.length; ii++)
				{
					files[ii] = (File)arr[ii];
				}
			}
			if (files != null)
			{
				l = new ArrayList(files.length);
				for (int i = 0, n = files.length; i < n; i++)
				{
					if (files[i].isDirectory() && !files[i].isHidden()){
						l.add(files[i]);
					}
				}
       
			}
			else
			{
				// listFiles returns null when the directory cannot be read, which leaves an empty
				// child list that is also cached.
				l = new ArrayList(0);
			}
			map.put(f, l);
		}
		return l;
	}

}
