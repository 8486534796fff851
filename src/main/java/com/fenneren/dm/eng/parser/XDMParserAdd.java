/*
 * Parses a WBXML Add command into this object's fields and then passes the filled object to the
 * agent's add handler. It checks for the Add tag and returns early on an empty element. It then
 * loops over child elements, dispatching each by token until the end token (1) arrives or a
 * sub-parse returns nonzero.
 */
package com.fenneren.dm.eng.parser;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMHandleCmd;
import com.fenneren.dm.eng.core.XDMList;
import com.fenneren.dm.eng.core.XDMWbxml;

import java.io.IOException;

public class XDMParserAdd extends XDMHandleCmd implements XDMWbxml
{
    public int cmdid;
    public XDMParserCred cred;
    public int is_noresp;
    public XDMList itemlist = null;
    public XDMParserMeta meta;

    public int xdmParParseAdd(final XDMParser parser)
    {
        int ret = 0;
        int val = -1;

        // A nonzero result means the current element is not Add, and that code is returned
        // unchanged.
        ret = parser.xdmParParseCheckElement(WBXML_ELEMENT_ADD);
        if (ret != 0)
        {
            return ret;
        }

        ret = parser.xdmParParseZeroBitTagCheck();
        // A result of 8 marks an Add with no content, so the handler is never called.
        if (ret == 8)
        {
            /* empty element: nothing to parse */
            return 0;
        }

        if (ret == 0)
        {
            do
            {
                try
                {
                    val = parser.xdmParParseCurrentElement();
                } catch (IOException e)
                {
                    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                    // A read failure leaves val at -1, which falls to the default case and ends
                    // parsing with 2.
                    val = -1;
                }
                if (val == 1)
                {
		    /* 날려준다. */
                    parser.xdmParParseReadElement();
                    xdmAgentHdlCmdAdd(parser.userdata, this);
                    return 0;
                }
                switch (val)
                {
                    case WBXML_ELEMENT_CODEPAGE:
				/* code page 를 추출해낸다. code page 는 1바이트 이다. */
                        parser.xdmParParseReadElement();
                        // The first read consumes the switch token and the second reads the
                        // one-byte page number.
                        val = parser.xdmParParseReadElement();
                        parser.codePage = val;
                        break;
                    case WBXML_ELEMENT_CMDID:
                        ret = parser.xdmParParseElement(val);
                        cmdid = Integer.parseInt(parser.m_szParserElement);
                        break;
                    case WBXML_ELEMENT_META:
                        meta = new XDMParserMeta();
                        ret = meta.xdmParParseMeta(parser);
                        // The result is taken from parser.Meta, replacing the new instance.
                        meta = parser.Meta;
                        break;
                    case WBXML_ELEMENT_ITEMLIST:
                        itemlist = parser.xdmParParseItemlist(itemlist);
                        break;
                    case WBXML_ELEMENT_CRED:
                        cred = new XDMParserCred();
                        ret = cred.xdmParParseCred(parser);
                        cred = parser.Cred;
                        break;
                    case WBXML_ELEMENT_NORESP:
                        is_noresp = parser.xdmParParseBlankElement(val);
                        break;
                    default:
                        /* unknown tag */
                        ret = 2;
                        return ret;
                }
            } while (ret == 0);
        } else
        {
            XDMDebug.XDM_DEBUG_EXCEPTION("not WBXML_ERR_OK");
            return ret;
        }

        return ret;
    }


}
