/*
 * Keeps a linked stack of Context frames, each saving an int state, inside a throwable that
 * registers itself with ContinuationRegistry when it is built.
 */
package com.telsabex.xacute;

import registry.ContinuationRegistry;

//-----------------------------------------------------------------------------
public final class XContinuation extends Throwable {
//-----------------------------------------------------------------------------

public static class Context {
  public int state;
  public Context next;
  }

public XContinuationCallback callback;
public int retcode;
private Context stack;

public XContinuation() {
ContinuationRegistry.register(this);
}

public void pushContext(Context c, int st) {
c.state = st;
c.next = stack;
stack = c;
}

public Context topContext() {
return stack;
}

/**
 * The stack must be non-empty, since stack.next is read; topContext returns null when it is empty.
 */
public Context popContext() {
Context c = stack;
stack = stack.next;
return c;
}

//----------------------------------------------------------------
}
