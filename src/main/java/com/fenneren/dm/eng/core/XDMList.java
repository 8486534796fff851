package com.fenneren.dm.eng.core;

/**
 * Singly linked list of the engine; a list is its head node.
 */
public class XDMList
{
	public Object item;
	public XDMList next;

	// Appends item at the end of the list that starts at head and returns the head. tail may be
	// null; the end is then found from head.
	public static XDMList xdmListAppend(XDMList head, XDMList tail, Object item)
	{
		XDMList node = new XDMList();
		node.item = item;
		if(head == null)
			return node;
		XDMList last = tail != null ? tail : head;
		while(last.next != null)
			last = last.next;
		last.next = node;
		return head;
	}

	// Appends szText to the text (a new one when null) and updates its length.
	public static XDMText xdmListAppendStrText(XDMText text, String szText)
	{
		if(text == null)
			text = new XDMText();
		if(szText != null)
			text.text = (text.text == null ? "" : text.text) + szText;
		text.len = text.text.length();
		if(text.size < text.len)
			text.size = text.len;
		return text;
	}
}
