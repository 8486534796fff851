package com.fenneren.dm.eng.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The node space of a management tree: XDMVnode nodes under the root "." (a node's first child in
 * childlist, the others through next), each node's value placed in the value space by its slot
 * (vaddr) in XDMVfspace.
 */
public class XDMOmVfs
{
	public final XDMVnode root = new XDMVnode();
	private final XDMVfspace space = new XDMVfspace();
	private final StringBuilder data = new StringBuilder();

	public XDMOmVfs()
	{
		root.m_szName = ".";
		root.format = XDMOmLib.XDM_OMFORMAT_NODE;
		root.vaddr = -1;
	}

	public XDMVnode xdmOmVfsGetNode(String szUri)
	{
		XDMVnode node = root;
		for(String name : xdmOmVfsNames(szUri))
		{
			node = xdmOmVfsGetChild(node, name);
			if(node == null)
				return null;
		}
		return node;
	}

	// Creates the node and its missing parents; a parent becomes an interior node.
	public XDMVnode xdmOmVfsCreateNode(String szUri)
	{
		XDMVnode node = root;
		for(String name : xdmOmVfsNames(szUri))
		{
			XDMVnode child = xdmOmVfsGetChild(node, name);
			node.format = XDMOmLib.XDM_OMFORMAT_NODE;
			if(child == null)
			{
				child = new XDMVnode();
				child.m_szName = name;
				child.ptParentNode = node;
				child.vaddr = -1;
				child.type = new XDMOmList("text/plain");
				if(node.childlist == null)
					node.childlist = child;
				else
				{
					XDMVnode last = node.childlist;
					while(last.next != null)
						last = last.next;
					last.next = child;
				}
			}
			node = child;
		}
		return node;
	}

	// Unlinks the node (with its subtree) from its parent's child list.
	public void xdmOmVfsDeleteNode(String szUri)
	{
		XDMVnode node = xdmOmVfsGetNode(szUri);
		if(node == null || node.ptParentNode == null)
			return;
		XDMVnode parent = node.ptParentNode;
		if(parent.childlist == node)
			parent.childlist = node.next;
		else
		{
			XDMVnode prev = parent.childlist;
			while(prev.next != node)
				prev = prev.next;
			prev.next = node.next;
		}
		node.next = null;
		node.ptParentNode = null;
	}

	// The names of the direct children, in creation order.
	public static List<String> xdmOmVfsGetChildren(XDMVnode node)
	{
		List<String> children = new ArrayList<String>();
		for(XDMVnode child = node.childlist; child != null; child = child.next)
			children.add(child.m_szName);
		return children;
	}

	/**
	 * Places the value in the value space: over the node's old value when it fits, else at the end
	 * of the space. A node gets its slot on its first value; false when no slot is left.
	 */
	public boolean xdmOmVfsWriteValue(XDMVnode node, String szValue)
	{
		if(node.vaddr < 0)
		{
			if(space.i >= space.start.length)
				return false;
			node.vaddr = space.i++;
			space.start[node.vaddr] = space.end[node.vaddr] = data.length();
		}
		int nStart = space.start[node.vaddr];
		int nEnd = space.end[node.vaddr];
		if(szValue.length() > nEnd - nStart)
		{
			if(nEnd == data.length())
				data.setLength(nStart); // the old value was last: grow it there
			else
				nStart = data.length();
			data.append(szValue);
		}
		else
			data.replace(nStart, nStart + szValue.length(), szValue);
		space.start[node.vaddr] = nStart;
		space.end[node.vaddr] = nStart + szValue.length();
		node.size = szValue.length();
		return true;
	}

	public String xdmOmVfsReadValue(XDMVnode node)
	{
		if(node.vaddr < 0)
			return "";
		return data.substring(space.start[node.vaddr], space.end[node.vaddr]);
	}

	private static XDMVnode xdmOmVfsGetChild(XDMVnode parent, String szName)
	{
		for(XDMVnode child = parent.childlist; child != null; child = child.next)
		{
			if(szName.equals(child.m_szName))
				return child;
		}
		return null;
	}

	// "./Ext/OSPS" gives Ext, OSPS; "." none.
	private static String[] xdmOmVfsNames(String szUri)
	{
		String uri = xdmOmVfsNormalize(szUri);
		return uri.length() > 2 ? uri.substring(2).split("/") : new String[0];
	}

	// "Ext/OSPS" and "./Ext/OSPS/" both become "./Ext/OSPS".
	public static String xdmOmVfsNormalize(String szUri)
	{
		if(szUri == null)
			return ".";
		String uri = szUri.trim();
		while(uri.length() > 1 && uri.endsWith("/"))
			uri = uri.substring(0, uri.length() - 1);
		if(!uri.startsWith("."))
			uri = uri.startsWith("/") ? "." + uri : "./" + uri;
		return uri;
	}
}
