package com.telsabex.xacute;

/**
 * Resumes a suspended handler with the continuation that a dialog answered.
 */
public interface XContinuationCallback
{
	public void run(XContinuation resumed);
}
