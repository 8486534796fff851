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

	// XDMVnode.format: a leaf's character data, or an interior node
	public static final int XDM_OMFORMAT_CHR = 0;
	public static final int XDM_OMFORMAT_NODE = 1;

	public static XDMVnode xdmOmGetNodeProp(XDMOmTree om, String szPath)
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
		XDMVnode node = om.vfs.xdmOmVfsCreateNode(szPath);
		String data = szData == null ? "" : szData;
		if(nSize > 0 && nSize < data.length())
			data = data.substring(0, nSize);
		String value = data;
		if(nOffset > 0)
		{
			String old = om.vfs.xdmOmVfsReadValue(node);
			value = old.substring(0, Math.min(nOffset, old.length())) + data;
		}
		if(!om.vfs.xdmOmVfsWriteValue(node, value))
			return -1;
		return data.length();
	}

	public static String xdmOmRead(XDMOmTree om, String szPath)
	{
		XDMVnode node = xdmOmGetNodeProp(om, szPath);
		return node != null ? om.vfs.xdmOmVfsReadValue(node) : null;
	}

	public static void xdmOmSetAcl(XDMOmTree om, String szPath, int nAcl, int nScope)
	{
		XDMVnode node = xdmOmGetNodeProp(om, szPath);
		if(node != null)
		{
			node.acl = new XDMOmList(nAcl);
			node.scope = nScope;
		}
	}

	// True when the node's ACL allows the command (XDM_OMACL_*); a node without ACL allows all.
	public static boolean xdmOmCheckAcl(XDMVnode node, int nCommand)
	{
		int nAcl = node.acl != null ? (Integer)node.acl.item : 0;
		return nAcl == 0 || (nAcl & nCommand) != 0;
	}
}
