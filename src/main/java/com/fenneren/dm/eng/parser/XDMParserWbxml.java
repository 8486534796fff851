package com.fenneren.dm.eng.parser;

import com.fenneren.dm.eng.core.XDMWbxml;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * WBXML 1.2 codec for SyncML DM 1.2 (public id 0x1201, UTF-8): code page 0 holds the SyncML
 * elements, code page 1 the MetInf elements. Tokens and code pages are XDMWbxml's.
 */
public class XDMParserWbxml implements XDMWbxml
{
	/** code page 0: each tag code with its element name */
	static final int[] SYNCML_CODES = {
		WBXML_TAG_ADD, WBXML_TAG_ALERT, WBXML_TAG_ARCHIVE, WBXML_TAG_ATOMIC, WBXML_TAG_CHAL, WBXML_TAG_CMD,
		WBXML_TAG_CMDID, WBXML_TAG_CMDREF, WBXML_TAG_COPY, WBXML_TAG_CRED, WBXML_TAG_DATA, WBXML_TAG_DELETE,
		WBXML_TAG_EXEC, WBXML_TAG_FINAL, WBXML_TAG_GET, WBXML_TAG_ITEM, WBXML_TAG_LANG, WBXML_TAG_LOCNAME,
		WBXML_TAG_LOCURI, WBXML_TAG_MAP, WBXML_TAG_MAPITEM, WBXML_TAG_META, WBXML_TAG_MSGID, WBXML_TAG_MSGREF,
		WBXML_TAG_NORESP, WBXML_TAG_NORESULTS, WBXML_TAG_PUT, WBXML_TAG_REPLACE, WBXML_TAG_RESPURI, WBXML_TAG_RESULTS,
		WBXML_TAG_SEARCH, WBXML_TAG_SEQUENCE, WBXML_TAG_SESSIONID, WBXML_TAG_SFTDEL, WBXML_TAG_SOURCE, WBXML_TAG_SOURCEREF,
		WBXML_TAG_STATUS, WBXML_TAG_SYNC, WBXML_TAG_SYNCBODY, WBXML_TAG_SYNCHDR, WBXML_TAG_SYNCML, WBXML_TAG_TARGET,
		WBXML_TAG_TARGETREF, WBXML_TAG_VERDTD, WBXML_TAG_VERPROTO, WBXML_TAG_NUMBEROFCHANGES, WBXML_TAG_MOREDATA,
		WBXML_TAG_FIELD, WBXML_TAG_FILTER, WBXML_TAG_RECORD, WBXML_TAG_FILTERTYPE, WBXML_TAG_SOURCEPARENT,
		WBXML_TAG_TARGETPARENT, WBXML_TAG_MOVE, WBXML_TAG_CORRELATOR };
	static final String[] SYNCML_NAMES = {
		"Add", "Alert", "Archive", "Atomic", "Chal", "Cmd",
		"CmdID", "CmdRef", "Copy", "Cred", "Data", "Delete",
		"Exec", "Final", "Get", "Item", "Lang", "LocName",
		"LocURI", "Map", "MapItem", "Meta", "MsgID", "MsgRef",
		"NoResp", "NoResults", "Put", "Replace", "RespURI", "Results",
		"Search", "Sequence", "SessionID", "SftDel", "Source", "SourceRef",
		"Status", "Sync", "SyncBody", "SyncHdr", "SyncML", "Target",
		"TargetRef", "VerDTD", "VerProto", "NumberOfChanges", "MoreData",
		"Field", "Filter", "Record", "FilterType", "SourceParent",
		"TargetParent", "Move", "Correlator" };

