/*
 * Serves a scripting host that passes XMixed values, reading Bible translations stored as .pdb
 * record files and returning chapter text, footnotes, info records and search hits, with thin
 * pass-throughs to dictionary, commentary, sync and SVG helpers. The nested BibleFile parses a
 * file's record table, unpacks its word dictionary, and loads records by number through a
 * single-record cache, either from a RandomAccessFile or from bundled assets split into one file
 * per book. The outer class keeps at most one open BibleFile, with flags saying which testament it
 * holds and whether it is a footnote file, and reopens whenever a request needs the other one.
 * init_bible_database must run first because it sets basename and basepath. Searching needs
 * start_verse_search, then repeated verse_search calls that each return one hit.
 */
package com.telsabex.bibleengine;

import android.util.Log;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xsvg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

public abstract class AbsAndroidExt {

	/* First chapter record of each book; Old Testament offsets restart at index 27. */
	static final int[] bookmap = {
		0,
		0x001c,
		0x002c,
		0x0044,
		0x0059,
		0x0075,
		0x0085,
		0x0095,
		0x00a2,
		0x00a8,
		0x00ae,
		0x00b2,
		0x00b6,
		0x00bb,
		0x00be,
		0x00c4,
		0x00c8,
		0x00cb,
		0x00cc,
		0x00d9,
		0x00de,
		0x00e3,
		0x00e6,
		0x00eb,
		0x00ec,
		0x00ed,
		0x00ee,
		0,
		0x0032,
		0x005a,
		0x0075,
		0x0099,
		0x00bb,
		0x00d3,
		0x00e8,
		0x00ec,
		0x010b,
		0x0123,
		0x0139,
		0x0152,
		0x016f,
		0x0193,
		0x019d,
		0x01aa,
		0x01b4,
		0x01de,
		0x0274,
		0x0293,
		0x029f,
		0x02a7,
		0x02e9,
		0x031d,
		0x0322,
		0x0352,
		0x035e,
		0x036c,
		0x036f,
		0x0378,
		0x0379,
		0x037d,
		0x0384,
		0x0387,
		0x038a,
		0x038d,
		0x038f,
		0x039d,
		0x03a1
	};

	/**
	 * Pairs of file code and display name: even indexes build file names such as "<code>nt.pdb",
	 * odd indexes are what callers and bible_list see.
	 */
	static final String[] versions = new String[] {
		"niv", "NIV",
		"nas", "NASB",
		"asv", "ASV",
		"kjv", "KJV",
		"mkj", "MKJV",
		"nkj", "NKJV",
		"nlt", "NLT",
		"ylt", "YLT",
		"rsv", "RSV",
		"tlb", "TLB",
		"nrs", "NRSV",
		"bbe", "BBE",
		"cev", "CEV",
		"gwv", "GW",
		"esv", "ESV",
		"rva", "RVA",
		"net", "NET",
		"dar", "Darby",
		"let", "LITV",
		"web", "WEB",
		"paa", "AA",
		"lsg", "LSG",
		"kjvs", "KJV+S",
		"grtr", "GNT"
	};

	/**
	 * Record 0 (and record 1, or records 1..ndict, depending on the dictionary form) holds the
	 * dictionary, and chapter records start at chapterone, so chapter record r of a testament is
	 * record chapterone + r.
	 */
	static final class BibleFile extends BibleEngine {

		/**
		 * Used to open per-book asset files when partitioned.
		 */
		private XApp app;
		/**
		 * Stream being read; in partitioned mode it is the current book's asset, otherwise the
		 * whole file; null when reading through rafile.
		 */
		private InputStream istream;
		/**
		 * True only for bundled text assets split into "<prefix>bk<n>.pdb" files, one per book,
		 * whose record offsets are rebased against the book's first record.
		 */
		private boolean partitioned;
		private String prefix;
		private boolean loaded;
		/**
		 * First record number held by the currently open book file; together with nobookrecs it
		 * decides whether loadRecord must switch files.
		 */
		private int baserec;
		/**
		 * Starts at 0 so the first partitioned loadRecord always opens a book file.
		 */
		private int nobookrecs;
		
		/**
		 * Record count from the file header; it also bounds the last record's length and, via
		 * book_for_chapter, tells the testament apart.
		 */
		private int norecs;
		/**
		 * Eight bytes per record, where the first four are the big-endian byte offset of that
		 * record in the whole file.
		 */
		private byte[] fileTable;
		/**
		 * Bytes consumed from istream since its mark, so seeks can skip forward or rewind with
		 * reset.
		 */
		private int istreampos;
		/**
		 * One-entry cache: the record number and array of the last freshly allocated record.
		 */
		private int cacheRecNo;
		private byte[] cacheRecData;
		private RandomAccessFile rafile;
		public int chapterone;
		/**
		 * Byte length of the last record read; a reused buffer can be longer, so callers must use
		 * this value, not the array length.
		 */
		public int lastLoadSize;
	
