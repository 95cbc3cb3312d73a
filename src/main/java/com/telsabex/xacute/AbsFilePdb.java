package com.telsabex.xacute;

/**
 * Base of the record databases: records as "binary strings", one char per byte, for the String
 * forms of IPdb.
 */
abstract class AbsFilePdb implements IPdb
{
	/**
	 * A binary string back to its bytes: each char is one byte.
	 */
	static byte[] stringBinary(String s)
	{
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)s.charAt(i);
		return b;
	}

	static String binaryString(byte[] b)
	{
		StringBuilder sb = new StringBuilder(b.length);
		for (int i = 0; i < b.length; i++)
			sb.append((char)(b[i] & 0xFF));
		return sb.toString();
	}

	public String load(int idx)
	{
		byte[] b = loadBytes(idx);
		return b == null ? "" : binaryString(b);
	}

	public int insert(int idx, String strVal)
	{
		return insert(idx, stringBinary(strVal));
	}

	public void write(int idx, String strVal)
	{
		write(idx, stringBinary(strVal));
	}
}
