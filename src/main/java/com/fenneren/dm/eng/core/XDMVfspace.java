/*
 * Holds two 1024-entry int arrays, start and end, which are zero-filled on construction.
 */
package com.fenneren.dm.eng.core;

import com.fenneren.dm.interfaces.XDMInterface;

public class XDMVfspace implements XDMInterface
{
	int i;
	int start[];
	int end[];

	public XDMVfspace()
	{
		i = 0;
		start = new int[1024];
		end = new int[1024];
	}
}
