/*
 * Reads records from a Palm database file through a RandomAccessFile. open reads the fixed 72-byte
 * header and the record table once, and loadRecord then seeks to any record on demand. Callers
 * read lastLoadSize straight after loadRecord, because a reused array can be longer than the
 * record.
 */
package com.telsabex.bibleengine;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class PalmFile
{
	private RandomAccessFile rafile;
	private byte[] header;
	private byte[] fileTable;
	public int norecs;
	public int lastLoadSize;
	
	public PalmFile(RandomAccessFile fp,byte[] hdr, int nr, byte[] rl) {
		rafile = fp;
		header = hdr;
		norecs = nr;
		fileTable = rl;
	}
	
	/**
	 * Returns null if the file can't be opened or read. Bytes 4–5 after the header give the
	 * big-endian record count, and each table entry is 8 bytes.
	 */
	public static PalmFile open(String filename) {
		RandomAccessFile fp;
		byte[] header;
		int norecs;
		byte[] lrec;
		byte[] rl;
		PalmFile ret = null;
		
		try {
			fp = new RandomAccessFile(filename,"r");
			
			// Read the header
			header = new byte[72];
			fp.read(header,0,72);
			lrec = new byte[8];
			fp.read(lrec,0,6);
			norecs=(PalmFile.unsigned(lrec[4])*256)+PalmFile.unsigned(lrec[5]);
			rl = new byte[norecs*8];
			fp.read(rl,0,norecs*8);
			
			ret = new PalmFile(fp,header,norecs,rl);
		}
		catch (IOException ex) {
		}
		return ret;
	}
	
	/**
	 * Gets a record's size from its own table offset and the next entry's, so offsets 100 and 160
	 * give 60 bytes; the last record runs to the end of the file. recycle is reused only when it
	 * is large enough. Returns null on an I/O error.
	 */
	public byte[] loadRecord(int index, byte[] recycle) {
		byte[] recData = null;
		int start,end,i;
		
		try {
			i = index*8; 
			start = (PalmFile.unsigned(fileTable[i++])*256*256*256)+(PalmFile.unsigned(fileTable[i++])*256*256)+(PalmFile.unsigned(fileTable[i++])*256)+(PalmFile.unsigned(fileTable[i++]));
			// Skips the rest of this entry so i points at the next entry's offset.
			i++;
			i++;
			i++;
			i++;
			rafile.seek(start);
			if (index+1 < norecs) {
				end = (PalmFile.unsigned(fileTable[i++])*256*256*256)+(PalmFile.unsigned(fileTable[i++])*256*256)+(PalmFile.unsigned(fileTable[i++])*256)+(PalmFile.unsigned(fileTable[i++]))-start;
			}
			else {
				end = (int)(rafile.length()-start);
			}
			lastLoadSize = end;
			
			// Read the data in starting at offset
			if (recycle != null && end <= recycle.length) {
				recData = recycle;
			}
			else {
				recData = new byte[end];
			}
			rafile.read(recData);
		}
		catch (IOException ex) {
			recData = null;
		}
		return recData;
	}
	
	// Release the PalmFile and associated resources
	public void close() {
		try {
			rafile.close();
			rafile = null;
		}
		catch (IOException ex) {
			rafile = null;
		}
	}
	
	/**
	 * Widens a byte to 0–255, so -1 becomes 255.
	 */
	public static short unsigned(byte b) {
		return (short) (b < 0 ? b+256 : b);
	}
}
