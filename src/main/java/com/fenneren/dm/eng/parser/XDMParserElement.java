package com.fenneren.dm.eng.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * One SyncML element of a decoded or to-be-encoded message: its name, its text (or opaque bytes)
 * and its child elements.
 */
public class XDMParserElement
{
	public String name;
	public String text;
	public byte[] opaque;
	public final List<XDMParserElement> children = new ArrayList<XDMParserElement>();

	public XDMParserElement(String name)
	{
		this.name = name;
	}

	public XDMParserElement(String name, String text)
	{
		this.name = name;
		this.text = text;
	}

	public XDMParserElement add(XDMParserElement child)
	{
		children.add(child);
		return this;
	}

	public XDMParserElement add(String name, String text)
	{
		children.add(new XDMParserElement(name, text));
		return this;
	}

	public XDMParserElement child(String childName)
	{
		for(XDMParserElement e : children)
		{
			if(e.name.equals(childName))
				return e;
		}
		return null;
	}

	public List<XDMParserElement> childrenNamed(String childName)
	{
		List<XDMParserElement> list = new ArrayList<XDMParserElement>();
		for(XDMParserElement e : children)
		{
			if(e.name.equals(childName))
				list.add(e);
		}
		return list;
	}

	// The text of a child, or of a nested path ("Target/LocURI"); null when absent.
	public String childText(String path)
	{
		XDMParserElement e = this;
		for(String part : path.split("/"))
		{
			e = e.child(part);
			if(e == null)
				return null;
		}
		return e.value();
	}

	// Text content; opaque data is read as UTF-8.
	public String value()
	{
		if(text != null)
			return text;
		if(opaque != null)
			return new String(opaque, java.nio.charset.StandardCharsets.UTF_8);
		return null;
	}
}
