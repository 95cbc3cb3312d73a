package com.telsabex.xacute;

import java.util.Vector;

/**
 * Tcl list of values. concat, insert, range and replace return a new list and leave the receiver
 * alone; modify and lset change it in place.
 */
public class XListMixed extends Vector<XMixed>
{
	public XListMixed()
	{
		super();
	}

	/**
	 * The number is the initial capacity, not a size.
	 */
	public XListMixed(int capacity)
	{
		super(capacity);
	}

	public XListMixed(XListString l)
	{
		super(l.size());
		for (int i = 0; i < l.size(); i++)
			addElement(XMixed.New(l.elementAt(i)));
	}

	public XListMixed(XListInt l)
	{
		super(l.size());
		for (int i = 0; i < l.size(); i++)
			addElement(XMixed.New(l.element(i)));
	}

	public XListMixed(XListListMixed l)
	{
		super(l.size());
		for (int i = 0; i < l.size(); i++)
			addElement(XMixed.New(l.elementAt(i)));
	}

	/**
	 * Parses the Tcl list s; each element is a string value, and a nested list is parsed when it
	 * is read as a list.
	 */
	public static XListMixed New(String s)
	{
		return new XListMixed(XListString.split(s));
	}

	/**
	 * Out of range gives an empty value, as Tcl's lindex does.
	 */
	public XMixed element(int i)
	{
		return (i >= 0 && i < size()) ? elementAt(i) : new XMixed();
	}

	public String elementString(int i)
	{
		return element(i).asString();
	}

	public XMixed end()
	{
		return element(size() - 1);
	}

	/**
	 * Sets element i; i equal to the size appends.
	 */
	public void lset(int i, XMixed v)
	{
		if (i == size())
			addElement(v);
		else
			setElementAt(v, i);
	}

	/**
	 * Compares by string form; -1 when absent.
	 */
	public int search(String s)
	{
		for (int i = 0; i < size(); i++)
			if (elementAt(i).asString().equals(s))
				return i;
		return -1;
	}

	public String asString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(XListString.quote(elementAt(i).asString()));
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return asString();
	}

	public XListMixed concat(XListMixed l)
	{
		XListMixed ret = new XListMixed(size() + l.size());
		ret.addAll(this);
		ret.addAll(l);
		return ret;
	}

	/**
	 * linsert: a new list with the elements of elems before index; an index past the end appends.
	 */
	public XListMixed insert(int index, XListMixed elems)
	{
		XListMixed ret = new XListMixed(size() + elems.size());
		ret.addAll(this);
		ret.addAll(Math.min(Math.max(index, 0), size()), elems);
		return ret;
	}

	/**
	 * lreplace: a new list with first..last replaced by the elements of repl.
	 */
	public XListMixed replace(int first, XMixed last, XListMixed repl)
	{
		XListMixed ret = new XListMixed(size());
		ret.addAll(this);
		ret.modify(first, X.index(last.asString(), size()), repl);
		return ret;
	}

	/**
	 * lreplace in place: modify(i, i, empty) deletes element i, modify(0, -1, [x]) puts x in
	 * front.
	 */
	public void modify(int first, int last, XListMixed repl)
	{
		int[] r = X.replaceRange(first, last, size());
		subList(r[0], r[1]).clear();
		addAll(r[0], repl);
	}

	public void modify(int first, String last, XListMixed repl)
	{
		modify(first, X.index(last, size()), repl);
	}
}