		/**
		 * Running chapter offsets over both testaments with no restart at index 27; loadRecord
		 * uses the difference of consecutive entries as a book's chapter count.
		 */
		static final int[] notes_bookmap = {
			0,
			0x001c,
			0x002c,
			0x0044,
			0x0059,
			0x0075,
			0x0085,
			0x0095,
			0x00a2,
			0x00a8,
			0x00ae,
			0x00b2,
			0x00b6,
			0x00bb,
			0x00be,
			0x00c4,
			0x00c8,
			0x00cb,
			0x00cc,
			0x00d9,
			0x00de,
			0x00e3,
			0x00e6,
			0x00eb,
			0x00ec,
			0x00ed,
			0x00ee,
			0x0104,
			0x0136,
			0x015e,
			0x0179,
			0x019d,
			0x01bf,
			0x01d7,
			0x01ec,
			0x01f0,
			0x020f,
			0x0227,
			0x023d,
			0x0256,
			0x0273,
			0x0297,
			0x02a1,
			0x02ae,
			0x02b8,
			0x02e2,
			0x0378,
			0x0397,
			0x03a3,
			0x03ab,
			0x03ed,
			0x0421,
			0x0426,
			0x0456,
			0x0462,
			0x0470,
			0x0473,
			0x047c,
			0x047d,
			0x0481,
			0x0488,
			0x048b,
			0x048e,
			0x0491,
			0x0493,
			0x04a1,
			0x04a5
		};
	
		/**
		 * A non-null prefix makes the file partitioned: only the record table and dictionary are
		 * read here, and the stream is closed at the end. isinfo skips the dictionary and marks
		 * the file valid.
		 */
		public BibleFile(XApp app, InputStream istream, String prefix, boolean isinfo) {
			
			this.app = app;
			this.istream = istream;
			this.partitioned = (prefix != null);
			this.prefix = prefix;
			this.loaded = false;
			this.nobookrecs = 0;
			this.baserec = 0;
			
			try {
				
				// Marking the whole available length lets load_bytes rewind with reset for any
				// backward seek.
				istream.mark(istream.available());
				
				// Skips a 0x48-byte header; the next 6 bytes end in a big-endian 16-bit record
				// count, e.g. bytes 0x01 0x2C give 300 records and a 2400-byte table.
				byte[] data = new byte[0x48];
				istream.read(data, 0, 0x48);
				byte[] recdata = new byte[8];
				istream.read(recdata, 0, 6);
				norecs = X.unsigned(recdata[4]);
				norecs = (norecs << 8) | X.unsigned(recdata[5]);
				fileTable = new byte[norecs * 8];
				istream.read(fileTable, 0, norecs * 8);
				// Rewinds so istreampos 0 matches the stream start before any record is read.
				istream.reset();
				istreampos = 0;
				cacheRecNo = -1;
				cacheRecData = null;
				
				if (! isinfo)
					loaded = load_dictionary();
				else
					loaded = true;
			}
			catch (IOException e) {
				// On an I/O failure loaded stays false, so valid() reports the file unusable.
				Log.d("BibleFile", e.toString());
			}
			
			// In partitioned mode the directory file is closed here; chapter records come from
			// book files that loadRecord opens later.
			if (partitioned)
				try {
					istream.close();
					this.istream = null;
				}
				catch (IOException e) { }
		}
		
		/**
		 * Same header parsing as the stream constructor, but reads seek directly in the file, so
		 * there is no mark, no istreampos and no partitioning.
		 */
		public BibleFile(XApp app, RandomAccessFile rafile, boolean isinfo) {
			
			this.app = app;
			this.rafile = rafile;
			this.partitioned = false;
			this.prefix = null;
			this.loaded = false;
			this.nobookrecs = 0;
			this.baserec = 0;
			
			try {
				
				byte[] data = new byte[0x48];
				rafile.read(data, 0, 0x48);
				byte[] recdata = new byte[8];
				rafile.read(recdata, 0, 6);
				norecs = X.unsigned(recdata[4]);
				norecs = (norecs << 8) | X.unsigned(recdata[5]);
				fileTable = new byte[norecs * 8];
				rafile.read(fileTable, 0, norecs * 8);
				cacheRecNo = -1;
				cacheRecData = null;
				
				if (! isinfo)
					loaded = load_dictionary();
				else
					loaded = true;
			}
			catch (IOException e) {
				Log.d("BibleFile", e.toString());
			}
		}
		
		public boolean valid() {
			return loaded;
		}
		
		public int count() {
			return norecs;
		}
		
		/**
		 * Returns the record bytes or null; prevDataRec, if big enough, is overwritten and
		 * returned instead of a new array.
		 */
		public byte[] loadRecord(int nrec, byte[] prevDataRec) {

			// Switches book files when nrec falls outside the open book, e.g. an NT file with nrec
			// = chapterone + 0x1f maps to chapter 0x1f, book 1, so baserec becomes chapterone +
			// 0x1c.
			if (partitioned && (nrec < baserec || nrec >= baserec + nobookrecs)) {
				
				int book = book_for_chapter(nrec - chapterone);
				InputStream stream = app.openAsset(prefix + "bk" + String.valueOf(book) + ".pdb", 1);
				// A missing book asset leaves the previous stream and range unchanged.
				if (stream == null)
					return null;
				if (istream != null)
					try {
						istream.close();
					}
					catch (IOException e) { }
				// Marked before use so load_bytes can rewind this book file as well.
				try {
					stream.mark(stream.available());
				}
				catch (IOException e) { }
				istream = stream;
				istreampos = 0;
				baserec = chapterone + bookmap[book]; 
				// nobookrecs = notes_bookmap[book + 1] - notes_bookmap[book], e.g. book 0 gives
				// 0x1c records.
				nobookrecs = notes_bookmap[book + 1] - notes_bookmap[book];
			}
			return load_bytes(partitioned, nrec, prevDataRec);
		}
		
