package com.fenneren.dm.eng.parser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * WBXML 1.2 codec for SyncML DM 1.2 (public id 0x1201, UTF-8): code page 0 holds the SyncML
 * elements, code page 1 the MetInf elements.
 */
public class XDMParserWbxml
{
	public static final int WBXML_VERSION = 0x02;
	public static final int WBXML_PUBLIC_ID_SYNCML12 = 0x1201;
	public static final int WBXML_CHARSET_UTF8 = 106;

	static final int WBXML_SWITCH_PAGE = 0x00;
	static final int WBXML_END = 0x01;
	static final int WBXML_ENTITY = 0x02;
	static final int WBXML_STR_I = 0x03;
	static final int WBXML_LITERAL = 0x04;
	static final int WBXML_STR_T = 0x83;
	static final int WBXML_OPAQUE = 0xC3;
	static final int WBXML_CONTENT = 0x40;
	static final int WBXML_ATTRIBUTES = 0x80;

	/** code page 0, tokens from 0x05 */
	static final String[] SYNCML_TAGS = {
		"Add", "Alert", "Archive", "Atomic", "Chal", "Cmd", "CmdID", "CmdRef", "Copy", "Cred",
		"Data", "Delete", "Exec", "Final", "Get", "Item", "Lang", "LocName", "LocURI", "Map",
		"MapItem", "Meta", "MsgID", "MsgRef", "NoResp", "NoResults", "Put", "Replace", "RespURI", "Results",
		"Search", "Sequence", "SessionID", "SftDel", "Source", "SourceRef", "Status", "Sync", "SyncBody", "SyncHdr",
		"SyncML", "Target", "TargetRef", null, "VerDTD", "VerProto", "NumberOfChanges", "MoreData", "Field", "Filter",
		"Record", "FilterType", "SourceParent", "TargetParent", "Move", "Correlator" };

	/** code page 1 (MetInf), tokens from 0x05 */
	static final String[] METINF_TAGS = {
		"Anchor", "EMI", "Format", "FreeID", "FreeMem", "Last", "Mark", "MaxMsgSize", "Mem", "MetInf",
		"Next", "NextNonce", "SharedMem", "Size", "Type", "Version", "MaxObjSize", "FieldLevel" };

	private static final List<String> SYNCML_NAMES = Arrays.asList(SYNCML_TAGS);
	private static final List<String> METINF_NAMES = Arrays.asList(METINF_TAGS);

	// ---------------------------------------------------------------------------
	// encode
	// ---------------------------------------------------------------------------
	public static byte[] xdmWbxmlEncode(XDMParserElement root)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(WBXML_VERSION);
		xdmWbxmlWriteMbUint(out, WBXML_PUBLIC_ID_SYNCML12);
		xdmWbxmlWriteMbUint(out, WBXML_CHARSET_UTF8);
		xdmWbxmlWriteMbUint(out, 0); // no string table
		int[] page = {0};
		xdmWbxmlEncodeElement(out, root, page);
		return out.toByteArray();
	}

	private static void xdmWbxmlEncodeElement(ByteArrayOutputStream out, XDMParserElement e, int[] page)
	{
		// the MetInf elements (inside Meta and Chal) are on code page 1, all others on page 0;
		// the two pages share no element name
		int nPage = 1;
		int nIndex = METINF_NAMES.indexOf(e.name);
		if(nIndex < 0)
		{
			nPage = 0;
			nIndex = SYNCML_NAMES.indexOf(e.name);
		}
		if(nIndex < 0)
			throw new IllegalArgumentException("no WBXML token for " + e.name);
		if(nPage != page[0])
		{
			out.write(WBXML_SWITCH_PAGE);
			out.write(nPage);
			page[0] = nPage;
		}
		boolean bContent = e.text != null || e.opaque != null || !e.children.isEmpty();
		out.write((nIndex + 5) | (bContent ? WBXML_CONTENT : 0));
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
			out.write(0);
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
			while(pos < b.length && b[pos] != 0)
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
				int id = tok & 0x3f;
				String[] table = page == 1 ? METINF_TAGS : SYNCML_TAGS;
				String name = (id >= 5 && id - 5 < table.length) ? table[id - 5] : null;
				if(name == null)
					name = "Unknown" + page + "_" + id;
				if((tok & WBXML_ATTRIBUTES) != 0)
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
				if((tok & WBXML_CONTENT) != 0)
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
