/*
 * Serializable holder for a fixed three-slot XDBAccXNodeInfo array; the constructor allocates the
 * slots, each left null.
 */
package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBAccXListNode implements Serializable, XDMInterface {

	private static final long serialVersionUID = 1L;
	
    public XDBAccXNodeInfo [] stAccXNodeList;

    XDBAccXListNode()
    {
    	stAccXNodeList = new XDBAccXNodeInfo[3];
    }
}
