/*
 * Serializable holder for one agent type code, set to zero by the package-private constructor.
 */
package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XDMInterface;

import java.io.Serializable;

public class XDBAgentInfo implements Serializable, XDMInterface {
    private static final long serialVersionUID = 1L;

    public int m_nAgentType;

    XDBAgentInfo() {
        m_nAgentType = 0;
    }
}
