package com.fenneren.dm.eng.core;

/**
 * Read and write access to the management tree's nodes.
 */
public class XDMOmLib
{
	public static final int XDM_OMACL_ADD = 1;
	public static final int XDM_OMACL_DELETE = 2;
	public static final int XDM_OMACL_EXEC = 4;
	public static final int XDM_OMACL_GET = 8;
	public static final int XDM_OMACL_REPLACE = 16;

	public static XDMOmVfs.XDMOmNode xdmOmGetNodeProp(XDMOmTree om, String szPath)
	{
		if(om == null || om.vfs == null)
			return null;
		return om.vfs.xdmOmVfsGetNode(szPath);
	}

	/**
	 * Writes szData (nSize characters of it) at nOffset of the node's value, creating the node and
	 * its parents when missing; nTotalSize is the size the whole value will have. Returns the
	 * number of characters written.
	 */
	public static int xdmOmWrite(XDMOmTree om, String szPath, int nTotalSize, int nOffset, String szData, int nSize)
	{
		if(om == null || om.vfs == null)
			return -1;
		XDMOmVfs.XDMOmNode node = om.vfs.xdmOmVfsCreateNode(szPath);
		String data = szData == null ? "" : szData;
		if(nSize > 0 && nSize < data.length())
			data = data.substring(0, nSize);
		String old = node.m_szValue == null ? "" : node.m_szValue;
		if(nOffset <= 0)
			node.m_szValue = data;
		else
			node.m_szValue = old.substring(0, Math.min(nOffset, old.length())) + data;
		return data.length();
	}

	public static String xdmOmRead(XDMOmTree om, String szPath)
	{
		XDMOmVfs.XDMOmNode node = xdmOmGetNodeProp(om, szPath);
		return node != null ? node.m_szValue : null;
	}

	public static void xdmOmSetAcl(XDMOmTree om, String szPath, int nAcl, int nScope)
	{
		XDMOmVfs.XDMOmNode node = xdmOmGetNodeProp(om, szPath);
		if(node != null)
		{
			node.acl = nAcl;
			node.scope = nScope;
		}
	}
}
