package com.telsabex.xacute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * A Palm record database (PDB) file held in memory and written back whole on flush and close.
 * Layout, big-endian: a 72-byte header (name, attributes at 32, version at 34, modification number
 * at 48, unique id seed at 68), the record count at 76, then an 8-byte entry per record (offset,
 * attribute byte, 24-bit unique id) and the records. Files this class writes carry the attribute
 * dmHdrAttrPdbEx and keep the 32-bit sync version in the modification number.
 */
final class FilePdbEx extends AbsFilePdb
{
	private final File file;
	private final boolean enWrite;
	private boolean isValid;
	private boolean dirty;
	private byte[] header = new byte[72];
	private int fileAttr, version, uidSeed;
	private final Vector<byte[]> recs = new Vector<byte[]>();
	private final Vector<Integer> attrs = new Vector<Integer>();
	private final Vector<Integer> uids = new Vector<Integer>();

	/**
	 * header is the first 72 bytes of an existing file, or null to make a new, empty database.
	 */
	FilePdbEx(XApp app, String filename, boolean enableWrite, byte[] header72)
	{
		file = X.file(filename);
		enWrite = enableWrite;
		if (header72 == null)
		{
			byte[] name = file.getName().getBytes();
			System.arraycopy(name, 0, header, 0, Math.min(name.length, 31));
			System.arraycopy("DATAXACT".getBytes(), 0, header, 60, 8);
			isValid = dirty = true;
		}
		else
			isValid = read();
	}

	private boolean read()
	{
		try
		{
			byte[] data = Files.readAllBytes(file.toPath());
			if (data.length < 78)
				return false;
			System.arraycopy(data, 0, header, 0, 72);
			fileAttr = (X.unsigned(data[32]) << 8) | X.unsigned(data[33]);
			version = (fileAttr & dmHdrAttrPdbEx) != 0 ? X.readInt(data, 48)
				: (X.unsigned(data[34]) << 8) | X.unsigned(data[35]);
			uidSeed = X.readInt(data, 68);
			int n = (X.unsigned(data[76]) << 8) | X.unsigned(data[77]);
			if (78 + 8 * n > data.length)
				return false;
			for (int i = 0; i < n; i++)
			{
				int e = 78 + 8 * i;
				int start = X.readInt(data, e);
				int end = i + 1 < n ? X.readInt(data, e + 8) : data.length;
				if (start < 78 + 8 * n || end < start || end > data.length)
					return false;
				byte[] rec = new byte[end - start];
				System.arraycopy(data, start, rec, 0, rec.length);
				recs.addElement(rec);
				attrs.addElement(X.unsigned(data[e + 4]));
				int uid = X.readInt(data, e + 4) & 0xFFFFFF;
				uids.addElement(uid);
				uidSeed = Math.max(uidSeed, uid);
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean valid()
	{
		return isValid;
	}

	public int count()
	{
		return recs.size();
	}

	public byte[] loadBytes(int idx)
	{
		if (idx < 0 || idx >= recs.size())
			return null;
		return recs.elementAt(idx).clone();
	}

	/**
	 * Inserts before idx, or appends when idx is past the end; returns where the record went. It
	 * is marked dirty and gets a new unique id.
	 */
	public int insert(int idx, byte[] rec)
	{
		int i = Math.min(Math.max(idx, 0), recs.size());
		recs.insertElementAt(rec.clone(), i);
		attrs.insertElementAt(dmRecAttrDirty, i);
		uidSeed = (uidSeed + 1) & 0xFFFFFF;
		uids.insertElementAt(uidSeed, i);
		changed();
		return i;
	}

	/**
	 * Replaces record idx and marks it dirty; past the end it appends.
	 */
	public void write(int idx, byte[] rec)
	{
		if (idx < 0 || idx >= recs.size())
		{
			insert(idx, rec);
			return;
		}
		recs.setElementAt(rec.clone(), idx);
		attrs.setElementAt(attrs.elementAt(idx) | dmRecAttrDirty, idx);
		changed();
	}

	/**
	 * Removes the record; the later ones move down.
	 */
	public void delete(int idx)
	{
		if (idx < 0 || idx >= recs.size())
			return;
		recs.removeElementAt(idx);
		attrs.removeElementAt(idx);
		uids.removeElementAt(idx);
		changed();
	}

	private void changed()
	{
		fileAttr |= dmHdrAttrDirty;
		dirty = true;
	}

	public int record_attr(int idx)
	{
		return (idx < 0 || idx >= attrs.size()) ? 0 : attrs.elementAt(idx);
	}

	public void record_setclr(int idx, int rec_sets, int rec_clrs)
	{
		if (idx < 0 || idx >= attrs.size())
			return;
		attrs.setElementAt(((attrs.elementAt(idx) | rec_sets) & ~rec_clrs) & 0xFF, idx);
		dirty = true;
	}

	public int record_uid(int idx)
	{
		return (idx < 0 || idx >= uids.size()) ? 0 : uids.elementAt(idx);
	}

	public int get_version()
	{
		return version;
	}

	public void set_version(int v)
	{
		version = v;
		dirty = true;
	}

	public int file_attr()
	{
		return fileAttr;
	}

	public void file_setclr(int file_sets, int file_clrs)
	{
		fileAttr = ((fileAttr | file_sets) & ~file_clrs) & 0xFFFF;
		dirty = true;
	}

	/**
	 * Writes the file now when it may be written and has changed.
	 */
	public void flush()
	{
		if (!enWrite || !isValid || !dirty)
			return;
		int n = recs.size();
		byte[] out = header.clone();
		int attr = fileAttr | dmHdrAttrPdbEx;
		out[32] = (byte)(attr >> 8);
		out[33] = (byte)attr;
		out[34] = (byte)(version >> 8);
		out[35] = (byte)version;
		X.writeInt(out, 48, version);
		X.writeInt(out, 68, uidSeed);
		try
		{
			File tmp = File.createTempFile("pdb", null, file.getAbsoluteFile().getParentFile());
			FileOutputStream os = new FileOutputStream(tmp);
			byte[] table = new byte[6 + 8 * n + 2];
			table[4] = (byte)(n >> 8);
			table[5] = (byte)n;
			int off = 72 + table.length;
			for (int i = 0; i < n; i++)
			{
				X.writeInt(table, 6 + 8 * i, off);
				X.writeInt(table, 10 + 8 * i, uids.elementAt(i));
				table[10 + 8 * i] = (byte)(int)attrs.elementAt(i);
				off += recs.elementAt(i).length;
			}
			try
			{
				os.write(out);
				os.write(table);
				for (int i = 0; i < n; i++)
					os.write(recs.elementAt(i));
				os.close();
				Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			finally
			{
				os.close();
				tmp.delete();
			}
			dirty = false;
		}
		catch (IOException e)
		{
			XApp.self.setError(e.toString());
		}
	}

	public void close()
	{
		flush();
	}
}
