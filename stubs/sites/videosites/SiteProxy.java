// Stand-in for the video sites that the player reads over plain http (pandora, daum, dailymotion,
// nate, naver blog and naver video), which can't be reached here: an HTTP proxy on this machine
// that answers those hosts' requests from sites.json beside it, each reply in the shape that
// VodFragment's resolvers read. The JVM's http.proxyHost/http.proxyPort point the app at it.
package videosites;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import appserver.AppServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Parses sites.json once; every reply is built from it per request, and an id missing from it
 * surfaces as a 404.
 */
public class SiteProxy {

	public static final int PORT = 18081;
	/**
	 * Relative to the working directory, like AppServer.DIR.
	 */
	public static final Path DATA = Paths.get("stubs", "sites", "sites.json");

	private final HttpServer server;
	private final JsonObject sites;

	public SiteProxy(int port, Path data) throws IOException {
		sites = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the proxy and points this JVM's plain http at it (this machine's own addresses stay direct). */
	public static SiteProxy start() throws IOException {
		SiteProxy proxy = new SiteProxy(PORT, DATA);
		// The properties are set only once the server is listening, and they cover plain http
		// only, not https.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(PORT));
		return proxy;
	}

	public void stop() {
		server.stop(0);
		// Clears the properties whatever they held before start, so later plain http goes direct.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			// A proxied request carries the absolute URL, so its host is in the URI; a direct
			// request falls back to the Host header.
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			Map<String, String> q = AppServer.form(uri.getRawQuery());
			q.putAll(AppServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = uri.getPath();
			String html = "text/html; charset=UTF-8";
			// Pandora takes three steps: the view page gives fid in strVodMinInfo, getVodUrl
			// trades a matching fid for src, and the embed page gives src too.
			if (host.equals("m.pandora.tv") && "view".equals(q.get("c"))) {
				// Entries are keyed userid-prgid, so ch_userid u and prgid 2001 read entry u-2001.
				JsonObject vod = entry("pandora", q.get("ch_userid") + "-" + q.get("prgid"));
				JsonObject info = new JsonObject();
				info.addProperty("vodexits", true);
				info.addProperty("userid", q.get("ch_userid"));
				info.addProperty("prgid", q.get("prgid"));
				info.addProperty("fid", vod.get("fid").getAsString());
				info.addProperty("resol", vod.get("resol").getAsString());
				info.addProperty("resolArr", vod.get("resol").getAsString());
				info.addProperty("vodSvr", vod.get("vodSvr").getAsString());
				info.addProperty("runtime", vod.get("runtime").getAsString());
				// resol goes out both as a string and as a number, so the entry's resol must be
				// numeric.
				info.addProperty("resol_curr", vod.get("resol").getAsInt());
				// The cookie is a hash of the info, so it is the same for every view of one video.
				exchange.getResponseHeaders().add("Set-Cookie", "PTVSESSID=" + Integer.toHexString(info.toString().hashCode()) + "; path=/");
				AppServer.send(exchange, 200, html, "<html><head><script>var strVodMinInfo = " + info + ";</script></head><body></body></html>");
			} else if (host.equals("m.pandora.tv") && "getVodUrl".equals(q.get("m"))) {
				JsonObject vod = entry("pandora", q.get("userId") + "-" + q.get("prgId"));
				JsonObject reply = new JsonObject();
				// result is true and src given only when the fid matches the one the view page
				// handed out.
				boolean found = vod.get("fid").getAsString().equals(q.get("fid"));
				reply.addProperty("result", found);
				if (found) {
					reply.addProperty("src", vod.get("src").getAsString());
				}
				AppServer.send(exchange, 200, html, reply.toString());
			} else if (host.equals("channel.pandora.tv") && path.equals("/php/embed.fr1.ptv")) {
				JsonObject vod = entry("pandora", q.get("userid") + "-" + q.get("prgid"));
				AppServer.send(exchange, 200, html, "<html><head><script>var vod = \"" + vod.get("src").getAsString() + "\";</script></head></html>");
			} else if (host.equals("videofarm.daum.net") && path.endsWith("/MovieLocation.apixml")) {
				// An unknown vid makes get give null and getAsString throw, which ends as a 404.
				String url = sites.getAsJsonObject("daum").get(q.get("vid")).getAsString();
				AppServer.send(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MovieLocation><url>" + url + "</url></MovieLocation>");
			} else if (host.equals("www.dailymotion.com") && path.startsWith("/embed/video/")) {
				JsonObject qualities = new JsonObject();
				// The id is the path after /embed/video/; each quality name in the entry becomes a
				// one-source mp4 list, in the entry's order.
				for (Entry<String, JsonElement> e : entry("dailymotion", path.substring("/embed/video/".length())).entrySet()) {
					JsonObject source = new JsonObject();
					source.addProperty("type", "video/mp4");
					source.addProperty("url", e.getValue().getAsString());
					JsonArray list = new JsonArray();
					list.add(source);
					qualities.add(e.getKey(), list);
				}
				JsonObject metadata = new JsonObject();
				metadata.add("qualities", qualities);
				JsonObject config = new JsonObject();
				config.add("context", new JsonObject());
				config.add("metadata", metadata);
				AppServer.send(exchange, 200, html, "<html><head><script>window.player = buildPlayer(" + config + ");</script></head><body></body></html>");
			} else if (host.equals("m.pann.nate.com") && path.equals("/video/videoPlayRealTime")) {
				JsonObject reply = new JsonObject();
				reply.addProperty("url", sites.getAsJsonObject("nate").get(q.get("item_seq")).getAsString());
				AppServer.send(exchange, 200, html, reply.toString());
			} else if (host.equals("m.blog.naver.com")) {
				StringBuilder post = new StringBuilder("<html><body>");
				// The path without its slash names the post, and each video id in it becomes a
				// _naverVideo div carrying that video's inKey.
				for (JsonElement vid : sites.getAsJsonObject("naverBlogs").getAsJsonArray(path.substring(1))) {
					String key = entry("naverVideos", vid.getAsString()).get("inKey").getAsString();
					post.append("<div class=\"_naverVideo\" vid=\"").append(vid.getAsString()).append("\" key=\"").append(key).append("\"></div>");
				}
				AppServer.send(exchange, 200, html, post.append("</body></html>").toString());
			} else if (host.equals("blog.naver.com") && path.equals("/MultimediaFLVPlayer.nhn")
					&& sites.getAsJsonObject("naverPlayers").getAsJsonArray(q.get("blogId")).contains(new Gson().toJsonTree(q.get("vid")))) {
				// Reached only when the blog's player list holds the vid, compared as a JSON
				// string; any other vid falls to the 404.
				String key = entry("naverVideos", q.get("vid")).get("inKey").getAsString();
				AppServer.send(exchange, 200, html, "<html><head><script>var qsParam = {};\nqsParam.inKey = '" + key + "';\n</script></head></html>");
			} else if (host.equals("serviceapi.nmv.naver.com") && path.equals("/mobile/getVideoInfo.nhn")) {
				JsonObject video = entry("naverVideos", q.get("videoId"));
				// Either key is enough: a request with the right outKey and no inKey passes, but
				// one with neither matching gets 403.
				if (!video.get("inKey").getAsString().equals(q.get("inKey")) && !video.get("outKey").getAsString().equals(q.get("outKey"))) {
					AppServer.send(exchange, 403, "application/json", "{\"errorCode\":\"INVALID_KEY\"}");
					return;
				}
				JsonArray list = new JsonArray();
				// Each encoding name and source become one list item, in the order the entry gives
				// them.
				for (Entry<String, JsonElement> e : video.getAsJsonObject("encodings").entrySet()) {
					JsonObject encoding = new JsonObject();
					encoding.addProperty("name", e.getKey());
					JsonObject source = new JsonObject();
					source.add("encodingOption", encoding);
					source.addProperty("source", e.getValue().getAsString());
					list.add(source);
				}
				JsonObject videos = new JsonObject();
				videos.add("list", list);
				JsonObject reply = new JsonObject();
				reply.add("videos", videos);
				AppServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString());
			} else {
				AppServer.send(exchange, 404, html, "not found");
			}
		} catch (Exception e) {
			// Every failure, an unknown id included, becomes a 404 with the exception's text,
			// where AppServer would answer 500.
			AppServer.send(exchange, 404, "text/plain", "not found: " + e);
		}
	}

	private JsonObject entry(String site, String id) {
		// Gives null for an unknown id, which the callers' get then turns into an exception; an
		// unknown site throws here.
		return sites.getAsJsonObject(site).getAsJsonObject(id);
	}
}
