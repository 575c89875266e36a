/*
 * Stand-in for the game's own high-score server, which cannot be had: a small HTTP server on a
 * port of this machine that answers the requests the game makes, from the data files beside it.
 *
 *   /highscore/?ctrl=gameinfo              gameinfo.txt, in the format of the game's /code.dat
 *   /highscore/?ctrl=list&name=N&page=P    the games of games.txt whose name holds N (any case),
 *                                          four a page, one line each; an empty page ends the list
 *   /highscore/?ctrl=detail&id=I           detail/I.txt: title, text, description, then one
 *                                          imagePath#caption line a screenshot
 *   /highscore/img/F                       the image img/F
 *
 * Run from the project's root: java stubs/highscore/HighScoreServer.java [port [dataDir]]
 * (port 8765 and dataDir stubs/highscore by default).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer {
	static final int PAGE_SIZE = 4;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/highscore");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/highscore/", exchange -> answer(exchange, data));
		server.start();
		System.out.println("High-score server stand-in on port " + port + ", data in " + data);
	}

	static void answer(HttpExchange exchange, Path data) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/highscore/img/")) {
				send(exchange, file(data.resolve("img"), path.substring("/highscore/img/".length())));
				return;
			}
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String ctrl = query.getOrDefault("ctrl", "");
			if (ctrl.equals("gameinfo")) {
				send(exchange, file(data, "gameinfo.txt"));
			} else if (ctrl.equals("list")) {
				send(exchange, list(data, query.getOrDefault("name", ""), Integer.parseInt(query.getOrDefault("page", "1"))));
			} else if (ctrl.equals("detail")) {
				send(exchange, file(data.resolve("detail"), query.getOrDefault("id", "") + ".txt"));
			} else {
				send(exchange, null);
			}
		} catch (RuntimeException e) {
			send(exchange, null);
		}
	}

	static byte[] list(Path data, String name, int page) throws IOException {
		StringBuilder out = new StringBuilder();
		int match = 0;
		for (String line : Files.readAllLines(data.resolve("games.txt"), StandardCharsets.UTF_8)) {
			String[] fields = line.split("#");
			if (fields.length < 6 || !fields[1].toLowerCase().contains(name.toLowerCase())) {
				continue;
			}
			if (match / PAGE_SIZE == page - 1) {
				out.append(line).append('\n');
			}
			match++;
		}
		return out.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The bytes of the file of that name in the folder, or null when there is none. */
	static byte[] file(Path folder, String name) throws IOException {
		Path file = folder.resolve(name).normalize();
		if (!file.startsWith(folder.normalize()) || !Files.isRegularFile(file)) {
			return null;
		}
		return Files.readAllBytes(file);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** Sends the body with 200, or 404 when it is null. */
	static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
