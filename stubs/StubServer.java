/*
 * StubServer: a stand-in, for tests and tries on this machine, for the servers the app reaches:
 * the content server (the Bible text and weekly studies of each language, served from
 * stubs/content/<lang>/). JDK only; start it with `java stubs/StubServer.java [port]` from the
 * project root (port 8765 by default, as the app's settings strings say).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/content/", StubServer::content);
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

	static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
