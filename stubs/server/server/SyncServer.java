// Stands in for the app's server (init1's http://www.sync-server.example) on 127.0.0.1, written
// from what the app sends and reads: /cgi-bin/extras lists the modules of its folder, /modules/
// serves their files, /cgi-bin/news and /cgi-bin/guide answer a small page. One handler a path.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class SyncServer
{
	final HttpServer http;
	final File modules;

	/**
	 * Serves the modules of the folder modules on a free port: a module is a subfolder, its name
	 * the title, its file "version" the version, its other files those to download.
	 */
	public SyncServer(File modules) throws IOException
	{
		this.modules = modules;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/cgi-bin/extras", this::extras);
		http.createContext("/modules/", this::file);
		http.createContext("/cgi-bin/news", e -> reply(e, 200, page("News", "No news yet.")));
		http.createContext("/cgi-bin/guide", e -> reply(e, 200, page("Guide", "Tap Read to read a chapter.")));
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
}