	/** code page 1 (MetInf) */
	static final int[] METINF_CODES = {
		WBXML_METINF_ANCHOR, WBXML_METINF_EMI, WBXML_METINF_FORMAT, WBXML_METINF_FREEID, WBXML_METINF_FREEMEM,
		WBXML_METINF_LAST, WBXML_METINF_MARK, WBXML_METINF_MAXMSGSIZE, WBXML_METINF_MEM, WBXML_METINF_METINF,
		WBXML_METINF_NEXT, WBXML_METINF_NEXTNONCE, WBXML_METINF_SHAREDMEM, WBXML_METINF_SIZE, WBXML_METINF_TYPE,
		WBXML_METINF_VERSION, WBXML_METINF_MAXOBJSIZE };
	static final String[] METINF_NAMES = {
		"Anchor", "EMI", "Format", "FreeID", "FreeMem",
		"Last", "Mark", "MaxMsgSize", "Mem", "MetInf",
		"Next", "NextNonce", "SharedMem", "Size", "Type",
		"Version", "MaxObjSize" };

	// the name of each code of a page, and the page and code of each name
	private static final String[][] TAG_NAMES = new String[2][WBXML_TOKEN_MASK + 1];
	private static final Map<String, int[]> TAG_CODES = new HashMap<String, int[]>();
	static
	{
		xdmWbxmlAddPage(WBXML_CODEPAGE_SYNCML, SYNCML_CODES, SYNCML_NAMES);
		xdmWbxmlAddPage(WBXML_CODEPAGE_METINF, METINF_CODES, METINF_NAMES);
	}

	private static void xdmWbxmlAddPage(int nPage, int[] codes, String[] names)
	{
		for(int i = 0; i < codes.length; i++)
		{
			TAG_NAMES[nPage][codes[i]] = names[i];
			TAG_CODES.put(names[i], new int[] {nPage, codes[i]});
		}
	}

