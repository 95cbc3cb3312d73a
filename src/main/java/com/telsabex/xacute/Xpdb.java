/*
 * Script-facing wrapper around a file-backed record database, with the work handed to the IPdb
 * held in impl. Static methods unwrap the Xpdb from the XMixed handle made by open and forward to
 * impl. open adds each valid database to openFiles so that flushOpenFiles and closeOpenFiles reach
 * it. Records convert to and from bytes by a format string: 'i' or 'u' for a 4-byte integer, 'v'
 * for a zero-terminated UTF-8 string. search and next share static iterator state, and sync_open
 * must come before sync_next.
 */
package com.telsabex.xacute;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Vector;

public final class Xpdb {

	/**
	 * Reads the first 72 bytes of the stream as a header for FilePdbEx and always closes the
	 * stream; if that fails impl stays null and valid() is false. A null stream builds the
	 * database with no header.
	 */
	public Xpdb(XApp _app, String filename, boolean _enWrite, FileInputStream is) {
		if (is != null) {
			try {
				byte[] newheader = new byte[72];
				is.read(newheader,0,newheader.length);
				impl = new FilePdbEx(_app,filename,_enWrite,newheader);
			} catch (Exception e) {
				// Nothing to do. 
			} finally {
				try { is.close(); } catch (Exception e) {}
			}
		} else
			impl = new FilePdbEx(_app,filename,_enWrite,null);
	}

	private boolean valid() {
		return impl!=null && impl.valid();
	}

	/**
	 * Makes a sync read-only: sync_next leaves record flags and the version untouched.
	 */
	static final int SYNC_NO_UPDATE_F = 1; 
	
	/**
	 * Decodes one value per format character from blob, starting at start. When blob is null or
	 * runs out, the second loop fills the remaining fields with 0 or "". Example: format "iv" and
	 * bytes 00 00 00 05 'a' 'b' 00 give [5, "ab"].
	 */
	protected static XListMixed unpack(byte[] blob, int start, String format) {
		int flen = format.length();
		int i = 0, k, j = start;
		XListMixed ret = new XListMixed(format.length());
		if (blob != null) 	for (i=0;i<flen && j<blob.length;i++)
			switch (format.charAt(i)) {
			case 'i':
			case 'u':
				ret.addElement(XMixed.New(X.readInt(blob,j) ));
				j+=4; break; 
			case 'v':
				k=j; for(; blob[j]!=0; j++);
				String sdata; 
				try{
					sdata=new String(blob,k,j-k,"UTF-8"); 
				} catch (Exception e) {
					sdata = new String(blob,k,j-k); 
				} 
				ret.addElement(XMixed.New(sdata));
				j++;
				break;
			}
		for (; i<flen;i++)
			switch(format.charAt(i)) {
			case 'i':
			case 'u':
				ret.addElement(XMixed.New(0)); 
				break; 
			case 'v':
				ret.addElement(XMixed.New("")); 
				break;
			}
		return ret;
	}

	/**
	 * Static, so one search/next iteration is shared by all open databases; search sets both and
	 * next consumes them.
	 */
	private static int iteratorMax,  iteratorRecno;
	
	/**
	 * Binary search on the integer in the last format field, assuming records ascend by it. It
	 * returns the index of the first record equal to val, or Integer.MAX_VALUE. With keys
	 * [2,5,5,9]: val 5 returns 1 and next yields 2; val 6 returns MAX_VALUE with next at 3, the
	 * first larger key; val 10 leaves next at MAX_VALUE.
	 */
	private int search(int val, String form) {
		int ret = Integer.MAX_VALUE;
		int field = form.length()-1;
		
		iteratorMax = impl.count();
		
		if (iteratorMax!=0) {
			int low = 0, i=0, mid=0, high = iteratorMax-1;  XListMixed rec;
			while (low <= high)
			{
				mid =(low + high)/2; byte[] data = impl.loadBytes(mid);
				if (data==null) return ret;
				// A record that fails to load or has too few fields ends the search as a miss.
				rec = unpack(data,0,form); if (field>= rec.size()) return ret;
				i = rec.element(field).asInt();
				if(i<val)
					low = mid+1; 
				else if(i>val) {
					if (mid==0) {
						break;
					}
					high = mid-1;
				} else {
					// Step back to the first record holding val
					for(; mid>low; mid--) {
						rec = unpack(mid-1,form); if (rec==null || field>= rec.size()) return ret;
						if (rec.element(field).asInt() != val) 
							break;
					}
					i = val;
					break;
				}
			}
			
			if (i<val) {
				iteratorRecno = low<impl.count()? low : Integer.MAX_VALUE;
			} else if (i==val) {
				iteratorRecno = 1+mid < iteratorMax ? 1+mid : Integer.MAX_VALUE;
				ret = mid; 
			} else 
				iteratorRecno = mid;  // Seek successor
		} else iteratorRecno = Integer.MAX_VALUE;
		return ret;
	}
	

