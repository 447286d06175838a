package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's story server, which is not rebuilt: a plain HTTP file server on
 * 127.0.0.1 serving one folder by GET, with a Content-Length, and 404 for a missing file.
 * stubs/story_data holds the sample stories it serves.
 */
public class StoryHost
{
	HttpServer server;
	public final File folder;

	public StoryHost(File folder) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath();
			File f = new File(folder, name.substring(name.lastIndexOf('/') + 1));
			if (!exchange.getRequestMethod().equals("GET") || !f.isFile())
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(f.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
	}

	/** The address the app's setting points at, ending in a slash. */
	public String link()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/Data_truyen/";
	}

	public void stop()
	{
		server.stop(0);
	}
}
