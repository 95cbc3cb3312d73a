package com.telsabex.bibleengine;

/**
 * A window over a byte array, read one char per byte (Latin-1). Raw() is the whole array, which
 * callers index with absolute offsets.
 */
public final class StringWindow {
	private final byte[] raw;
	private int start, len;

	public StringWindow(byte[] raw) {
		this.raw = raw;
	}

	/**
	 * A length of 0 or less gives an empty window.
	 */
	public void setWindow(int start, int len) {
		this.start = start;
		this.len = len < 0 ? 0 : len;
	}

	public int length() {
		return len;
	}

	public char charAt(int i) {
		return (char) (raw[start + i] & 0xff);
	}

	public byte[] Raw() {
		return raw;
	}

	public void appendTo(StringBuffer sb) {
		for (int i = 0; i < len; i++)
			sb.append((char) (raw[start + i] & 0xff));
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(len);
		appendTo(sb);
		return sb.toString();
	}
}
