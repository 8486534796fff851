/*
 * Serializable pair of a wipeable item's name and a flag marking it for wiping, starting as empty
 * and false.
 */
package com.fenneren.dm.db.file;

import java.io.Serializable;

public class XDBLawmoAvailableWipeListItemInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String                                        m_szListItemName         = "";
	public boolean                                        bToBeWiped                 = false;
}
