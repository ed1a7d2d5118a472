// Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine
// that answers the four URLs of strings.xml (nnet_app_info, nnet_title_list, nnet_volume_list,
// nnet_volume) from catalogue.json and settings.json beside it. Every reply is "[encrypt]:"
// followed by Base64 of the AES/ECB/PKCS5Padding ciphertext of its JSON, keyed by encrypt_key.
// The titles' img_url point at /img/, which serves poster.png, a plain placeholder.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parses the catalogue once at construction but reads the settings file again on every app_info
 * request.
 */
public class AppServer {

	/**
	 * Relative paths: they resolve against the working directory, which must be the project root.
	 */
	public static final Path DIR = Paths.get("stubs", "server");
	public static final Path STRINGS = Paths.get("src", "main", "res", "values", "strings.xml");
	/**
	 * Page size shared by slice and pageOf, so the entries returned and total_page agree.
	 */
	static final int PAGE_SIZE = 10;

	private final HttpServer server;
	private final String key;
	private final Path settings;
	private final JsonObject catalogue;

	public AppServer(int port, String key, Path settings, Path catalogue) throws IOException {
		this.key = key;
		this.settings = settings;
		this.catalogue = JsonParser.parseString(Files.readString(catalogue)).getAsJsonObject();
		// Listens on loopback only; with no executor set, requests are handled one at a time on
		// the thread that start creates.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts on the port and with the key that strings.xml names, serving the given settings file. */
	public static AppServer start(Path settings) throws IOException {
		String strings = Files.readString(STRINGS);
		// If the nnet_app_info URL names no port, getPort gives -1 and the socket address throws.
		int port = URI.create(string(strings, "nnet_app_info")).getPort();
		return new AppServer(port, string(strings, "encrypt_key"), settings, DIR.resolve("catalogue.json"));
	}

	static String string(String stringsXml, String name) {
		// Takes the first element of that name and returns its text as written, with no XML
		// entities decoded.
		Matcher m = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(stringsXml);
		if (!m.find()) {
			throw new IllegalArgumentException("no string " + name);
		}
		return m.group(1);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			// Body parameters go in last, so a key in both takes the body's value.
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			JsonElement reply;
			if (path.endsWith("/app_info")) {
				reply = JsonParser.parseString(Files.readString(settings));
			} else if (path.endsWith("/title_list")) {
				reply = titleList(params.getOrDefault("category", ""), params.get("keyword"), page(params));
			} else if (path.endsWith("/volume_list")) {
				reply = volumeList(params.get("tid"), "1".equals(params.get("order_by")), page(params));
			} else if (path.endsWith("/volume")) {
				reply = adjacent(params.get("tid"), Integer.parseInt(params.get("number")), "next".equals(params.get("order")));
			} else if (path.startsWith("/img/")) {
				send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("poster.png")));
				return;
			} else {
				send(exchange, 404, "not found");
				return;
			}
			// Only JSON replies are encrypted; the poster and the errors go out as plain bytes.
			send(exchange, 200, "[encrypt]:" + encrypt(reply.toString()));
		} catch (Exception e) {
			// Any failure, such as a missing number, a page below 1 or a bad key, becomes a plain
			// 500 carrying the exception's text.
			send(exchange, 500, String.valueOf(e));
		}
	}

	private static int page(Map<String, String> params) {
		// Pages count from 1; page 0 gives slice a negative start and subList throws.
		return Integer.parseInt(params.getOrDefault("page", "1"));
	}

	private JsonObject titleList(String category, String keyword, int page) {
		List<JsonObject> titles = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray("titles")) {
			JsonObject t = e.getAsJsonObject();
			boolean keep;
			// Search is case-sensitive and keeps nothing without a keyword; a digit 0 to 5 filters
			// by subject, best and new keep all titles, and other categories keep none.
			if (category.equals("search")) {
				keep = keyword != null && !keyword.isEmpty() && t.get("title").getAsString().contains(keyword);
			} else if (category.matches("[0-5]")) {
				keep = t.get("subject").getAsInt() == Integer.parseInt(category);
			} else {
				keep = category.equals("best") || category.equals("new");
			}
			if (keep) {
				titles.add(t);
			}
		}
		if (category.equals("best")) {
			titles.sort(Comparator.comparingInt(t -> t.get("rank").getAsInt()));
		} else if (category.equals("new")) {
			// reversed covers the whole comparator, so date and then tid both run from largest
			// down; ISO date strings sort as dates do.
			titles.sort(Comparator.comparing((JsonObject t) -> t.get("date").getAsString()).thenComparing(t -> t.get("tid").getAsString()).reversed());
		}
		String newest = newestDate();
		JsonArray list = new JsonArray();
		// Sorted before slicing, so pages follow the chosen order; total_page counts all kept
		// titles.
		for (JsonObject t : slice(titles, page)) {
			JsonObject item = new JsonObject();
			item.addProperty("tid", t.get("tid").getAsString());
			item.addProperty("title", t.get("title").getAsString());
			item.addProperty("img_url", catalogue.get("imageBase").getAsString() + t.get("tid").getAsString() + ".png");
			item.addProperty("rank_state", rankState(t));
			item.addProperty("new_state", isNew(t, newest) ? "Y" : "N");
			list.add(item);
		}
		JsonObject reply = pageOf(page, titles.size(), list);
		reply.addProperty("category", category);
		return reply;
	}

	private JsonObject volumeList(String tid, boolean fromFirst, int page) {
		List<JsonObject> episodes = episodes(tid);
		// Any order_by but 1, missing included, lists the newest episode first; episodes builds a
		// fresh list, so reversing it is local.
		if (!fromFirst) {
			java.util.Collections.reverse(episodes);
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : slice(episodes, page)) {
			list.add(e);
		}
		return pageOf(page, episodes.size(), list);
	}

	private JsonObject adjacent(String tid, int number, boolean next) {
		// Any order but next looks back: number 1 wants episode 0, which never exists, so the
		// reply is just number 0, as it is past the last episode.
		int wanted = next ? number + 1 : number - 1;
		for (JsonObject e : episodes(tid)) {
			if (e.get("number").getAsInt() == wanted) {
				e.remove("new_state");
				e.addProperty("thumbnail", "");
				return e;
			}
		}
		JsonObject none = new JsonObject();
		none.addProperty("number", 0);
		return none;
	}

	/** A title's episodes from 1 up: media of this machine, but where its links name a video site. */
	private List<JsonObject> episodes(String tid) {
		List<JsonObject> episodes = new ArrayList<>();
		for (JsonElement e : catalogue.getAsJsonArray("titles")) {
			JsonObject t = e.getAsJsonObject();
			// Every entry with this tid contributes; an unknown tid gives an empty list.
			if (!t.get("tid").getAsString().equals(tid)) {
				continue;
			}
			int count = t.get("episodes").getAsInt();
			JsonObject links = t.has("links") ? t.getAsJsonObject("links") : new JsonObject();
			for (int n = 1; n <= count; n++) {
				JsonObject item = new JsonObject();
				item.addProperty("tid", tid);
				item.addProperty("title", t.get("title").getAsString() + " " + n + "화");
				item.addProperty("number", n);
				if (links.has(String.valueOf(n))) {
					JsonObject link = links.getAsJsonObject(String.valueOf(n));
					item.addProperty("vid", link.get("vid").getAsString());
					item.addProperty("site", link.get("site").getAsString());
				} else {
					// Without a link, mediaBase .../media/, tid t1 and n 2 give .../media/t1-2.mp4
					// with site url.
					item.addProperty("vid", catalogue.get("mediaBase").getAsString() + tid + "-" + n + ".mp4");
					item.addProperty("site", "url");
				}
				// Only the last episode is marked new.
				item.addProperty("new_state", n == count ? "Y" : "N");
				episodes.add(item);
			}
		}
		return episodes;
	}

	private static <T> List<T> slice(List<T> all, int page) {
		// With 25 items, page 3 gives 20 to 25 and page 4 starts at 25, so it is empty; the result
		// is a view of all, not a copy.
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	private static JsonObject pageOf(int page, int count, JsonArray list) {
		JsonObject reply = new JsonObject();
		reply.addProperty("current_page", page);
		// Rounds up: 25 items give (25 + 9) / 10 = 3 pages; none give 0.
		reply.addProperty("total_page", (count + PAGE_SIZE - 1) / PAGE_SIZE);
		reply.add("list", list);
		return reply;
	}

	/** up, down or bar against the title's last rank; new when it had none. */
	static String rankState(JsonObject t) {
		if (!t.has("lastRank")) {
			return "new";
		}
		// A lower number is a better rank: last rank 5 and rank 3 give diff 2, so up.
		int diff = t.get("lastRank").getAsInt() - t.get("rank").getAsInt();
		return diff > 0 ? "up" : diff < 0 ? "down" : "bar";
	}

	private String newestDate() {
		String newest = "";
		for (JsonElement e : catalogue.getAsJsonArray("titles")) {
			String date = e.getAsJsonObject().get("date").getAsString();
			newest = date.compareTo(newest) > 0 ? date : newest;
		}
		return newest;
	}

	/** New: added within a week of the catalogue's newest title. */
	private static boolean isNew(JsonObject t, String newest) {
		// Inclusive: a title seven days older than the newest is still new, eight days older is
		// not.
		return !java.time.LocalDate.parse(t.get("date").getAsString()).plusDays(7).isBefore(java.time.LocalDate.parse(newest));
	}

	String encrypt(String json) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes must number 16, 24 or 32, or init throws; ECB takes no IV, so the
		// same JSON always gives the same reply.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
	}

	public static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		// Pairs without = or with an empty name are dropped, + decodes to a space and a repeated
		// name keeps its last value.
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, "text/plain; charset=UTF-8", body);
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// A zero length tells the server the body is chunked; closing the stream ends the
		// exchange.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
