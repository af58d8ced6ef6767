package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the launcher's download server, which can't be had here. It answers
 * GET /soft.ashx/softurlV2 with the bytes of FOLDER/PACKAGENAME.apk, where PACKAGENAME is the
 * request's packagename parameter, and 404 where there is no such file.
 * Run on its own: java -cp target/test-classes stub.DownloadServer PORT FOLDER
 */
public class DownloadServer {

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/soft.ashx/softurlV2", exchange -> {
			File file = new File(folder, packageName(exchange) + ".apk");
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	private static String packageName(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("packagename=")) {
				return URLDecoder.decode(pair.substring("packagename=".length()), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
	}
}
