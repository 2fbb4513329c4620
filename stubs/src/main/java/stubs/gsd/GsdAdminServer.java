/*
 * Stand-in for the graceful-shutdown admin server (not available here): a small HTTP server on
 * 127.0.0.1 that answers GET /gsdadminadvanced/gsd/applstatus with the JSON list of ApplHost
 * records it holds for the asked application. The records come from a JSON settings file, read
 * anew on each request: a list of {applName, serverIndex, virtualHostName, status (1 normal,
 * 2 gracefulshutdown, 3 down), graceStartTime, graceEndTime (epoch ms), nodeName}.
 * ownStatus=true gives the hosts of server ownServerIndex, ownStatus=false those of the others.
 */
package stubs.gsd;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GsdAdminServer {

	private final HttpServer server;

	private GsdAdminServer(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on 127.0.0.1 at the port (0 for a free one), answering from the settings file. */
	public static GsdAdminServer start(int port, Path settings) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/gsdadminadvanced/gsd/applstatus", exchange -> answer(exchange, settings));
		server.start();
		return new GsdAdminServer(server);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, Path settings) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		boolean own = Boolean.parseBoolean(query.get("ownStatus"));
		List<JsonObject> hosts = new ArrayList<>();
		for (var element : JsonParser.parseString(Files.readString(settings)).getAsJsonArray()) {
			JsonObject host = element.getAsJsonObject();
			if (host.get("applName").getAsString().equals(query.get("applName"))
					&& own == host.get("serverIndex").getAsString().equals(query.get("ownServerIndex"))) {
				hosts.add(host);
			}
		}
		byte[] body = new Gson().toJson(hosts).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the server: arguments port and settings file. */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
