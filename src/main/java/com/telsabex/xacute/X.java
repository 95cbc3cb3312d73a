package com.telsabex.xacute;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The Tcl built-ins: files, clock, lists, formatting and binary helpers.
 */
public final class X
{
	//---------------------------------------------------------------
	// lists
	//---------------------------------------------------------------

	/**
	 * Appends e to list and returns the same list, so nested chains list their elements in the
	 * reverse of source order: chain(a, chain(b, l)) is [b, a].
	 */
	public static XListString chain(String e, XListString list)
	{
		list.addElement(e);
		return list;
	}

	public static XListMixed chain(XMixed e, XListMixed list)
	{
		list.addElement(e);
		return list;
	}

	public static XListInt chain(int e, XListInt list)
	{
		list.addElement(e);
		return list;
	}

	public static XListListMixed chain(XListMixed e, XListListMixed list)
	{
		list.addElement(e);
		return list;
	}

	/**
	 * Tcl split: every char of chars separates, and empty fields are kept; "|a||b|" on "|" gives
	 * ["", a, "", b, ""]. An empty string gives an empty list.
	 */
	public static XListString split(String s, String chars)
	{
		XListString ret = new XListString();
		if (s.length() == 0)
			return ret;
		int start = 0;
		for (int i = 0; i < s.length(); i++)
			if (chars.length() == 0 || chars.indexOf(s.charAt(i)) >= 0)
			{
				ret.addElement(s.substring(start, chars.length() == 0 ? i + 1 : i));
				start = i + 1;
			}
		if (chars.length() > 0)
			ret.addElement(s.substring(start));
		return ret;
	}

	public static String join(XListString l, String sep)
	{
		return String.join(sep, l);
	}

	/**
	 * A Tcl index against a list or string of length len: an integer, "end", "end-N", "end+N" or
	 * "M+N"/"M-N". The result may lie outside 0..len-1.
	 */
	static int index(String spec, int len)
	{
		String s = spec.trim();
		int base = 0;
		if (s.startsWith("end"))
		{
			base = len - 1;
			s = s.substring(3);
			if (s.length() == 0)
				return base;
		}
		int op = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
		if (op > 0)
			return base + XMixed.New(s.substring(0, op)).asInt() + XMixed.New(s.substring(op)).asInt();
		return base + XMixed.New(s).asInt();
	}

	/**
	 * The part [from, to) of a list of size len that Tcl's lreplace first..last takes out; when
	 * last is before first nothing is taken out and the new elements go in before first.
	 */
	static int[] replaceRange(int first, int last, int len)
	{
		int from = Math.min(Math.max(first, 0), len);
		int to = Math.min(Math.max(last + 1, from), len);
		return new int[] { from, to };
	}

	//---------------------------------------------------------------
	// values and formatting
	//---------------------------------------------------------------

	public static String rep(int v)
	{
		return Integer.toString(v);
	}

	/**
	 * A whole number prints without a fraction: 3.0f gives "3".
	 */
	public static String rep(float v)
	{
		if (v == Math.rint(v) && !Float.isInfinite(v))
			return Long.toString((long)v);
		return Float.toString(v);
	}

	/**
	 * Tcl format: element 0 is the format, the rest its arguments; "W%04X%04X" with 5 and 300
	 * gives "W0005012C".
	 */
	public static String format(XListMixed fmtAndArgs)
	{
		String fmt = fmtAndArgs.element(0).asString();
		StringBuilder out = new StringBuilder();
		int arg = 1;
		for (int i = 0; i < fmt.length(); i++)
		{
			char c = fmt.charAt(i);
			if (c != '%')
			{
				out.append(c);
				continue;
			}
			int start = i++;
			while (i < fmt.length() && "-+ #0123456789.".indexOf(fmt.charAt(i)) >= 0)
				i++;
			if (i >= fmt.length())
				break;
			char conv = fmt.charAt(i);
			String spec = fmt.substring(start, i);
			XMixed v = fmtAndArgs.element(arg);
			switch (conv)
			{
			case '%': out.append('%'); continue;
			case 'i': case 'd': out.append(String.format(spec + "d", v.asInt())); break;
			case 'x': case 'X': case 'o': out.append(String.format(spec + conv, v.asInt())); break;
			case 'c': out.append((char)v.asInt()); break;
			case 'f': case 'e': case 'g': out.append(String.format(spec + conv, (double)v.asFloat())); break;
			default: out.append(String.format(spec + "s", v.asString())); break;
			}
			arg++;
		}
		return out.toString();
	}

