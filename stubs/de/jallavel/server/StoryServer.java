/*
 * Stand-in for the story server (the game's server), written for this project. It serves a folder
 * of .qsr files at http://127.0.0.1:<port>/stories for the requests the story selector makes.
 * Plain Java (JDK HttpServer), no Android classes.
 */
package de.jallavel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.jallavel.server.model.Story;
import de.jallavel.server.model.StoryList;
import de.jallavel.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Answers {@code /stories?mode=getStoriesList} with a serialized {@link StoryList} of the
 * folder's .qsr files (id and name: the file name without .qsr, sorted), {@code getImg&id=} and
 * {@code getTxt&id=} with that story's abstract.png and abstract.html, {@code getQsr&id=} with
 * the file itself. An unknown id or mode answers 404.
 *
 * <pre>java -cp target/classes de.jallavel.server.StoryServer /sdcard/jallavel 8642</pre>
 */
public class StoryServer {

	private final File folder;
	private final HttpServer server;

	public StoryServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/stories", this::handle);
	}

	public static void main(String[] args) throws IOException {
		new StoryServer(new File(args[0]), Integer.parseInt(args[1])).start();
		System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + args[1] + "/stories");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The ids of the folder's .qsr files, sorted. */
	private List<String> ids() {
		List<String> ids = new ArrayList<String>();
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isFile() && file.getName().endsWith(".qsr"))
				ids.add(file.getName().substring(0, file.getName().length() - 4));
		}
		Collections.sort(ids);
		return ids;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String mode = query.get("mode");
		String id = query.get("id");
		byte[] body = null;
		if ("getStoriesList".equals(mode)) {
			StoryList list = new StoryList();
			for (String each : ids()) {
				Story story = new Story();
				story.setId(each);
				story.setName(each);
				list.getStories().add(story);
			}
			body = Utility.serializableToByteArray(list);
		} else if (id != null && ids().contains(id)) {
			File qsr = new File(folder, id + ".qsr");
			if ("getQsr".equals(mode))
				body = Files.readAllBytes(qsr.toPath());
			else if ("getImg".equals(mode))
				body = entry(qsr, "abstract.png");
			else if ("getTxt".equals(mode))
				body = entry(qsr, "abstract.html");
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** The named entry of the story's zip, or null when it has none. */
	private static byte[] entry(File qsr, String name) throws IOException {
		ZipFile zip = new ZipFile(qsr);
		try {
			ZipEntry entry = zip.getEntry(name);
			if (entry == null)
				return null;
			InputStream in = zip.getInputStream(entry);
			byte[] bytes = in.readAllBytes();
			in.close();
			return bytes;
		} finally {
			zip.close();
		}
	}
}
