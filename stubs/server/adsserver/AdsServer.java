/*
 * Stand-in for the maker's ads and stats server (stubs/, not the real service), on the JDK's
 * HttpServer. It answers AdsApi.Api_server with the campaign JSON in the config file it is given,
 * records each slno posted to AdsApi.Api_server_clicks, serves the image files of its images
 * folder by name, and records each install report sent to /saveappcount.php over HTTPS and the
 * path of every request. While it runs, the JVM's http.proxyHost/http.proxyPort settings send
 * the app's requests to it, and its https.proxyHost/https.proxyPort settings tunnel HTTPS to its
 * HttpsServer, whose certificate for stats.example keytool makes and the JVM trusts; it prints
 * what it records, and its lists read it back.
 */
package adsserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.minemex.cityphotoframes.ads.AdsApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class AdsServer {

	public final List<String> clicks = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final File config;
	private final File images;
	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;
	private static SSLContext tls;

	public AdsServer(File config, File images) throws IOException {
		this.config = config;
		this.images = images;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/", this::handle);
		secure.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		new Thread(this::tunnel).start();
		System.setProperty("https.proxyHost", tunnel.getInetAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop(0);
		secure.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
		}
	}

	// a key pair for stats.example, made once by the JDK's keytool, and a context that trusts it
	private static synchronized SSLContext tls() throws IOException {
		if (tls == null) {
			File store = File.createTempFile("stats", ".p12");
			store.delete();
			store.deleteOnExit();
			try {
				new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
						"-keystore", store.getPath(), "-storepass", "stand-in", "-alias", "stats", "-keyalg", "RSA",
						"-dname", "CN=stats.example", "-ext", "SAN=dns:stats.example", "-validity", "2")
						.inheritIO().start().waitFor();
				KeyStore keys = KeyStore.getInstance(store, "stand-in".toCharArray());
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, "stand-in".toCharArray());
				TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trust.init(keys);
				tls = SSLContext.getInstance("TLS");
				tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
			} catch (GeneralSecurityException | InterruptedException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	// answers each CONNECT and then carries its bytes both ways to the HttpsServer
	private void tunnel() {
		while (true) {
			try {
				Socket client = tunnel.accept();
				InputStream in = client.getInputStream();
				for (int c, seen = 0; seen < 4 && (c = in.read()) != -1;) {
					seen = c == (seen % 2 == 0 ? '\r' : '\n') ? seen + 1 : 0;
				}
				Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				pipe(in, target.getOutputStream(), target);
				pipe(target.getInputStream(), client.getOutputStream(), client);
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void pipe(InputStream from, OutputStream to, Socket toSocket) {
		Thread copy = new Thread(() -> {
			try (toSocket) {
				from.transferTo(to);
			} catch (IOException e) {
			}
		});
		copy.setDaemon(true);
		copy.start();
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
		} else if (path.equals("/saveappcount.php") && exchange instanceof HttpsExchange) {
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
