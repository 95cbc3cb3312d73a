// Stands in for the app's server (init1's http://www.sync-server.example) on 127.0.0.1, written
// from what the app sends and reads: /cgi-bin/extras lists the modules of its folder, /modules/
// serves their files, /cgi-bin/news and /cgi-bin/guide answer a small page, /cgi-bin/noteapi
// checks accounts and syncs margin notes and notebooks. One handler a path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyncServer
{
	final HttpServer http;
	final File modules;
	final Map<String, String> users = new HashMap<String, String>();
	final Map<String, Synced> synced = new HashMap<String, Synced>();

	/**
	 * Serves the modules of the folder modules on a free port: a module is a subfolder, its name
	 * the title, its file "version" the version, its other files those to download. The file users
	 * has the accounts it knows, a user name and its password a line.
	 */
	public SyncServer(File modules, File users) throws IOException
	{
		this.modules = modules;
		for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8))
			if (line.trim().length() > 0)
				this.users.put(line.trim().split("\\s+")[0], line.trim().split("\\s+")[1]);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/cgi-bin/extras", this::extras);
		http.createContext("/modules/", this::file);
		http.createContext("/cgi-bin/news", e -> reply(e, 200, page("News", "No news yet.")));
		http.createContext("/cgi-bin/guide", e -> reply(e, 200, page("Guide", "Tap Read to read a chapter.")));
		http.createContext("/cgi-bin/noteapi", this::noteapi);
		http.start();
	}

	/**
	 * The address to give the app as the system property "server".
	 */
	public String address()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	static byte[] page(String title, String text)
	{
		return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
			+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange e, int status, byte[] body) throws IOException
	{
		e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = e.getResponseBody())
		{
			os.write(body);
		}
	}

	/**
	 * A header line, then one Tcl list a module: {title} version {folder/file checksum kb} ...,
	 * the checksum and KB as Xos.sum computes them.
	 */
	void extras(HttpExchange e) throws IOException
	{
		StringBuilder sb = new StringBuilder("OK\n");
		File[] dirs = modules.listFiles(File::isDirectory);
		Arrays.sort(dirs);
		for (File dir : dirs)
		{
			sb.append('{').append(dir.getName()).append("} ");
			sb.append(new String(Files.readAllBytes(new File(dir, "version").toPath()), StandardCharsets.UTF_8).trim());
			File[] files = dir.listFiles(f -> f.isFile() && !f.getName().equals("version"));
			Arrays.sort(files);
			for (File f : files)
			{
				byte[] b = Files.readAllBytes(f.toPath());
				int sum = 0;
				for (byte c : b)
					sum = ((sum >> 1) + ((sum & 1) << 15) + (c & 0xFF)) & 0xFFFF;
				sb.append(" {").append(dir.getName()).append('/').append(f.getName()).append(' ').append(sum)
					.append(' ').append((b.length + 1023) / 1024).append('}');
			}
			sb.append('\n');
		}
		reply(e, 200, sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * /modules/folder/file: the file's bytes.
	 */
	void file(HttpExchange e) throws IOException
	{
		File f = new File(modules, e.getRequestURI().getPath().substring("/modules/".length()));
		if (f.isFile())
			reply(e, 200, Files.readAllBytes(f.toPath()));
		else
			reply(e, 404, new byte[0]);
	}

	/**
	 * One record the server keeps; the snapshots of the versions share it, so a record number the
	 * client last received finds the record still.
	 */
	static final class Rec
	{
		byte[] data;

		Rec(byte[] data)
		{
			this.data = data;
		}
	}

	/**
	 * The records of one user's file of one kind (cmd newsync or nbsync), with the list of
	 * records as it was at each version. A new file starts with the five header records the app
	 * writes in its own new files, the account in the first; version 0, which a client that never
	 * synced has (it removes its own headers then), had no records.
	 */
	static final class Synced
	{
		final List<Rec> recs = new ArrayList<Rec>();
		final List<List<Rec>> versions = new ArrayList<List<Rec>>(List.of(new ArrayList<Rec>()));

		Synced(String cmd, String usr, String file)
		{
			String title = file.substring(0, file.length() - 3);
			if (cmd.equals("newsync"))
			{
				recs.add(new Rec(pack(-1, -1, 1, usr, title)));
				recs.add(new Rec(pack(-1, -1, "0")));
				for (int i = 0; i < 3; i++)
					recs.add(new Rec(pack(-1, -1)));
			}
			else
			{
				recs.add(new Rec(pack(1, usr, title, "")));
				recs.add(new Rec(pack("0", "0", "0", "0")));
				recs.add(new Rec(pack("1")));
				recs.add(new Rec(pack()));
				recs.add(new Rec(pack()));
			}
		}
	}

	/**
	 * A record as the app packs it: an Integer as a big-endian int, a String in UTF-8 ending in
	 * a NUL.
	 */
	static byte[] pack(Object... fields)
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Object f : fields)
			if (f instanceof Integer)
			{
				int n = (Integer)f;
				b.write(n >> 24);
				b.write(n >> 16);
				b.write(n >> 8);
				b.write(n);
			}
			else
			{
				b.writeBytes(((String)f).getBytes(StandardCharsets.UTF_8));
				b.write(0);
			}
		return b.toByteArray();
	}

	/**
	 * GET ?cmd=veracc&usr=&pw= checks an account: E00000002 an unknown user, E0000000D a wrong
	 * password, else OK. A POST is a sync (see sync).
	 */
	void noteapi(HttpExchange e) throws IOException
	{
		String reply;
		if (e.getRequestMethod().equals("POST"))
			reply = sync(new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		else
		{
			Map<String, String> q = new HashMap<String, String>();
			String query = e.getRequestURI().getRawQuery();
			for (String kv : (query == null ? "" : query).split("&"))
				if (kv.indexOf('=') > 0)
					q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
			if (!"veracc".equals(q.get("cmd")))
				reply = "E00000001";
			else if (!users.containsKey(q.get("usr")))
				reply = "E00000002";
			else if (!users.get(q.get("usr")).equals(q.get("pw")))
				reply = "E0000000D";
			else
				reply = "OK";
		}
		reply(e, 200, reply.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * The text of the form field name of a multipart body.
	 */
	static String field(String body, String name)
	{
		int at = body.indexOf("name=\"" + name + "\"\r\n\r\n");
		if (at < 0)
			return "";
		at = body.indexOf("\r\n\r\n", at) + 4;
		return body.substring(at, body.indexOf("\r\n", at));
	}

	/**
	 * A multipart body with the fields cmd, usr, file, ts (the version the client last received)
	 * and syncdata: the client's changes to the records of that version, "W" record length bytes
	 * (a change), "D" record (a delete), "S" sort-key "02i" NUL length bytes (a margin note, put
	 * in the order of its first int) or "I" record length bytes (a notebook entry, put at its
	 * number), up to ".". They are applied, the version goes up, and the reply is "V" and the
	 * version, then the commands that replace the client's records of its version by the
	 * server's: a "D" for each of them (the client counts deletes done into the numbers, so
	 * D0000, D0001, ... each delete the first), an "I" for each record, and ".".
	 */
	synchronized String sync(String body)
	{
		String cmd = field(body, "cmd"), usr = field(body, "usr"), file = field(body, "file");
		if (!users.containsKey(usr))
			return "E00000002";
		if (!cmd.equals("newsync") && !cmd.equals("nbsync"))
			return "E00000001";
		Synced s = synced.computeIfAbsent(usr + "\n" + cmd + "\n" + file, k -> new Synced(cmd, usr, file));
		int ts = Integer.parseInt(field(body, "ts"));
		if (ts >= s.versions.size())
			return "E00000003";
		List<Rec> known = s.versions.get(ts);
		int pos = body.indexOf("\r\n\r\n", body.indexOf("filename=\"sync.bin\"")) + 4;
		while (body.charAt(pos) != '.')
		{
			char c = body.charAt(pos);
			int recno = c == 'S' ? 0 : Integer.parseInt(body.substring(pos + 1, pos + 5), 16);
			if (c == 'D')
			{
				s.recs.remove(known.get(recno));
				pos += 5;
				continue;
			}
			int sort = c == 'S' ? (int)Long.parseLong(body.substring(pos + 1, pos + 9), 16) : 0;
			pos += c == 'S' ? 13 : 5;
			int len = Integer.parseInt(body.substring(pos, pos + 4), 16);
			byte[] data = body.substring(pos + 4, pos + 4 + len).getBytes(StandardCharsets.ISO_8859_1);
			pos += 4 + len;
			if (c == 'W')
				known.get(recno).data = data;
			else if (c == 'I')
				s.recs.add(Math.min(ts == 0 ? recno + 5 : recno, s.recs.size()), new Rec(data));
			else
			{
				int i = 0;
				while (i < s.recs.size() && first(s.recs.get(i).data) <= sort)
					i++;
				s.recs.add(i, new Rec(data));
			}
		}
		s.versions.add(new ArrayList<Rec>(s.recs));
		StringBuilder sb = new StringBuilder(String.format("V%08X", s.versions.size() - 1));
		for (int i = 0; i < known.size(); i++)
			sb.append(String.format("D%04X", i));
		for (int i = 0; i < s.recs.size(); i++)
			sb.append(String.format("I%04X%04X", i, s.recs.get(i).data.length))
				.append(new String(s.recs.get(i).data, StandardCharsets.ISO_8859_1));
		return sb.append('.').toString();
	}

	/**
	 * The first big-endian int of a margin note, its sort key.
	 */
	static int first(byte[] data)
	{
		return (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
	}
}
