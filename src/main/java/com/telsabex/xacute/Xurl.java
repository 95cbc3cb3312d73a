package com.telsabex.xacute;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Asynchronous HTTP. A transfer runs on its own thread and reports to the active page through
 * signals: "http-data" when data can be read with read(), then "http-end", or "http-err" with the
 * error number. A negative number is -(class &lt;&lt; 4 | detail): class 2 connect (detail below 3) or
 * send, 3 storage (detail below 3) or an incomplete download; a positive one is the HTTP status.
 */
public final class Xurl
{
	private static final class Transfer implements Runnable
	{
		String url, post, file;
		String[] headers = new String[0];
		boolean binary;
		volatile boolean closed;
		StringBuilder data = new StringBuilder();

		public void run()
		{
			int err = 0;
			int stage = 0;
			try
			{
				HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
				for (String h : headers)
				{
					int colon = h.indexOf(':');
					if (colon > 0)
						conn.setRequestProperty(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
				}
				if (post != null)
				{
					byte[] body = Files.readAllBytes(X.file(post).toPath());
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setFixedLengthStreamingMode(body.length);
					conn.connect();
					stage = 3;
					OutputStream os = conn.getOutputStream();
					os.write(body);
					os.close();
				}
				else
					conn.connect();
				stage = 3;
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK)
					err = status;
				else
				{
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					try
					{
						for (int n; (n = in.read(b)) > 0 && !closed; )
							buf.write(b, 0, n);
					}
					catch (IOException e)
					{
						conn.disconnect();
						throw e;
					}
					finally
					{
						in.close();
					}
					int expected = conn.getContentLength();
					if (expected >= 0 && buf.size() != expected)
						err = -(3 << 4 | 3);
					else if (file != null)
					{
						stage = 0x30;
						OutputStream fos = new FileOutputStream(X.file(file));
						try
						{
							buf.writeTo(fos);
						}
						finally
						{
							fos.close();
						}
					}
					else
						synchronized (this)
						{
							data.append(new String(buf.toByteArray(),
								binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
						}
				}
				conn.disconnect();
			}
			catch (IOException e)
			{
				err = stage == 0x30 ? -(3 << 4) : -(2 << 4 | stage);
			}
			if (closed)
				return;
			if (err != 0)
				XApp.self.raise_signal("http-err", Integer.toString(err));
			else
			{
				if (file == null)
					XApp.self.raise_signal("http-data", "");
				XApp.self.raise_signal("http-end", "");
			}
		}
	}

	private static XMixed start(Transfer t)
	{
		new Thread(t, "Xurl").start();
		return new XMixed(t);
	}

	/**
	 * Tcl-style options: "-headers" a Tcl list of header lines, "-post" a file whose bytes are the
	 * body of a POST, "-binary" true to read the reply one char per byte.
	 */
	private static XMixed open(String url, String[] opts)
	{
		Transfer t = new Transfer();
		t.url = url;
		for (int i = 0; i + 1 < opts.length; i += 2)
		{
			if (opts[i].equals("-headers"))
				t.headers = XListString.makeArray(XListString.New(opts[i + 1]));
			else if (opts[i].equals("-post"))
				t.post = opts[i + 1];
			else if (opts[i].equals("-binary"))
				t.binary = XMixed.New(opts[i + 1]).asBool();
		}
		return start(t);
	}

	public static XMixed open(String url)
	{
		return open(url, new String[0]);
	}

	public static XMixed open(String url, String o1, String v1, String o2, String v2)
	{
		return open(url, new String[] { o1, v1, o2, v2 });
	}

	public static XMixed open(String url, String o1, String v1, String o2, String v2, String o3, String v3)
	{
		return open(url, new String[] { o1, v1, o2, v2, o3, v3 });
	}

	/**
	 * GETs url into the file localFile; only http-end or http-err follow.
	 */
	public static XMixed copy(String url, String localFile)
	{
		Transfer t = new Transfer();
		t.url = url;
		t.file = localFile;
		return start(t);
	}

	/**
	 * The data that arrived since the last read.
	 */
	public static String read(XMixed hd)
	{
		Transfer t = (Transfer)hd.asObject();
		synchronized (t)
		{
			String s = t.data.toString();
			t.data.setLength(0);
			return s;
		}
	}

	/**
	 * Ends the transfer; a transfer still running reports nothing more.
	 */
	public static void close(XMixed hd)
	{
		if (hd != null && hd.asObject() instanceof Transfer)
			((Transfer)hd.asObject()).closed = true;
	}

	/**
	 * The BlackBerry transport choice; Android has one network.
	 */
	public static void option(String name, String value)
	{
	}
}