	// ---------------------------------------------------------------------------
	// encode
	// ---------------------------------------------------------------------------
	public static byte[] xdmWbxmlEncode(XDMParserElement root)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(WBXML_VERSION);
		xdmWbxmlWriteMbUint(out, WBXML_PUBLICID_TOKEN_V12);
		xdmWbxmlWriteMbUint(out, WBXML_CHARSET_UTF8);
		xdmWbxmlWriteMbUint(out, 0); // no string table
		int[] page = {0};
		xdmWbxmlEncodeElement(out, root, page);
		return out.toByteArray();
	}

	private static void xdmWbxmlEncodeElement(ByteArrayOutputStream out, XDMParserElement e, int[] page)
	{
		// the MetInf elements (inside Meta and Chal) are on their own code page; the two pages
		// share no element name
		int[] code = TAG_CODES.get(e.name);
		if(code == null)
			throw new IllegalArgumentException("no WBXML token for " + e.name);
		int nPage = code[0];
		if(nPage != page[0])
		{
			out.write(WBXML_SWITCH_PAGE);
			out.write(nPage);
			page[0] = nPage;
		}
		boolean bContent = e.text != null || e.opaque != null || !e.children.isEmpty();
		out.write(code[1] | (bContent ? WBXML_TOKEN_WITH_CONTENT : 0));
		if(!bContent)
			return;
		if(e.opaque != null)
		{
			out.write(WBXML_OPAQUE);
			xdmWbxmlWriteMbUint(out, e.opaque.length);
			out.write(e.opaque, 0, e.opaque.length);
		}
		else if(e.text != null)
		{
			byte[] b = e.text.getBytes(StandardCharsets.UTF_8);
			out.write(WBXML_STR_I);
			out.write(b, 0, b.length);
			out.write(WBXML_END_STRING_TAG);
		}
		for(XDMParserElement c : e.children)
			xdmWbxmlEncodeElement(out, c, page);
		out.write(WBXML_END);
	}

	public static void xdmWbxmlWriteMbUint(ByteArrayOutputStream out, int value)
	{
		byte[] buf = new byte[5];
		int i = buf.length;
		buf[--i] = (byte)(value & 0x7f);
		value >>>= 7;
		while(value != 0)
		{
			buf[--i] = (byte)(0x80 | (value & 0x7f));
			value >>>= 7;
		}
		out.write(buf, i, buf.length - i);
	}

	// ---------------------------------------------------------------------------
	// decode
	// ---------------------------------------------------------------------------
	private static class Reader
	{
		final byte[] b;
		int pos;

		Reader(byte[] b)
		{
			this.b = b;
		}

		int u8()
		{
			if(pos >= b.length)
				throw new IllegalArgumentException("truncated WBXML");
			return b[pos++] & 0xff;
		}

		int mbUint()
		{
			int value = 0;
			int c;
			int n = 0;
			do
			{
				c = u8();
				value = (value << 7) | (c & 0x7f);
				if(++n > 5)
					throw new IllegalArgumentException("bad multi-byte integer");
			}
			while((c & 0x80) != 0);
			return value;
		}

		String cstr()
		{
			int start = pos;
			while(pos < b.length && b[pos] != WBXML_END_STRING_TAG)
				pos++;
			String s = new String(b, start, pos - start, StandardCharsets.UTF_8);
			pos++; // terminator
			return s;
		}
	}

	public static XDMParserElement xdmWbxmlDecode(byte[] data)
	{
		Reader r = new Reader(data);
		r.u8(); // version
		int publicId = r.mbUint();
		if(publicId == 0)
			r.mbUint(); // index into the string table
		r.mbUint(); // charset
		int strTblLen = r.mbUint();
		byte[] strTbl = Arrays.copyOfRange(data, r.pos, r.pos + strTblLen);
		r.pos += strTblLen;

		int page = 0;
		XDMParserElement root = null;
		Deque<XDMParserElement> stack = new ArrayDeque<XDMParserElement>();
		while(r.pos < data.length)
		{
			int tok = r.u8();
			switch(tok)
			{
			case WBXML_SWITCH_PAGE:
				page = r.u8();
				break;
			case WBXML_END:
				if(stack.isEmpty())
					throw new IllegalArgumentException("unbalanced END");
				stack.pop();
				if(stack.isEmpty())
					return root;
				break;
			case WBXML_STR_I:
				xdmWbxmlAppendText(stack, r.cstr());
				break;
			case WBXML_STR_T:
			{
				int off = r.mbUint();
				int end = off;
				while(end < strTbl.length && strTbl[end] != 0)
					end++;
				xdmWbxmlAppendText(stack, new String(strTbl, off, end - off, StandardCharsets.UTF_8));
				break;
			}
			case WBXML_ENTITY:
				xdmWbxmlAppendText(stack, new String(Character.toChars(r.mbUint())));
				break;
			case WBXML_OPAQUE:
			{
				int len = r.mbUint();
				if(stack.isEmpty())
					throw new IllegalArgumentException("opaque outside an element");
				stack.peek().opaque = Arrays.copyOfRange(data, r.pos, r.pos + len);
				r.pos += len;
				break;
			}
			default:
			{
				int id = tok & WBXML_TOKEN_MASK;
				String name = page < TAG_NAMES.length ? TAG_NAMES[page][id] : null;
				if(name == null)
					name = "Unknown" + page + "_" + id;
				if((tok & WBXML_TOKEN_WITH_ATTRS) != 0)
				{
					// SyncML carries no attributes: skip them up to their END
					while(r.u8() != WBXML_END)
						;
				}
				XDMParserElement e = new XDMParserElement(name);
				if(stack.isEmpty())
					root = e;
				else
					stack.peek().add(e);
				if((tok & WBXML_TOKEN_WITH_CONTENT) != 0)
					stack.push(e);
				else if(stack.isEmpty())
					return root;
				break;
			}
			}
		}
		if(root == null)
			throw new IllegalArgumentException("no root element");
		return root;
	}

	private static void xdmWbxmlAppendText(Deque<XDMParserElement> stack, String s)
	{
		if(stack.isEmpty())
			return;
		XDMParserElement e = stack.peek();
		e.text = e.text == null ? s : e.text + s;
	}
}
