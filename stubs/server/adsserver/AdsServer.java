/*
 * Stand-in for the maker's ads and stats server (stubs/, not the real service), on the JDK's
 * HttpServer. It answers AdsApi.Api_server with the campaign JSON in the config file it is given,
 * records each slno posted to AdsApi.Api_server_clicks, serves the image files of its images
 * folder by name, and records each install report sent to /saveappcount.php and the path of
 * every request. While it runs, the
 * JVM's http.proxyHost/http.proxyPort settings send the app's requests to it; it prints what it
 * records, and its lists read it back.
 */
package adsserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.minemex.cityphotoframes.ads.AdsApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdsServer {

	public final List<String> clicks = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final File config;
	private final File images;
	private final HttpServer server;

	public AdsServer(File config, File images) throws IOException {
		this.config = config;
		this.images = images;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		byte[] reply = new byte[0];
		int status = 200;
		if (path.equals(URI.create(AdsApi.Api_server).getPath())) {
			reply = Files.readAllBytes(config.toPath());
		} else if (path.equals(URI.create(AdsApi.Api_server_clicks).getPath())) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String slno = params(form).get("slno");
			System.out.println("ads server: click on slno " + slno);
			clicks.add(slno);
		} else if (path.equals("/saveappcount.php")) {
			Map<String, String> report = params(exchange.getRequestURI().getRawQuery());
			System.out.println("ads server: install report " + report);
			installs.add(report);
		} else {
			File image = new File(images, path.substring(path.lastIndexOf('/') + 1));
			if (image.isFile()) {
				reply = Files.readAllBytes(image.toPath());
			} else {
				status = 404;
			}
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