		public void close() {
			if (istream != null) {
				try {
					istream.close();
				}
				catch (IOException e) { }
				istream = null;
			}
			if (rafile != null) {
				try {
					rafile.close();
				}
				catch (IOException e) { }
				rafile = null;
			}
		}
		
		/**
		 * Scans bookmap for the last book whose first chapter is at or below chapno; a chapno past
		 * every start yields end - 1.
		 */
		private int book_for_chapter(int chapno) {
			
			// The testament is inferred from size: files with fewer than 300 records are treated
			// as New Testament, which selects indexes 0..26, else 27..65.
			boolean NT = (norecs < 300);
			int p = (NT ? 0 : 27);
			int end = (NT ? 27 : 66);
			
			while (p < end && chapno >= bookmap[p])
				p++;
			return p - 1;
		}
		
		/**
		 * Loads record 0 and picks one of two dictionary layouts from its first 16-bit word,
		 * setting chapterone to the first chapter record; returns false if any dictionary record
		 * is missing.
		 */
		private boolean load_dictionary() {

			db_dict1 = load_bytes(false, 0, null);
			if (db_dict1 == null)
				return false;

			db_dict1_count = (X.unsigned(db_dict1[0]) << 8) | X.unsigned(db_dict1[1]);
			// A zero count selects the 32-bit form: the dictionary is spread over records 1..ndict
			// and is merged into one buffer with 4-byte offsets.
			if (db_dict1_count == 0) {

				int ndict = (X.unsigned(db_dict1[2]) << 8) | X.unsigned(db_dict1[3]);
				int total = X.readInt(db_dict1, 4);
				int newsize = X.readInt(db_dict1, 8);

				// Removes the 16-bit headers from the size: each record has a count word plus
				// count+1 offset words, e.g. ndict 2 with counts 3 and 5 gives total 8 and
				// (2*2+8)*2 = 24 bytes.
				newsize -= (ndict * 2 + total) * 2;
				// Layout: bytes 0..3 unused, total 4-byte start offsets from byte 4, one end
				// offset, then the concatenated string data.
				db_dict1 = new byte[newsize + (total + 1 + 1) * 4];
				int tableaddr = 4;
				int newbase = (total + 1 + 1) * 4;

				byte[] data = null;
				for (int index = 1; index <= ndict; index++) {
					// Passing the previous array lets load_bytes reuse it when the next record
					// fits.
					data = load_bytes(false, index, data);

					if (data == null)
						return false;
					int count = (X.unsigned(data[0]) << 8) | X.unsigned(data[1]);
					// Each source record stores a count word and count+1 offset words before its
					// string data, so the data starts at (count+2)*2.
					int oldbase = (count + 1 + 1) * 2;
					int i;
					for (i = 1; i <= count; i++) {
						int k = i << 1;
						int offset = (X.unsigned(data[k]) << 8) | X.unsigned(data[k + 1]);
						// Rebases each entry's offset from its record's data start to its place in
						// the merged buffer.
						X.writeInt(db_dict1, tableaddr, offset - oldbase + newbase);
						tableaddr += 4;
					}
					// After the loop i is count+1, whose offset word marks the end of this
					// record's data and so gives the byte count to copy.
					int k = i << 1;
					int offset = (X.unsigned(data[k]) << 8) | X.unsigned(data[k + 1]);
					count = offset - oldbase;
					for (k = 0; k < count; k++)
						db_dict1[newbase + k] = data[oldbase + k];
					newbase += count;
				}
				// Closing end offset, so the last entry's length can be taken as the difference of
				// two neighbouring offsets.
				X.writeInt(db_dict1, tableaddr, newbase);

				db_dict_win1 = new StringWindow(db_dict1);
				db_dict1_count = total;
				// Chapter records follow the ndict dictionary records.
				chapterone = ndict + 1;
				int32dict = true;
			}
			else {
				// The 16-bit form keeps its dictionary in records 0 and 1, so chapters start at
				// record 2.
				db_dict2 = load_bytes(false, 1, null);
				if (db_dict2 == null)
					return false;
				db_dict_win1 = new StringWindow(db_dict1);
				db_dict_win2 = new StringWindow(db_dict2);
				chapterone = 2;
				int32dict = false;
			}
			return true;
		}

