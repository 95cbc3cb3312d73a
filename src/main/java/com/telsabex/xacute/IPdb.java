/*
 * Declares operations on a file of indexed records, each loaded, inserted or written as a string
 * or raw bytes, with a file version, per-record unique ids, and attribute bits kept for the file
 * and for each record.
 */
package com.telsabex.xacute;

public interface IPdb {
    /**
     * Header attribute bit masks, for use with file_attr and file_setclr.
     */
    public static final int dmHdrAttrPdbEx  = 0x4000;
    public static final int dmHdrAttrDirty  = 0x0004;
    /**
     * Record attribute bit masks, for use with record_attr and record_setclr.
     */
    public static final int dmRecAttrDirty  = 0x40;
    public static final int dmRecAttrDeleted= 0x80;

    public void close();
    public int count();
    public void delete(int idx);
    public int file_attr();
    /**
     * Takes one mask of attribute bits to set and one to clear.
     */
    public void file_setclr(int file_sets, int file_clrs);
    public void flush();
    public int get_version();
    public int insert(int idx, String strVal);
    public int insert(int idx, byte[] rec);
    public String load(int idx);
    public byte[] loadBytes(int idx);
    public int record_attr(int idx);
    public void record_setclr(int idx, int rec_sets, int rec_clrs);
    public int record_uid(int idx);
    public void set_version(int version);
    public boolean valid();
	public void write(int idx, String strVal);
	public void write(int idx, byte[] rec);
}
