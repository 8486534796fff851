package com.fenneren.dm.eng.parser;

/**
 * An Item of a SyncML command: source and target URIs, its meta type and format, and its data.
 */
public class XDMParserItem
{
	public String source;
	public String target;
	public String metaType;
	public String metaFormat;
	public XDMParserPcdata data;
}