		/**
		 * Finds a record's byte range from fileTable, seeks there, and reads it; returns the
		 * cached array for a repeat request and null on I/O failure.
		 */
		private byte[] load_bytes(boolean partition, int nrec, byte[] prevDataRec) {

			byte[] data;
			if (cacheRecData != null && cacheRecNo == nrec)
				data = cacheRecData;
			else
				try {
					int baseoffset = 0;
					// In partitioned mode the book file begins at baserec's offset, which is
					// subtracted to turn whole-file offsets into book-file offsets.
					if (partition) {
						int i = baserec * 8;
						baseoffset = X.unsigned(fileTable[i++]);
						baseoffset = (baseoffset << 8) | X.unsigned(fileTable[i++]);
						baseoffset = (baseoffset << 8) | X.unsigned(fileTable[i++]);
						baseoffset = (baseoffset << 8) | X.unsigned(fileTable[i++]);
					}

					int i = nrec * 8;
					int offset = X.unsigned(fileTable[i++]);
					offset = (offset << 8) | X.unsigned(fileTable[i++]);
					offset = (offset << 8) | X.unsigned(fileTable[i++]);
					offset = (offset << 8) | X.unsigned(fileTable[i++]);
					int nextoffset;

					// Skips the other four bytes of this entry so i points at the next record's
					// offset.
					i += 4;
					if (rafile != null)
						rafile.seek(offset);
					else {
						if (partition) {
							/* offset within the book file */
							int local = offset - baseoffset;

							// A stream cannot seek backward: it is reset to its mark and skipped
							// forward; istreampos keeps the count actually skipped, which may be
							// short.
							if (local < istreampos) {
								istream.reset();
								istreampos = (int)istream.skip(local);
							}
							else if (local > istreampos)
								istreampos += istream.skip(local - istreampos);
						}
						else if (offset < istreampos) {
							istream.reset();
							istreampos = (int)istream.skip(offset);
						}
						else if (offset > istreampos)
							istreampos += istream.skip(offset - istreampos);
					}
					// A record's length is the next record's offset minus its own; the last record
					// runs to the end of the stream or file.
					if (nrec + 1 < norecs) {
						nextoffset = X.unsigned(fileTable[i++]);
						nextoffset = (nextoffset << 8) | X.unsigned(fileTable[i++]);
						nextoffset = (nextoffset << 8) | X.unsigned(fileTable[i++]);
						nextoffset = (nextoffset << 8) | X.unsigned(fileTable[i++]);
						nextoffset -= offset;
					}
					else
						if (rafile == null)
							nextoffset = istream.available();
						else
							nextoffset = (int)(rafile.length() - offset);
					lastLoadSize = nextoffset;
					// The caller's buffer is about to be overwritten, so a cache entry pointing at
					// it is dropped.
					if (prevDataRec == cacheRecData)
						cacheRecData = null;
					if (prevDataRec != null && lastLoadSize <= prevDataRec.length)
						data = prevDataRec;
					else
						data = new byte[lastLoadSize];

					if (rafile != null)
						rafile.read(data);
					else {
						int got = 0, n;
						// Loops because a stream read may return fewer bytes than asked; it stops
						// early at end of stream.
						while (got < nextoffset && (n = istream.read(data, got, nextoffset - got)) > 0)
							got += n;
						istreampos += got;
					}
					
					// Only freshly allocated arrays are cached, since a reused caller buffer may
					// be overwritten later.
					if (data != prevDataRec) { 
						cacheRecData = data;
						cacheRecNo = nrec;
					}
				}
				catch (IOException e) {
					data = null;
				}
			
			return data;
		}
	}
	
	public XApp app;
	private boolean footnotes;
	/**
	 * Testament of openFile; together with footnotes it tells callers whether the open file can
	 * serve a request.
	 */
	private boolean newTestament;
	/**
	 * The single open database file; null after app_state(0) or before the first successful open.
	 */
	private BibleFile openFile;
	private DictEngine openDict;
	private XListString bibles;
	private String basename;	/* without testament: "kjv" etc. */
	private String basepath;	/* java.io only, final '/' */
	private boolean showStrongs;
	private boolean showParsing;
	private boolean paragraphMode;
	private boolean redLetter;
	/**
	 * Format version taken from the info record and copied into every file openTestament opens.
	 */
	private int filever;

	/**
	 * Search state persists between verse_search calls: search_record is the testament-relative
	 * chapter record and search_verse the next verse to test.
	 */
	private Vector<Object> search_words;
	boolean search_exact;
	private int search_testament;
	private int search_book;
	private int search_record;
	private int search_verse;
	boolean searchOk;
	
	public AbsAndroidExt(XApp app) {
		
		this.app = app;
		this.openFile = null;
		this.openDict = null;
		this.showStrongs = false;
		this.showParsing = false;
		this.paragraphMode = true;
		this.redLetter = true;
	}

	/**
	 * Builds the list of display names: a version counts if its bundled "<code>ntd.pdb" asset
	 * exists, otherwise once for each given directory holding "<code>nt.pdb".
	 */
	public XMixed bible_list(XMixed xm_paths) {

		XListString paths = xm_paths.asListString();
		File f;
		InputStream assetIS;
	
		bibles = new XListString(8);
		
		for (int n = 0; n < versions.length; n += 2) {

			assetIS = app.openAsset(versions[n] + "ntd.pdb", 1);
			
			if (assetIS != null) {
				bibles.addElement(versions[n + 1]);
				try {
					assetIS.close();
				}
				catch (IOException e) { }
			}
			else {
				for (int j = 0; j < paths.size(); j++) {
					String filename = paths.element(j);
					f = new File(filename + "/" + versions[n] + "nt.pdb");
					if (f.exists())
						bibles.addElement(versions[n + 1]);
				}
			}
		}
		return XMixed.New(bibles);
	}

