// Stand-in for the real status server that the Client-Server mode asks (unnamed.StatusClient), which
// can't be had. It is a small HTTP server on 127.0.0.1 that answers POST or GET
// /bw-sdk/status/user/<name>.json from the users and method ids it was started with:
// {"result":{"status":"OK","message":"2&4"}} for a known user, a status other than OK otherwise.
// Point the app at it with unnamed.Config.statusServerUrl = server.getUrl().
// By hand: java -cp <classes> bwsdk.StatusServer 8080 'alice=2&4' 'bob=2'
package bwsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StatusServer {

	private static final String PATH = "/bw-sdk/status/user/";

	private final Map<String, String> methodsByUser;
	private final HttpServer server;

	/**
	 * Starts the server on 127.0.0.1.
	 * @param port the port, 0 for any free one
	 * @param methodsByUser user name to its method ids joined with '&', e.g. "2&4"
	 */
	public StatusServer(int port, Map<String, String> methodsByUser) throws IOException {
		this.methodsByUser = new HashMap<String, String>(methodsByUser);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::answer);
		server.start();
	}

	/** Base address for Config.statusServerUrl. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		String method = exchange.getRequestMethod();
		byte[] body = new byte[0];
		int code = 404;
		if (name.endsWith(".json") && ("POST".equals(method) || "GET".equals(method))) {
			String methods = methodsByUser.get(name.substring(0, name.length() - ".json".length()));
			String result = methods != null
					? "{\"status\":\"OK\",\"message\":\"" + methods + "\"}"
					: "{\"status\":\"NOT_ENROLLED\",\"message\":\"User not enrolled\"}";
			body = ("{\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
			code = 200;
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: port, then one name=ids per user (ids joined with '&'). */
	public static void main(String[] args) throws IOException {
		Map<String, String> users = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			users.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		StatusServer server = new StatusServer(Integer.parseInt(args[0]), users);
		System.out.println("Status server on " + server.getUrl() + " for " + users.keySet());
	}
}
