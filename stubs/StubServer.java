/*
 * StubServer: a stand-in, for tests and tries on this machine, for the servers the app reaches:
 * the content server (the Bible text and weekly studies of each language, served from
 * stubs/content/<lang>/), Twitter (/twitter/: OAuth 1.0a, home timeline and tweets, as twitter4j
 * reads them) and Facebook (/facebook/: the OAuth dialog and me/feed). Authorization is approved
 * at once; tokens are made per login and kept, with the posts, in memory; an unknown token gets
 * 401. JDK only; start it with `java stubs/StubServer.java [port]` from the project root (port
 * 8765 by default, as the app's settings strings say).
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** Twitter's request tokens and their callbacks; the access tokens and posts of each network, newest first. */
	static final Map<String, String> callbacks = new HashMap<>();
	static final Set<String> tweetTokens = new HashSet<>(), feedTokens = new HashSet<>();
	static final List<String> tweets = new ArrayList<>(), feed = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/content/", StubServer::content);
		server.createContext("/twitter/", StubServer::twitter);
		server.createContext("/facebook/", StubServer::facebook);
		server.start();
		System.out.println("StubServer listening on localhost:" + port);
	}

	/** GET /content/<lang>/<file>: the file under stubs/content, 404 for what it lacks. */
	static void content(HttpExchange exchange) throws IOException {
		Path root = Paths.get("stubs", "content").toAbsolutePath().normalize();
		Path file = root.resolve(exchange.getRequestURI().getPath().substring("/content/".length())).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8", Files.readString(file));
	}

	/** Twitter: oauth/request_token, oauth/authorize, oauth/access_token, 1.1/statuses/home_timeline.json and update.json. */
	static void twitter(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/twitter/".length());
		String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String token = param(auth, "oauth_token"), body = body(exchange);
		if (path.equals("oauth/request_token")) {
			String request = UUID.randomUUID().toString();
			callbacks.put(request, param(body, "oauth_callback"));
			// Every token secret here is the fixed word secret, and request signatures are never
			// checked, unlike Twitter, which rejects a request whose OAuth signature doesn't
			// match.
			send(exchange, 200, "text/plain", "oauth_token=" + request + "&oauth_token_secret=secret&oauth_callback_confirmed=true");
		} else if (path.equals("oauth/authorize") && callbacks.containsKey(token = param(exchange.getRequestURI().getRawQuery(), "oauth_token")))
			redirect(exchange, callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=verifier");
		else if (path.equals("oauth/access_token") && callbacks.remove(token) != null) {
			// The oauth_verifier is not checked, unlike Twitter, which refuses an access token for
			// a wrong verifier; any pending request token is exchanged.
			tweetTokens.add(token = UUID.randomUUID().toString());
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret&user_id=1&screen_name=reader");
		} else if (!path.startsWith("1.1/statuses/") || !tweetTokens.contains(token))
			send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		else if (path.endsWith("update.json")) {
			tweets.add(0, param(body, "status"));
			// Tweet ids are just the tweet count, and the JSON has only id and text, unlike
			// Twitter's unique ids and full tweet objects.
			send(exchange, 200, "application/json", status(tweets.size(), tweets.get(0)));
		} else {
			List<String> timeline = new ArrayList<>();
			for (int x = 0; x < tweets.size(); x++)
				timeline.add(status(tweets.size() - x, tweets.get(x)));
			send(exchange, 200, "application/json", "[" + String.join(",", timeline) + "]");
		}
	}

	/** Facebook: dialog/oauth (redirects with an access token in the fragment) and me/feed, GET and POST. */
	static void facebook(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/facebook/".length());
		String query = exchange.getRequestURI().getRawQuery() + "&" + body(exchange), token = UUID.randomUUID().toString();
		if (path.equals("dialog/oauth")) {
			feedTokens.add(token);
			// client_id and redirect_uri are not checked, unlike Facebook, which refuses a
			// redirect URI that isn't registered for the app.
			redirect(exchange, param(query, "redirect_uri") + "#access_token=" + token + "&expires_in=5183999");
		} else if (!path.equals("me/feed") || !feedTokens.contains(param(query, "access_token")))
			send(exchange, 401, "application/json", "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
		else if (exchange.getRequestMethod().equals("POST")) {
			feed.add(0, param(query, "message"));
			send(exchange, 200, "application/json", "{\"id\":\"1_" + feed.size() + "\"}");
		} else {
			List<String> data = new ArrayList<>();
			for (int x = 0; x < feed.size(); x++)
				data.add("{\"id\":\"1_" + (feed.size() - x) + "\",\"message\":" + quote(feed.get(x)) + "}");
			send(exchange, 200, "application/json", "{\"data\":[" + String.join(",", data) + "]}");
		}
	}

	/** A tweet as twitter4j reads it. */
	static String status(long id, String text) {
		return "{\"id\":" + id + ",\"text\":" + quote(text) + "}";
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A parameter of a query, a form or an OAuth header (name="value"), decoded; null when missing. */
	static String param(String text, String name) {
		Matcher m = Pattern.compile("(?:^|[&?,\\s])" + name + "=\"?([^&\",]*)").matcher(String.valueOf(text));
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