	/**
	 * Opens the text or footnote file of one testament, first as a bundled asset and then from
	 * basepath on disk. On failure it returns false and leaves openFile untouched; on success it
	 * closes the old file and copies filever and display options.
	 */
	private boolean openTestament(boolean newTest, boolean feetnotes) {
		
		BibleFile newFile = null;
		
		if (feetnotes) {

			InputStream is;
			if (newTest)
				is = app.openAsset(basename + "nt-fn.pdb", 1);
			else
				is = app.openAsset(basename + "ot-fn.pdb", 1);
			if (is != null)
				newFile = new BibleFile(app, is, null, false);
			else
				try {
					RandomAccessFile ris;
					if (newTest)
						ris = new RandomAccessFile(basepath + basename + "nt-fn.pdb", "r");
					else
						ris = new RandomAccessFile(basepath + basename + "ot-fn.pdb", "r");
					newFile = new BibleFile(app, ris, false);
				}
				catch (FileNotFoundException e) { }
		}
		else {
			
			InputStream is;
			if (newTest)
				is = app.openAsset(basename + "ntd.pdb", 1);
			else
				is = app.openAsset(basename + "otd.pdb", 1);
			if (is != null)
				newFile = new BibleFile(app, is, basename, false);
			else
				try {
					RandomAccessFile ris;
					if (newTest)
						ris = new RandomAccessFile(basepath + basename + "nt.pdb", "r");
					else
						ris = new RandomAccessFile(basepath + basename + "ot.pdb", "r");
					newFile = new BibleFile(app, ris, false);
				}
				catch (FileNotFoundException e) { }
		}
		if (newFile == null || ! newFile.valid()) {
			if (newFile != null)
				newFile.close();
			return false;
		}
		
		if (openFile != null)
			openFile.close();
		newFile.setFilever(filever);
		newFile.setOptions(showStrongs, showParsing, paragraphMode, redLetter);
		openFile = newFile;
		newTestament = newTest;
		footnotes = feetnotes;
		return true;
	}
	
	/**
	 * Returns 1 if an Old Testament file for basename exists as an asset or under basepath, else
	 * 0.
	 */
	public XMixed have_ot() {
		
		InputStream is = app.openAsset(basename + "otd.pdb", 1);
		if (is != null) {
			try {
				is.close();
			}
			catch (IOException e) { }
			return XMixed.New(1);
		}
		else
			return XMixed.New(
				X.file_exists(basepath + basename + "ot.pdb") ? 1 : 0);
	}
	
	/**
	 * A nonzero state reopens the last testament and mode if nothing is open; zero closes the
	 * Bible file and cleans up the dictionary engine, which openDict still references.
	 */
	public void app_state(XMixed xm_state) {

		if (xm_state.asInt() != 0) {
			if (openFile == null)
				openTestament(newTestament, footnotes);
		}
		else {
			if (openFile != null) {
				openFile.close();
				openFile = null;
			}
			if (openDict != null) {
				openDict.cleanup();
			}
		}
	}
		
	/**
	 * "markers" and "inline" are set globally in BibleUtil; the rest are stored here and pushed to
	 * the open file. Unknown names change nothing.
	 */
	public void bible_opt(XMixed xm_option, XMixed xm_value) {
		
		String option = xm_option.asString();
		if (option.equalsIgnoreCase("markers"))
			BibleUtil.set_option(1, xm_value.asBool());
		else if (option.equalsIgnoreCase("inline"))
			BibleUtil.set_option(2, xm_value.asBool());
		else if (option.equalsIgnoreCase("strongs"))
			showStrongs = xm_value.asBool();
		else if (option.equalsIgnoreCase("parsing"))
			showParsing = xm_value.asBool();
		else if (option.equalsIgnoreCase("red-letter"))
			redLetter = xm_value.asBool();
		else if (option.equalsIgnoreCase("paragraph"))
			paragraphMode = xm_value.asBool();
		if (openFile != null)
			openFile.setOptions(showStrongs, showParsing, paragraphMode, redLetter);
	}
	
	/**
	 * Opens "<basename>i.pdb" in info mode, which skips the dictionary, returns record recno
	 * decoded with the platform default charset, and closes the file; every failure yields "".
	 */
	public XMixed get_info(XMixed xm_recno) {
		
		int recno = xm_recno.asInt();
		BibleFile file = null;
		
		InputStream filenameInStream = app.openAsset(basename + "i.pdb", 1);
		if (filenameInStream != null)
			file = new BibleFile(app, filenameInStream, null, true);
		else 
			try {
				RandomAccessFile raf = new RandomAccessFile(basepath + basename + "i.pdb", "r");
				file = new BibleFile(app, raf, true);
			} catch (FileNotFoundException e) { return XMixed.New(""); }
		
		if (file == null || ! file.valid()) {
			if (file != null)
				file.close();
			return XMixed.New("");
		}
		
		byte[] ret = file.loadRecord(recno, null);
		file.close();
		if (ret == null)
			return XMixed.New("");
		return XMixed.New(new String(ret));
	}
	
	/**
	 * The first character of info record 0 becomes filever, 0 if the record is empty; the file
	 * argument only receives that value.
	 */
	private void init_bible_info(BibleFile file) {
		
		XMixed xm_info = get_info(XMixed.New(0));
		String info = xm_info.asString();
		if (info.length() > 0)
			filever = X.unsigned((byte)info.charAt(0));
		else
			filever = 0;
		file.setFilever(filever);
	}
	