	/**
	 * Tcl binary format, for the "c" form (one byte per argument) the program uses.
	 */
	public static String binary(String fmt, XListMixed args)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.size(); i++)
			sb.append((char)(args.element(i).asInt() & 0xFF));
		return sb.toString();
	}

	/**
	 * A page id to its class name: "topic-view" gives "topicView".
	 */
	public static String makeJavaId(String name)
	{
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c == '-')
				upper = true;
			else
			{
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	public static int unsigned(byte b)
	{
		return b & 0xFF;
	}

	/**
	 * Big-endian, as Xpdb.pack writes ints.
	 */
	public static int readInt(byte[] b, int off)
	{
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	public static void writeInt(byte[] b, int off, int v)
	{
		b[off] = (byte)(v >> 24);
		b[off + 1] = (byte)(v >> 16);
		b[off + 2] = (byte)(v >> 8);
		b[off + 3] = (byte)v;
	}

	//---------------------------------------------------------------
	// clock
	//---------------------------------------------------------------

	public static int clock_seconds()
	{
		return (int)(System.currentTimeMillis() / 1000);
	}

	/**
	 * clock format secs -format fmt, with the strftime conversions; %x is the date as
	 * month/day/year and %X the time.
	 */
	public static String clock_format(int secs, String opt, String fmt)
	{
		Date d = new Date(secs * 1000L);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fmt.length(); i++)
		{
			char c = fmt.charAt(i);
			if (c != '%' || i + 1 >= fmt.length())
			{
				sb.append(c);
				continue;
			}
			String p;
			switch (c = fmt.charAt(++i))
			{
			case 'm': p = "MM"; break;
			case 'd': p = "dd"; break;
			case 'e': p = "d"; break;
			case 'Y': p = "yyyy"; break;
			case 'y': p = "yy"; break;
			case 'H': p = "HH"; break;
			case 'I': p = "hh"; break;
			case 'M': p = "mm"; break;
			case 'S': p = "ss"; break;
			case 'p': p = "a"; break;
			case 'b': p = "MMM"; break;
			case 'B': p = "MMMM"; break;
			case 'a': p = "EEE"; break;
			case 'A': p = "EEEE"; break;
			case 'x': p = "MM/dd/yyyy"; break;
			case 'X': p = "HH:mm:ss"; break;
			case '%': sb.append('%'); continue;
			default: sb.append('%').append(c); continue;
			}
			sb.append(new SimpleDateFormat(p, java.util.Locale.US).format(d));
		}
		return sb.toString();
	}

	/**
	 * clock scan of a date "month/day/year": the seconds at its local midnight.
	 */
	public static int clock_scan(String s)
	{
		XListString f = split(s.trim(), "/");
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(XMixed.New(f.element(2)).asInt(), XMixed.New(f.element(0)).asInt() - 1, XMixed.New(f.element(1)).asInt());
		return (int)(cal.getTimeInMillis() / 1000);
	}

	//---------------------------------------------------------------
	// files
	//---------------------------------------------------------------

	/**
	 * A name that is not absolute lies in the app's files directory, since an Android process
	 * runs in "/".
	 */
	static File file(String name)
	{
		File f = new File(name);
		if (!f.isAbsolute() && XApp.self != null)
			f = new File(XApp.self.getFilesDir(), name);
		return f;
	}

	/**
	 * null when the file cannot be opened.
	 */
	public static FileInputStream getInputStream(String path)
	{
		try
		{
			return new FileInputStream(file(path));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static boolean file_exists(String p)
	{
		return file(p).exists();
	}

	public static boolean file_isfile(String p)
	{
		return file(p).isFile();
	}

	public static boolean file_isdirectory(String p)
	{
		return file(p).isDirectory();
	}

	public static void file_mkdir(String p)
	{
		file(p).mkdirs();
	}

	public static void file_delete(String p)
	{
		file(p).delete();
	}

	/**
	 * The name without its last extension: "Notes-nb.db" gives "Notes-nb".
	 */
	public static String file_rootname(String p)
	{
		int dot = p.lastIndexOf('.');
		return dot > p.lastIndexOf('/') ? p.substring(0, dot) : p;
	}

	public static String file_tail(String p)
	{
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * The files that match a pattern such as dir + "/*-plan.txt" (* and ? in the last part), with
	 * their directory, in name order; none gives an empty list.
	 */
	public static XListString glob(String pattern)
	{
		XListString ret = new XListString();
		int slash = pattern.lastIndexOf('/');
		String dir = slash >= 0 ? pattern.substring(0, slash) : "";
		StringBuilder re = new StringBuilder();
		for (char c : pattern.substring(slash + 1).toCharArray())
			re.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
		String[] names = file(dir.length() == 0 ? "." : dir).list();
		if (names != null)
		{
			Arrays.sort(names);
			for (String n : names)
				if (n.matches(re.toString()))
					ret.addElement(slash >= 0 ? dir + "/" + n : n);
		}
		return ret;
	}

	/**
	 * An open channel: a read channel holds the whole text, a write channel its stream. "wb"
	 * writes each char as one byte.
	 */
	private static final class Channel
	{
		String text;
		int pos;
		OutputStream out;
		boolean binary;
	}

	public static XMixed open(String name, String mode) throws XTclException
	{
		Channel ch = new Channel();
		try
		{
			if (mode.startsWith("r"))
			{
				FileInputStream in = new FileInputStream(file(name));
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				try
				{
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0; )
						buf.write(b, 0, n);
				}
				finally
				{
					in.close();
				}
				ch.text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
			else
			{
				ch.out = new FileOutputStream(file(name), mode.startsWith("a"));
				ch.binary = mode.indexOf('b') >= 0;
			}
		}
		catch (IOException e)
		{
			throw new XTclException("couldn't open \"" + name + "\": " + e.getMessage());
		}
		return new XMixed(ch);
	}

	/**
	 * The next line without its end of line ("\n" or "\r\n").
	 */
	public static String gets(XMixed fd)
	{
		Channel ch = (Channel)fd.asObject();
		if (ch.text == null || ch.pos >= ch.text.length())
			return "";
		int nl = ch.text.indexOf('\n', ch.pos);
		int end = nl < 0 ? ch.text.length() : nl;
		String line = ch.text.substring(ch.pos, end > ch.pos && ch.text.charAt(end - 1) == '\r' ? end - 1 : end);
		ch.pos = nl < 0 ? ch.text.length() : nl + 1;
		return line;
	}

	/**
	 * True when no more can be read, so an empty file or a final newline gives no empty last
	 * line.
	 */
	public static boolean eof(XMixed fd)
	{
		Channel ch = (Channel)fd.asObject();
		return ch.text == null || ch.pos >= ch.text.length();
	}

	public static void puts(XMixed fd, String s)
	{
		puts_nonewline(fd, s + "\n");
	}

	public static void puts_nonewline(XMixed fd, String s)
	{
		Channel ch = (Channel)fd.asObject();
		try
		{
			ch.out.write(s.getBytes(ch.binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			XApp.self.setError(e.toString());
		}
	}

	public static void close(XMixed fd)
	{
		Channel ch = (Channel)fd.asObject();
		try
		{
			if (ch.out != null)
				ch.out.close();
		}
		catch (IOException e)
		{
			XApp.self.setError(e.toString());
		}
	}

	//---------------------------------------------------------------
	// clipboard and program
	//---------------------------------------------------------------

	private static ClipboardManager clipboard()
	{
		return (ClipboardManager)XApp.self.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * The text field that has the focus on the active page, or null.
	 */
	private static EditText focusedText()
	{
		XPage page = XApp.self.getActive();
		View v = (page == null || page.xactivity == null) ? null : page.xactivity.getWindow().getDecorView().findFocus();
		return (v instanceof EditText) ? (EditText)v : null;
	}

	public static void clipboard_copy(String s)
	{
		clipboard().setPrimaryClip(ClipData.newPlainText("text", s));
	}

	/**
	 * Copies the selection of the focused text field.
	 */
	public static void clipboard_copy()
	{
		EditText e = focusedText();
		if (e != null && e.getSelectionEnd() > e.getSelectionStart())
			clipboard_copy(e.getText().subSequence(e.getSelectionStart(), e.getSelectionEnd()).toString());
	}

	public static void clipboard_cut()
	{
		EditText e = focusedText();
		if (e != null && e.getSelectionEnd() > e.getSelectionStart())
		{
			clipboard_copy();
			e.getText().delete(e.getSelectionStart(), e.getSelectionEnd());
		}
	}

	/**
	 * Puts s in place of the selection, or at the cursor, of the focused text field.
	 */
	public static void clipboard_paste(String s)
	{
		EditText e = focusedText();
		if (e != null)
		{
			int a = Math.max(e.getSelectionStart(), 0), b = Math.max(e.getSelectionEnd(), 0);
			e.getText().replace(Math.min(a, b), Math.max(a, b), s);
		}
	}

	public static void clipboard_paste()
	{
		ClipData clip = clipboard().getPrimaryClip();
		if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null)
			clipboard_paste(clip.getItemAt(0).getText().toString());
	}

	public static void exit()
	{
		XApp.self.exit();
	}

	/**
	 * The Palm CPU speed hint drives the idler: a positive speed runs the page's xidle every
	 * speed hundredths of a second, -1 stops it.
	 */
	public static void PalmSetSpeed(int s)
	{
		XApp.self.set_idler(s);
	}
}
