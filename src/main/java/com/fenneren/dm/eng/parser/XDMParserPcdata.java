package com.fenneren.dm.eng.parser;

/**
 * Character data of a SyncML element: type 0 is a string, 1 opaque data.
 */
public class XDMParserPcdata
{
	public int type;
	public int size;
	public char[] data;
}
