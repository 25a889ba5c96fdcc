package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Stand-in for the game-center server, which is not part of this project. It answers the form
 * posts the app sends (api, param) with {"code": 0 or 1, "data": {...}}: submitscore, changenickname,
 * leaderboard, featuregame and allgames, computed from what was submitted and from games.json
 * beside it. It keeps users in memory and serves the images in img/ under /image/.
 */
public class GameCenterServer {

	static final int SUCCESS = 0;
	static final int ERROR = 1;

	static class User {
		String id;
		String nickname;
		long best;
	}

	private final HttpServer server;
	private final File folder;
	private final Map<String, User> users = new LinkedHashMap<>();

	public GameCenterServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::api);
		server.createContext("/image/", this::image);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new GameCenterServer(port, new File("stubs/server/gameserver")).start();
		System.out.println("Game-center stand-in on http://localhost:" + port + "/");
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Object param = JSONValue.parse(form.getOrDefault("param", "{}"));
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/image/";
		JSONObject data = answer(form.get("api"), param instanceof JSONObject ? (JSONObject) param : new JSONObject(), base);
		JSONObject reply = new JSONObject();
		reply.put("code", data == null ? ERROR : SUCCESS);
		reply.put("data", data == null ? new JSONObject() : data);
		send(exchange, 200, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The reply's data, or null for the error code.
	 */
	public synchronized JSONObject answer(String api, JSONObject param, String imageBase) throws IOException {
		JSONObject data = new JSONObject();
		User user = users.get(param.get("user-id"));
		if ("submitscore".equals(api) && param.get("submit-score") instanceof Number) {
			if (user == null) {
				user = new User();
				user.id = "user-" + (users.size() + 1);
				user.nickname = "Player " + (users.size() + 1);
				users.put(user.id, user);
			}
			user.best = Math.max(user.best, ((Number) param.get("submit-score")).longValue());
			long timeStamp = new File(folder, "games.json").lastModified();
			data.put("user-id", user.id);
			data.put("user-nickname", user.nickname);
			data.put("score", String.valueOf(user.best));
			data.put("feature-timestamp", timeStamp);
			data.put("all-timestamp", timeStamp);
		} else if ("changenickname".equals(api)) {
			String nickname = (String) param.get("nickname");
			if (user == null || nickname == null || nickname.trim().isEmpty()) {
				return null;
			}
			user.nickname = nickname;
			data.put("user-nickname", nickname);
		} else if ("leaderboard".equals(api)) {
			List<User> ranked = new ArrayList<>(users.values());
			ranked.sort((a, b) -> Long.compare(b.best, a.best));
			JSONArray top = new JSONArray();
			for (User u : ranked.subList(0, Math.min(10, ranked.size()))) {
				JSONObject row = new JSONObject();
				row.put("nickname", u.nickname);
				row.put("score", u.best);
				top.add(row);
			}
			data.put("top", top);
			if (user != null) {
				data.put("rank", ranked.indexOf(user) + 1);
			}
		} else if ("featuregame".equals(api) || "allgames".equals(api)) {
			JSONObject games = (JSONObject) JSONValue.parse(new FileReader(new File(folder, "games.json")));
			for (Object game : (JSONArray) games.get("games")) {
				((JSONObject) game).put("image", imageBase + ((JSONObject) game).get("image"));
			}
			if ("allgames".equals(api)) {
				data.put("games", games.get("games"));
			} else {
				data = (JSONObject) ((JSONArray) games.get("games")).get(((Number) games.get("feature")).intValue());
			}
		} else {
			return null;
		}
		return data;
	}

	private void image(HttpExchange exchange) throws IOException {
		File file = new File(new File(folder, "img"), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