	/**
	 * An empty translation selects the first one bible_list finds. Otherwise the display name is
	 * matched case-insensitively, basepath becomes the first directory holding its NT file, and
	 * the New Testament text is opened; returns 1 on success, 0 otherwise.
	 */
	public XMixed init_bible_database(XMixed xm_translation, XMixed xm_paths) {
		
		String translation = xm_translation.asString();
		XListString paths = xm_paths.asListString();

		if (translation.length() == 0) {
			bible_list(xm_paths);
			if (bibles.size() == 0)
				return XMixed.New(0);
			else
				translation = bibles.element(0);
		}

		int n;
		// Steps by 2 and compares display names, so n ends on the matching code index, or
		// versions.length when none matches.
		for (n = 0; n < versions.length; n += 2)
			if (translation.equalsIgnoreCase(versions[n + 1]))
				break;

		if (n < versions.length) {

			basename = versions[n];
			for (int i = 0; i < paths.size(); i++) {
				String filename = paths.element(i);
				File f = new File(filename + "/" + basename + "nt.pdb");
				if (f.exists()) {
					basepath = filename + "/";
					break;
				}
			}
			boolean ok = openTestament(true, false);
			if (ok) {
				init_bible_info(openFile);
				setCurrentTranslation(versions[n + 1]);
				return XMixed.New(1);
			}
		}
		return XMixed.New(0);
	}
	
	/**
	 * Returns the highest verse number in a chapter, or 0 if the file or record can't be loaded.
	 */
	public XMixed get_chapter_length(XMixed xm_book, XMixed xm_chapter) {

		int book = xm_book.asInt();
		// Book indexes below 27 are New Testament; e.g. book 1 chapter 3 gives record 0x1c + 2 =
		// 0x1e, loaded as record chapterone + 0x1e.
		int record = bookmap[book] + (xm_chapter.asInt() - 1);
		boolean NT = (book < 27);
		// Reopens when a footnote file is open or the other testament is loaded.
		if ((footnotes || NT != newTestament) && ! openTestament(NT, false))
			return XMixed.New(0);
		byte[] data = openFile.loadRecord(openFile.chapterone + record, null);
		if (data == null)
			return XMixed.New(0);
		return XMixed.New(openFile.max_verse(data, openFile.lastLoadSize));
	}
	
	/**
	 * Renders verses xm_verseno1..xm_verseno2 of one chapter as plain or rich text; failures
	 * return a bold error string, not null.
	 */
	private XMixed get_verses(XMixed xm_book, XMixed xm_chapter, XMixed xm_verseno1, XMixed xm_verseno2, boolean rich) {

		int book = xm_book.asInt();
		boolean NT = (book < 27);
		int record = bookmap[book] + (xm_chapter.asInt() - 1);
		// && binds tighter than ||, so openTestament runs only when the open file is a footnote
		// file or holds the other testament.
		if (! footnotes && NT == newTestament || openTestament(NT, false)) {
			byte[] data = openFile.loadRecord(openFile.chapterone + record, null);
			if (data == null)
				return XMixed.New("{\\b Bible database not available.}");
			if (rich)
				return XMixed.New(openFile.uncompress_rich(data, data.length,
					xm_verseno1.asInt(), xm_verseno2.asInt(), 0x0003ffff,
					BibleUtil.notes_bookmap[book] + xm_chapter.asInt() - 1, false));
			return XMixed.New(openFile.uncompress(data, 0, data.length,
				xm_verseno1.asInt(), xm_verseno2.asInt(), 0x0003ffff));

		} else
			return XMixed.New("{\\b Bible database not available.}");
	}
	
	/**
	 * Clears the collected notes before rendering, unlike get_ex, which keeps what collect_notes
	 * gathered.
	 */
	public XMixed get_verses(XMixed xm_book, XMixed xm_chapter, XMixed xm_startverse, XMixed xm_endverse) {
		
		BibleUtil.clearNotes();
		return get_verses(xm_book, xm_chapter, xm_startverse, xm_endverse, false);
	}

	public XMixed get_rich(XMixed xm_book, XMixed xm_chapter, XMixed xm_startverse, XMixed xm_endverse) {
		
		BibleUtil.clearNotes();
		return get_verses(xm_book, xm_chapter, xm_startverse, xm_endverse, true);
	}

	/**
	 * Returns a two-element list: rich verse text, then the notes BibleUtil collects for the
	 * chapter, which are gathered before the text is rendered.
	 */
	public XMixed get_ex(XMixed xm_book, XMixed xm_chapter, XMixed xm_startverse, XMixed xm_endverse, XMixed lang, XMixed xm_colorOverride)
	{
		XListMixed ret = new XListMixed(2);
		XListMixed notes = BibleUtil.collect_notes(lang, xm_book.asInt(), xm_chapter.asInt());
		
		ret.addElement(get_verses(xm_book, xm_chapter, xm_startverse, xm_endverse, true));
		ret.addElement(XMixed.New(notes));
		
		return XMixed.New(ret);
	}
	
	/**
	 * Temporarily opens the testament's footnote file and renders the whole chapter, using the
	 * record's first byte as the last verse, then restores the previous file and flags.
	 */
	public XMixed footnotes(XMixed xm_book, XMixed xm_chapter, XMixed xm_startVerse, XMixed xm_endVerse) {
		
		boolean NT;
		byte[] data;
		int book = xm_book.asInt();
		NT = (book < 27);
		int chapno = bookmap[book] + (xm_chapter.asInt() - 1);
		String notes = "{\\b There are no footnotes.}";
		BibleFile openFilePrev = openFile;
		boolean newTestamentPrev = newTestament;
		boolean footnotesPrev = footnotes;
		try {
			// Clearing openFile first keeps openTestament from closing the saved text file when it
			// opens the footnote file.
			openFile = null;
			if (openTestament(NT, true)) {
				data = openFile.loadRecord(openFile.chapterone + chapno, null);
				// Any failure, including a missing record, falls to the catch and leaves the
				// default "no footnotes" text.
				notes = openFile.uncompress_rich(data, data.length,
				1, X.unsigned(data[0]), 0x0003ffff,
				BibleUtil.notes_bookmap[book] + xm_chapter.asInt() - 1, true);
			}
		} catch (Exception e) { }
		// Closes only the footnote file; if opening failed openFile is still null here.
		if (openFile != null)
			openFile.close();
		openFile = openFilePrev;
		newTestament = newTestamentPrev;
		footnotes = footnotesPrev;
		return XMixed.New(notes);
	}
	