	/**
	 * Iterator for iterating over updated records of a Pdb 
	 */
	
	private int syncRecNo;
	private boolean syncReadOnly;
	
	/**
	 * Restarts the sync scan at record 0.
	 */
	private void begin_sync (boolean readOnly) {
		syncRecNo = 0; syncReadOnly = readOnly;
	}
	
	/**
	 * Returns the next record with attribute bit 0x40 set, clearing that bit unless read-only.
	 * When the records run out, a writable sync bumps the version and calls file_setclr(0,4), then
	 * gives Integer.MAX_VALUE.
	 */
	private int sync_next() {
		int no; 
		while (syncRecNo < impl.count()) {
			no = syncRecNo++;
		
			if ((impl.record_attr(no)&0x40)!=0) {
				if(!syncReadOnly) impl.record_setclr(no,0,0x40);
				return no;
			} 
		}
		if (!syncReadOnly) {
			impl.set_version(impl.get_version() + 1);
			impl.file_setclr(0,4);
		}
		return Integer.MAX_VALUE;
	}

	
	//Database public API
	
	public IPdb impl;
	
	/**
	 * A recno at or past count() gives a list of defaults; a record that fails to load gives null.
	 */
	public XListMixed unpack(int recno, String format) {
		byte[] bytes = null;
		XListMixed ret = null;
		if (recno >= impl.count()) {
			ret = unpack(bytes,0,format);
		} else {
			bytes = impl.loadBytes(recno);
			if (bytes != null) {
				ret = unpack(bytes,0,format);
			} 
		}
		return ret;
	}
	
	public int get_version() {
		return impl.get_version();
	}
	
	public void set_version(int v) {
		impl.set_version(v);
	}
	
	// Static methods
	
	private static Vector<Xpdb> openFiles = new Vector<Xpdb>();
	
	/**
	 * "w" deletes any file and creates a writable one; "r" needs an existing file; "rw" opens
	 * writable whether or not the file exists; any other mode closes the stream and gives null.
	 * Failures return an XMixed wrapping null.
	 */
	public static XMixed open(String name, String mode) {
		XApp app = XApp.self;
		Xpdb ret = null;
		if(mode.equalsIgnoreCase("w")) {
			X.file_delete(name);				
			ret = new Xpdb(app,name,true,null);
		} else {
			FileInputStream fis = X.getInputStream(name);
			if(mode.equalsIgnoreCase("r")) {
				if (fis!=null) {
					ret = new Xpdb(app,name,false,fis);
				}
			} else if(mode.equalsIgnoreCase("rw")) {
				ret = new Xpdb(app,name,true,fis);
			} else if (fis!=null) {
				try { fis.close(); } catch (Exception e) {}
			}
		}
		if (ret!=null && !ret.valid() ) ret = null; 
		if (ret!=null)
			openFiles.add(ret);
		return new XMixed(ret);
	}; 

