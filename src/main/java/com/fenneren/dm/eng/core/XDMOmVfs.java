package com.fenneren.dm.eng.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The node space of a management tree: every node by its full URI ("./Ext/OSPS/LAWMO"), with its
 * value, ACL (XDMOmLib.XDM_OMACL_*), scope (1 permanent, 2 dynamic), format and MIME type.
 */
public class XDMOmVfs
{
	public static class XDMOmNode
	{
		public String m_szName;
		public String m_szUri;
		public String m_szValue = "";
		public int acl;
		public int scope;
		public String m_szFormat = "chr";
		public String m_szType = "text/plain";
		public boolean bInterior;
	}

	private final Map<String, XDMOmNode> nodes = new LinkedHashMap<String, XDMOmNode>();

	public XDMOmNode xdmOmVfsGetNode(String szUri)
	{
		return nodes.get(xdmOmVfsNormalize(szUri));
	}

	public XDMOmNode xdmOmVfsCreateNode(String szUri)
	{
		String uri = xdmOmVfsNormalize(szUri);
		XDMOmNode node = nodes.get(uri);
		if(node != null)
			return node;
		int nSlash = uri.lastIndexOf('/');
		if(nSlash > 0)
		{
			XDMOmNode parent = xdmOmVfsCreateNode(uri.substring(0, nSlash));
			parent.bInterior = true;
			parent.m_szFormat = "node";
		}
		node = new XDMOmNode();
		node.m_szUri = uri;
		node.m_szName = nSlash >= 0 ? uri.substring(nSlash + 1) : uri;
		nodes.put(uri, node);
		return node;
	}

	public void xdmOmVfsDeleteNode(String szUri)
	{
		String uri = xdmOmVfsNormalize(szUri);
		List<String> remove = new ArrayList<String>();
		for(String key : nodes.keySet())
		{
			if(key.equals(uri) || key.startsWith(uri + "/"))
				remove.add(key);
		}
		for(String key : remove)
			nodes.remove(key);
	}

	// The names of the direct children, in creation order.
	public List<String> xdmOmVfsGetChildren(String szUri)
	{
		String uri = xdmOmVfsNormalize(szUri);
		List<String> children = new ArrayList<String>();
		for(XDMOmNode node : nodes.values())
		{
			if(node.m_szUri.startsWith(uri + "/") && node.m_szUri.indexOf('/', uri.length() + 1) < 0)
				children.add(node.m_szName);
		}
		return children;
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