	/**
	 * Resets the search to the first chapter of the chosen testament (1 means New Testament) and
	 * registers the words. Returns 0 only if the testament can't be opened; a failed setup still
	 * returns 1 but leaves searchOk false, so verse_search yields nothing.
	 */
	public XMixed start_verse_search(XMixed xm_words, XMixed xm_testament, XMixed xm_exact) {

		boolean NT = (xm_testament.asInt() == 1);
		XListString words = xm_words.asListString();
		
		searchOk = false;
		if ((footnotes || NT != newTestament) && ! openTestament(NT, false)) {
			return XMixed.New(0);
		}
		search_exact = xm_exact.asBool();
		search_testament = xm_testament.asInt();
		search_book = search_testament == 1 ? 0 : 27;
		search_record = 0;
		search_verse = 1;

		searchOk = openFile.fast_search_begin();
		if (searchOk)
			searchOk = openFile.fast_add_words(words);
		return XMixed.New(1);
	}
	
	/**
	 * Returns at most one hit per call as [book, chapter, verse, snippet], or an empty list when
	 * the search is finished or a load fails; progress is kept in the search_ fields.
	 */
	public XMixed verse_search() {
		
		byte[] data;
		int record;
		int d, count;
		boolean NT;
		XListMixed results = new XListMixed(4);
		
		NT = (search_testament == 1);
		if (NT)
			count = 260;
		else
			count = 929;

		if (! searchOk || search_record >= count)
			return XMixed.New(results);
		
		if (newTestament != NT && ! openTestament(NT, false))
			return XMixed.New(results);

		data = openFile.loadRecord(openFile.chapterone + search_record, null);
		if (data == null)
			return XMixed.New(results);
		d = data.length;
		
		while (true) {
			
			// A positive result is the offset of a matching verse, a negative one means the
			// chapter has no more verses, and zero means this verse did not match.
			record = openFile.fast_search_chapter(data, d, search_verse, search_exact);
			search_verse++;
			
			if (record > 0) {
				results.addElement(XMixed.New(search_book));
				// search_record is relative to the testament, as are the restarting OT offsets in
				// bookmap, so subtracting the book's first record gives a 1-based chapter.
				results.addElement(XMixed.New(search_record + 1 - bookmap[search_book]));
				results.addElement(XMixed.New(X.unsigned(data[record + 1])));
				results.addElement(XMixed.New(openFile.uncompress(data, record - 1, d, 1, 1, 40)));

				// The next call resumes after the matched verse's own number, read from the
				// record.
				search_verse = X.unsigned(data[record + 1]) + 1;
				return XMixed.New(results);
			}
			else if (record < 0) {
				/* chapter exhausted: move on to the next one */
				search_record++;
				// Each new chapter is tested from verse 1; loading passes the old array so it can
				// be reused, which is why d is taken from lastLoadSize.
				search_verse = 1;
				if (search_record == count)
					return XMixed.New(results);
				// Crossing bookmap[search_book + 1] moves the hit reports to the next book.
				if (search_record == bookmap[search_book + 1]) {
					search_book++;
					data = openFile.loadRecord(openFile.chapterone + search_record, data);
					if (data == null)
						return XMixed.New(results);
					d = openFile.lastLoadSize;
				}
				else {
					data = openFile.loadRecord(openFile.chapterone + search_record, data);
					d = openFile.lastLoadSize;
				}
			}
		}
	}
	
	/**
	 * Replaces the current dictionary engine and always reports success.
	 */
	public XMixed init_dict(XMixed xm_name, XMixed xm_safe) {
		
		openDict = new DictEngine(xm_name.asString(), xm_safe.asBool());
		return XMixed.New(true);
	}
	
	/**
	 * Returns "" when the word has no definition.
	 */
	public XMixed get_definition(XMixed xm_word) {
		
		String ret = openDict.lookup(xm_word.asString());
		if (ret == null)
			ret = "";
		return XMixed.New(ret);
	}
	
	public XMixed dict_words_near(XMixed xm_word, XMixed xm_count) {
		
		XListString ret = openDict.nearby(xm_word.asString(), xm_count.asInt());
		return XMixed.New(ret);
	}
	
	public void cleanup_dict() {
		
		if (openDict != null) {
			openDict.cleanup();
			openDict = null;
		}
	}
	
	public XMixed commentary(XMixed xm_filename, XMixed xm_book, XMixed xm_chapter) {
		return XMixed.New(CommentaryEngine.loadChapterCommentary(xm_filename.asString(), xm_book.asInt(), xm_chapter.asInt()));
	}
	
	/**
	 * Called after a translation opens successfully, with its display name.
	 */
	protected abstract void setCurrentTranslation(String translation);

