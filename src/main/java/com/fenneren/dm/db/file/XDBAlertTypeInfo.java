/*
 * Record of one alert type and its row id; the public constructor zeroes both fields.
 */
package com.fenneren.dm.db.file;

import com.fenneren.dm.interfaces.XLAWMOInterface;

public class XDBAlertTypeInfo implements XLAWMOInterface {

    private static final long serialVersionUID = 1L;

    public int rowId;
    public int m_nAlretType;

    public XDBAlertTypeInfo() {
        rowId = 0;
        m_nAlretType = 0;
    }
}
