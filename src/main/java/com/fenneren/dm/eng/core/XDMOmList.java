package com.fenneren.dm.eng.core;

/**
 * An entry of a node's type or ACL list (XDMVnode.type, XDMVnode.acl): item holds the MIME type
 * (String) or the ACL bits (Integer, XDMOmLib.XDM_OMACL_*).
 */
public class XDMOmList extends XDMNode
{
	public XDMOmList(Object item)
	{
		this.item = item;
	}
}