	/* Abstract annotation support */
	
	public void setsync(XMixed x, XMixed version) {
		
		// The scripting value must wrap an Xpdb; the version is set on or read from it.
		Xpdb pdb = (Xpdb)x.asObject();
		pdb.set_version(version.asInt());
	}
	
	public XMixed getsync(XMixed x) {
		
		Xpdb pdb = (Xpdb)x.asObject();
		return XMixed.New(pdb.get_version());
	}
	
	public void remap_annotations() {
		
		// Not implemented.
	}
	
	// SVG support.
	
	public XMixed svg(XMixed xmcmd) {
		
		// Only "group" is handled with one argument; any other command returns null.
		if (xmcmd.equals("group"))
			return new XMixed(Xsvg.group());
		return null;
	}
	
	/**
	 * Handles "create" and "get textwidth"; other commands return an empty XMixed.
	 */
	public XMixed svg(XMixed xmcmd, XMixed xmc1, XMixed xmc2, XMixed xmc3) {
		
		if (xmcmd.equals("create")) {
			Object sobj = Xsvg.create(xmc1.asInt(), xmc2.asInt(), xmc3.asString());
			return new XMixed(sobj);
		}
		if (xmcmd.equals("get") && xmc1.equals("textwidth")) {
			return XMixed.New(Xsvg.get_textwidth(xmc2.asString(), xmc3.asInt()));
		}
		return new XMixed();
	}
	
	/**
	 * Dispatches one-argument drawing commands; "gradient" passes an object and "fill" a string to
	 * the same fill call. Unknown commands do nothing.
	 */
	public void svg(XMixed xmcmd, XMixed xmc1) {
		
		if (xmcmd.equals("stroke")) {
			Xsvg.stroke(xmc1.asString());
		}
		else if (xmcmd.equals("clear")) {
			Xsvg.clear(xmc1.asObject());
		}
		else if (xmcmd.equals("scene")) {
			Xsvg.scene(xmc1.asObject());
		}
		else if (xmcmd.equals("gradient")) {
			Xsvg.fill(xmc1.asObject());
		}
		else if (xmcmd.equals("fill")) {
			Xsvg.fill(xmc1.asString());
		}
		else if (xmcmd.equals("navigate")) {
			Xsvg.navigate(xmc1.asObject(), true);
		}
		else if (xmcmd.equals("unplace")) {
			Xsvg.unplace(xmc1.asObject());
		}
		else if (xmcmd.equals("delete")) {
			Xsvg.delete(xmc1.asObject());
		}
	}
	
	/**
	 * Two-argument commands; "draw" renders onto the app's drawCanvas at the given coordinates.
	 */
	public void svg(XMixed xmcmd, XMixed xmc1, XMixed xmc2) {
		
		if (xmcmd.equals("add")) {
			if (xmc1.equals("path"))
				Xsvg.add_path(xmc2.asListMixed());
		}
		else if (xmcmd.equals("animate")) {
			Xsvg.animate(xmc1.asObject(), xmc2.asListMixed());
		}
		else if (xmcmd.equals("draw")) {
			Xsvg.draw(app.drawCanvas, xmc1.asInt(), xmc2.asInt());
		}
		else if (xmcmd.equals("name")) {
			Xsvg.name(xmc1.asObject(), xmc2.asString());
		}
	}
	
	/**
	 * Five-argument commands that draw or place a group object using four integers.
	 */
	public void svg(XMixed xmcmd, XMixed xmc1, XMixed xmc2, XMixed xmc3, XMixed xmc4, XMixed xmc5) {
		
		if (xmcmd.equals("drawgroup")) {
			Xsvg.drawGroup(app.drawCanvas, xmc1.asObject(), xmc2.asInt(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt());
		}
		else if (xmcmd.equals("place")) {
			Xsvg.place(xmc1.asObject(), xmc2.asInt(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt());
		}
	}
	
	/**
	 * Only "add linear" and "add radial" return the created object; "add transformed" and unknown
	 * commands return null.
	 */
	public XMixed svg(XMixed xmcmd, XMixed xmc1, XMixed xmc2, XMixed xmc3, XMixed xmc4, XMixed xmc5, XMixed xmc6) {
		
		XMixed ret = null;
		if (xmcmd.equals("add")) {
			if (xmc1.equals("linear")) {
				ret = new XMixed(Xsvg.add_linear(xmc2.asListMixed(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt(), xmc6.asInt()));
			}
			else if (xmc1.equals("radial")) {
				ret = new XMixed(Xsvg.add_radial(xmc2.asListMixed(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt(), xmc6.asInt()));
			}
			else if (xmc1.equals("transformed")) {
				Xsvg.add_transformed(xmc2.asListMixed(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt(), xmc6.asInt());
			}
		}
		return ret;
	}
	
	/**
	 * Adds a text element with five integer parameters; always returns null.
	 */
	public XMixed svg(XMixed xmcmd, XMixed xmc1, XMixed xmc2, XMixed xmc3, XMixed xmc4, XMixed xmc5, XMixed xmc6, XMixed xmc7) {
		
		XMixed ret = null;
		if (xmcmd.equals("add")) {
			if (xmc1.equals("text")) {
				Xsvg.add_text(xmc2.asString(), xmc3.asInt(), xmc4.asInt(), xmc5.asInt(), xmc6.asInt(), xmc7.asInt());
			}
		}
		return ret;
	}
}
