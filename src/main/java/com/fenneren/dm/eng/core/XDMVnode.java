package com.fenneren.dm.eng.core;

public class XDMVnode
{
	public String m_szName; /*  Node IDd    */
	public String m_szDdfName;
	/*  im DB/File Name */
	public String m_szTstamp;
	/*  TimeStamp   */

	public String title; /*  Readable Name   */
	/**
	 * Points to the first child only; the other children follow through that child's next chain.
	 */
	public XDMVnode childlist; /* Attached child node List */
	public XDMVnode next; /* Next sibling node    */
	public int scope; /* Scope Information    */
	public XDMOmList type; /* Type Information List    */
	public XDMOmList acl; /* ACL Information List    */
	public int format; /*  Format Information  */
	public int vaddr; /*  virtual addr. of node   */
	public int verno; /*  version number of node  */
	public int size; /*  Max size of data    */
	/**
	 * No constructor: references default to null and numbers to zero until set.
	 */
	public XDMVnode ptParentNode;
}
