package com.telsabex.xacute;

/**
 * Error of a Tcl built-in, such as a file that X.open cannot open; the message is Tcl's.
 */
public class XTclException extends Exception
{
	public XTclException(String msg)
	{
		super(msg);
	}
}
