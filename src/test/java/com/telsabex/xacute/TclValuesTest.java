/*
 * Plain JUnit with no Robolectric. Checks the Tcl string forms of lists, end-relative and
 * inclusive indexes, which list operations copy and which ones change the receiver, the element
 * order X.chain builds, and XMixed equality and truth.
 */
package com.telsabex.xacute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The Tcl value rules that the program's saved files, lists and handles rest on.
 */
public class TclValuesTest
{
	@Test
	public void listStringFormRoundTrips()
	{
		// The innermost X.chain runs first and its element comes first, so inner becomes "" then
		// "c d", and l becomes plain, x\, a{b, inner.
		XListMixed inner = X.chain(XMixed.New("c d"), X.chain(XMixed.New(""), new XListMixed(2)));
		XListMixed l = X.chain(XMixed.New(inner), X.chain(XMixed.New("a{b"),
			X.chain(XMixed.New("x\\"), X.chain(XMixed.New("plain"), new XListMixed(4)))));
		String s = l.asString();
		// A backslash is doubled, a lone brace is backslash-escaped, and an empty or spaced
		// element is braced, so the nested list becomes {{} {c d}}.
		assertEquals("plain x\\\\ a\\{b {{} {c d}}", s);
		XListMixed back = XListMixed.New(s);
		assertEquals(4, back.size());
		assertEquals("x\\", back.element(1).asString());
		assertEquals("a{b", back.element(2).asString());
		XListMixed nested = back.element(3).asListMixed();
		assertEquals("", nested.element(0).asString());
		assertEquals("c d", nested.element(1).asString());
		assertEquals(s, back.asString());
		assertEquals(0, XListString.New("").size());
		assertEquals("{a b} c", XListListMixed.New("{{a b} c}").element(0).asString());
		// Both quotes and braces group a Tcl element, so "x y" is one element.
		assertEquals("x y", XListString.New("\"x y\" {z}").element(0));
	}

	@Test
	public void endIndexesAndInclusiveRanges()
	{
		// In "Bible", end-2 is index 2, and the inclusive range 0..2 gives "Bib"; a last index of
		// 99 is clamped to the end, giving "ble".
		assertEquals("Bib", Xstring.range("Bible", 0, XMixed.New("end-2")));
		assertEquals("ble", Xstring.range("Bible", 2, XMixed.New(99)));
		assertEquals("e", Xstring.index("Bible", XMixed.New("end")));
		assertEquals("", Xstring.index("", XMixed.New(0)));
		// Replacing the inclusive range 1..1 with x swaps the single "i".
		assertEquals("Bxble", Xstring.replace("Bible", XMixed.New(1), XMixed.New(1), "x"));
		XListString l = XListString.New("a b c d");
		assertEquals("b c", l.range(1, XMixed.New("end-1")).asString());
		// trim(1, "end") keeps elements 1 to end in place; on a one-element list it keeps nothing.
		l.trim(1, "end");
		assertEquals("b c d", l.asString());
		XListString one = XListString.New("only");
		one.trim(1, "end");
		assertEquals(0, one.size());
	}

	@Test
	public void copyingOperationsLeaveTheReceiverAlone()
	{
		XListMixed l = XListMixed.New("a b c");
		// insert, replace and concat each return a new list, and l keeps "a b c".
		XListMixed ins = l.insert(0, XListMixed.New("x y"));
		XListMixed rep = l.replace(1, XMixed.New(1), new XListMixed());
		XListMixed cat = l.concat(XListMixed.New("z"));
		assertEquals("a b c", l.asString());
		assertEquals("x y a b c", ins.asString());
		assertEquals("a c", rep.asString());
		assertEquals("a b c z", cat.asString());
		// A last index of 0, which is below the first index 1, removes nothing, so x is only
		// inserted before index 1.
		assertEquals("a x b c", l.replace(1, XMixed.New(0), XListMixed.New("x")).asString());
		// modify changes l itself: the empty range 0..-1 inserts "front" at 0, and the range 1..1
		// with an empty list removes "a".
		l.modify(0, -1, XListMixed.New("front"));
		assertEquals("front a b c", l.asString());
		l.modify(1, "1", new XListMixed());
		assertEquals("front b c", l.asString());
		// held keeps the text it had, both after l grows and after the list that asListMixed
		// returns from held grows.
		XMixed held = XMixed.New(l);
		l.addElement(XMixed.New("later"));
		assertEquals("front b c", held.asString());
		held.asListMixed().addElement(XMixed.New("more"));
		assertEquals("front b c", held.asString());
	}

	@Test
	public void chainListsInReverseOfSourceOrder()
	{
		XListString l = X.chain("second", X.chain("first", new XListString(2)));
		assertEquals("first second", l.asString());
		// X.chain works on XListInt too, giving 3 3 16 in the order the calls run.
		XListInt ref = X.chain(16, X.chain(3, X.chain(3, new XListInt(3))));
		assertEquals("3 3 16", ref.asString());
		// The format arguments come out as "W%04X%04X", 5 and 300, and 300 is 0x12C, so the result
		// is W0005012C.
		assertEquals("W0005012C", X.format(X.chain(XMixed.New(300), X.chain(XMixed.New(5), X.chain(XMixed.New("W%04X%04X"), new XListMixed(3))))));
		// Split keeps empty fields, so "|a||b|" gives five pieces: empty, a, empty, b, empty.
		assertEquals("[, a, , b, ]", X.split("|a||b|", "|").subList(0, 5).toString());
	}

	@Test
	public void valuesCompareByValueAndANullHandleIsZero()
	{
		// A null handle equals 0, but any object does not; numeric text compares by value even
		// with spaces, and an empty string is not 0.
		assertTrue(new XMixed(null).equals(0));
		assertFalse(new XMixed(new Object()).equals(0));
		assertTrue(XMixed.New("1").equals(1));
		assertTrue(XMixed.New(" 7 ").equals(XMixed.New(7)));
		assertFalse(XMixed.New("").equals(0));
		// A one-element list equals its only element, and plain objects compare by identity.
		assertTrue(XMixed.New(X.chain("a", new XListString(1))).equals("a"));
		Object o = new Object();
		assertTrue(new XMixed(o).equals(new XMixed(o)));
		assertFalse(new XMixed(o).equals(new XMixed(new Object())));
		assertTrue(XMixed.New(true).asBool());
		assertFalse(XMixed.New("no").asBool());
		assertEquals(0, new XMixed(null).asListString().size());
	}
}