	public static int count(XMixed x) {
		Xpdb db = (Xpdb)x.asObject();
		return db.impl.count();
	}; 
	/**
	 * Removes the handle from openFiles first, so later flushes and closeOpenFiles skip it.
	 */
	public static void close(XMixed x) {
		Xpdb db = (Xpdb)x.asObject();
		openFiles.remove(db);
		db.impl.close();
	}; 
	/**
	 * Reverses unpack: element i is encoded by format character i, integers big-endian (258
	 * becomes 00 00 01 02) and strings as UTF-8 plus a zero byte.
	 */
	public static byte[]  pack(XListMixed rec, String format) {
		int flen = format.length(); byte data[];
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int i=0; i < flen; i++)
			switch (format.charAt(i)) {
			case 'i':
			case 'u':
				int val = rec.element(i).asInt();
				buf.write((val>>24)&0xff);
				buf.write((val>>16)&0xff);
				buf.write((val>>8)&0xff);
				buf.write(val&0xff);
				break;
			case 'v':
				String sdata = rec.element(i).asString(); 
				try{
					data=sdata.getBytes("UTF-8"); 
				} catch (Exception e) {
					data = sdata.getBytes(); 
				}
				try { buf.write(data); } catch (Exception e) {}
				buf.write(0);
				break;
			} 						
		return buf.toByteArray();
	}; 
	public   static void delete(XMixed x,  int recno) {
		Xpdb db = (Xpdb)x.asObject(); 
		db.impl.delete(recno);
	}; 
	public   static int insert(XMixed x,  int recno, byte[] data) {
		Xpdb db = (Xpdb)x.asObject(); 
		return db.impl.insert(recno,data);
	}; 
	public   static int  insert(XMixed x,  int recno, String rec) {
		Xpdb db = (Xpdb)x.asObject(); 
		return db.impl.insert(recno,rec);
	}; 
	public   static void  write(XMixed x,  int recno, byte[] data) {
		Xpdb db = (Xpdb)x.asObject(); 
		db.impl.write(recno, data);
	}; 
	public   static void write(XMixed x,  int recno, String rec) {
		Xpdb db = (Xpdb)x.asObject(); 
		db.impl.write(recno, rec);
	}; 
	public   static String  load(XMixed x,  int recno) {
		Xpdb db = (Xpdb)x.asObject(); 
		return db.impl.load(recno);
	}; 
	public   static XListMixed  unpack(String data, String form) {
		return unpack(AbsFilePdb.stringBinary(data),0, form); 
	}; 
	public   static XListMixed  unpack(XMixed x, int recno, String form) {
		Xpdb db = (Xpdb)x.asObject();
		return db.unpack(recno, form); 
	}; 
	public   static int  record_uid(XMixed x,  int recno) {
		Xpdb db = (Xpdb)x.asObject();
		return db.impl.record_uid(recno); 
	}; 
	public  static int search(XMixed x, int val, String form) {
		Xpdb db = (Xpdb)x.asObject(); 
		return db.search(val,form);
	}; 
	/**
	 * Returns the current position and advances it, switching to MAX_VALUE on reaching
	 * iteratorMax. After search leaves position 2 in four records, calls give 2, 3, then
	 * MAX_VALUE.
	 */
	public   static int next() {
		 int ret = iteratorRecno;
		 if (iteratorRecno<Integer.MAX_VALUE && ++iteratorRecno==iteratorMax)
			 iteratorRecno = Integer.MAX_VALUE;
		 return ret;
	}; 
	
	public   static XMixed sync_open(XMixed x) {
		Xpdb db = (Xpdb)x.asObject();
		db.begin_sync(false); return x; }; 
	public   static XMixed sync_open(XMixed x, int flags) {
		Xpdb db = (Xpdb)x.asObject();
		db.begin_sync(0!=(flags&SYNC_NO_UPDATE_F)); return x; }; 
	public  static int sync_next(XMixed x) {
		Xpdb db = (Xpdb)x.asObject(); 
		return db.sync_next();
	}; 
	
	public static void flushOpenFiles() {
		Xpdb db;
		for (int i=0; i< openFiles.size(); i++) {
			db = (Xpdb)openFiles.elementAt(i);
			db.impl.flush();
		}
	}
	/**
	 * Removes each database before closing it, so the list ends up empty.
	 */
	public static void closeOpenFiles() {
		Xpdb db;
		while (openFiles.size() > 0) {
			db = (Xpdb)openFiles.remove(0);
			db.impl.close();
		}
	}
}
