/*
 * Stand-in, for tests and tries only: one loopback server for the two servers
 * that 7-Laugh talks to and that can't be had here.
 * - The account service: SOAP LoginUser and RegisterUser at
 *   /service/SecurityService.asmx, over https only, users kept in memory.
 * - The Twitter API as twitter4j 2.1.12 calls it: OAuth request_token,
 *   authenticate (redirects to CALLBACK with an oauth_verifier), access_token
 *   (only for a verifier it issued) and 1/statuses/update.json (keeps the
 *   statuses, 403 for a duplicate). No signature checks.
 * The app's URLs stay as written: the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=port() send its http requests here; https.proxyHost=127.0.0.1
 * and https.proxyPort=tunnelPort() send its https requests, through a CONNECT
 * tunnel, to the same handler over TLS. Its certificate, for ACCOUNT_HOST, is
 * made by the JDK's keytool at each start; clients trust it through sslContext().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StandInServer {

	public static final String CALLBACK = "http://7laugh.example/twitter-callback";
	public static final String ACCOUNT_HOST = "api.jokeservice.example";

	/** Registered users: email to password. */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	/** The statuses posted to Twitter, in order. */
	public final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	/** The last SOAP request to the account service. */
	public volatile String accountRequest;

	private final Set<String> requestTokens = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> verifiers = Collections.synchronizedSet(new HashSet<String>());
	private final HttpServer server;
	private final SSLContext ssl = newSslContext();
	private final HttpsServer secure;
	private final ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
		secure.createContext("/", this::handle);
		secure.start();
		new Thread(this::tunnel).start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public int tunnelPort() {
		return tunnel.getLocalPort();
	}

	/** Trusts this server's certificate. */
	public SSLContext sslContext() {
		return ssl;
	}

	public void stop() throws IOException {
		server.stop(0);
		secure.stop(0);
		tunnel.close();
	}

	/** The https proxy: answers each CONNECT, then carries the bytes both ways to the TLS server. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				new Thread(() -> connect(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void connect(Socket client) {
		try (client; Socket target = new Socket("127.0.0.1", secure.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// read past the CONNECT request, which ends with an empty line
			for (int last = 0; last != 0x0d0a0d0a; last = last << 8 | in.read()) {
				if (last == -1) {
					return;
				}
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> copy(target, client));
			back.start();
			copy(client, target);
			back.join();
		} catch (IOException | InterruptedException e) {
			// the client or the server went away
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed first
		}
	}

	/** A new key and self-signed certificate for ACCOUNT_HOST, made by the JDK's keytool. */
	private static SSLContext newSslContext() throws IOException {
		char[] pass = "standin".toCharArray();
		File store = File.createTempFile("standin", ".p12");
		try {
			store.delete();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storepass", "standin", "-keyalg", "RSA", "-validity", "2",
					"-dname", "CN=" + ACCOUNT_HOST, "-ext", "SAN=dns:" + ACCOUNT_HOST).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, pass);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, pass);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		} finally {
			store.delete();
		}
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
		if (!(exchange instanceof HttpsExchange)) {
			send(exchange, 403, "https only");
			return;
		}
		accountRequest = body;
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
