package com.fenneren.dm.eng.core;

/**
 * A doubly linked list node. It starts unlinked, with next and previous null, and item is a fresh
 * placeholder so it is never null until the caller replaces it with a payload.
 */
public class XDMNode
{
    public XDMNode next;
    public XDMNode previous;

	public Object item;

	public XDMNode()
	{
		item = new Object();
	}
}
