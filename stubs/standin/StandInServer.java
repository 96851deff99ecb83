/*
 * Stand-in, for tests and tries only: one loopback server for the two servers
 * that 7-Laugh talks to and that can't be had here.
 * - The account service: SOAP LoginUser and RegisterUser at
 *   /service/SecurityService.asmx, users kept in memory.
 * - The Twitter API as twitter4j 2.1.12 calls it: OAuth request_token,
 *   authenticate (redirects to CALLBACK with an oauth_verifier), access_token
 *   (only for a verifier it issued) and 1/statuses/update.json (keeps the
 *   statuses, 403 for a duplicate). No signature checks.
 * The app's URLs stay as written: the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=port() send its requests here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StandInServer {

	public static final String CALLBACK = "http://7laugh.example/twitter-callback";

	/** Registered users: email to password. */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** The statuses posted to Twitter, in order. */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

	private final Set<String> requestTokens = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> verifiers = Collections.synchronizedSet(new HashSet<String>());
	private final HttpServer server;

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (path.equals("/service/SecurityService.asmx")) {
				account(exchange, body);
			} else if (path.equals("/oauth/request_token")) {
				String token = fresh();
				requestTokens.add(token);
				send(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + fresh()
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authenticate")) {
				String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				if (!requestTokens.contains(token)) {
					send(exchange, 401, "unknown request token");
					return;
				}
				String verifier = fresh();
				verifiers.add(verifier);
				exchange.getResponseHeaders().set("Location",
						CALLBACK + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
				send(exchange, 302, "");
			} else if (path.equals("/oauth/access_token")) {
				if (!verifiers.remove(form(body).get("oauth_verifier"))) {
					send(exchange, 401, "unknown oauth_verifier");
					return;
				}
				// an access token starts with its user's id, as twitter4j expects
				send(exchange, 200, "oauth_token=1-" + fresh() + "&oauth_token_secret=" + fresh()
						+ "&user_id=1&screen_name=sevenlaugh");
			} else if (path.equals("/1/statuses/update.json")) {
				update(exchange, form(body).get("status"));
			} else {
				send(exchange, 404, "not found");
			}
		} catch (Exception e) {
			send(exchange, 500, "" + e);
		}
	}

	private void account(HttpExchange exchange, String body) throws Exception {
		String action = "" + exchange.getRequestHeaders().getFirst("SOAPAction");
		String method = action.substring(action.lastIndexOf('/') + 1).replace("\"", "");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(
				new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
		String email = request.getElementsByTagNameNS("*", "sEmail").item(0).getTextContent();
		String pass = request.getElementsByTagNameNS("*", "sPassword").item(0).getTextContent();
		String result;
		if (method.equals("RegisterUser")) {
			result = users.putIfAbsent(email, pass) == null ? "Success" : "Msg1";
		} else if (method.equals("LoginUser")) {
			result = pass.equals(users.get(email)) ? "Success" : "Msg2";
		} else {
			send(exchange, 500, "unknown SOAPAction " + action);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
	}

	private void update(HttpExchange exchange, String status) throws IOException {
		synchronized (statuses) {
			if (status == null || statuses.contains(status)) {
				send(exchange, 403, "{\"error\":\"Status is a duplicate.\"}");
				return;
			}
			statuses.add(status);
			String text = status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
			send(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":\"" + text + "\"}");
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : (encoded == null ? "" : encoded).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static String fresh() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
