/*
 * Stand-in for the label's web server and Facebook's Graph API, which can't be had here.
 * It serves the files of stubs/www/<host>/<path> on 127.0.0.1: HTTP on port 80 and HTTPS on 443,
 * with the key store that the JVM trusts (javax.net.ssl.trustStore), made at build time for graph.facebook.com.
 * Each answer has a Content-Length; a file it lacks is a 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServer implements HttpHandler {

	private static final File ROOT = new File("stubs/www");

	/** "host/path" of every request answered, in order */
	public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

	private static boolean sStarted = false;

	public static synchronized void start() throws Exception {
		if (sStarted) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", new WebServer());
		http.start();

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", new WebServer());
		https.start();
		sStarted = true;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// The query string is dropped, so one file answers every query on a path, unlike the Graph
		// API, whose answers depend on its parameters.
		String request = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")
				+ exchange.getRequestURI().getPath();
		File file = new File(ROOT, request);
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
		int status = file.isFile() ? 200 : 404;
		REQUESTS.add(request);
		System.out.println("WebServer: " + exchange.getRequestMethod() + " " + request + " " + status);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
