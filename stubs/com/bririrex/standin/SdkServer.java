// Stand-in: the game's servers (accounts and login, config pages, pay ways and order state, the analytics
// collector, the pay monitor, the Toutiao config) as one small HTTP server on 127.0.0.1. start() points the JVM's
// http.proxyHost/http.proxyPort at it, so the code's own http://host.example/... addresses reach it unchanged;
// https:// addresses go through https.proxyHost/https.proxyPort, a CONNECT tunnel to the same answers over TLS
// with a certificate made at start for the HTTPS hosts, which HttpsURLConnection is set to trust.
// Accounts live in memory; answers are computed from the request. Billing answers unpaid: only a test's own
// markPaid(orderId) marks an order paid.
package com.bririrex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SdkServer {

	private static final class Account {
		String name, password, userId, token = "", phone = "", email = "", authresult = "4", indulgeflag = "1";
	}

	private static HttpServer server;
	private static HttpsServer tlsServer;
	private static ServerSocket tunnels;
	private static SSLContext tls;
	private static final Map<String, Account> accounts = new HashMap<>();
	private static final Map<String, String> settings = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static final SecureRandom random = new SecureRandom();
	private static int nextUserId = 10001;

	private SdkServer() {
	}

	public static synchronized int start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", SdkServer::handle);
			server.start();
			if (tls == null) {
				tls = tls();
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			}
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
			tlsServer.createContext("/", SdkServer::handle);
			tlsServer.start();
			final ServerSocket accepting = tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			final int target = tlsServer.getAddress().getPort();
			Thread t = new Thread(() -> tunnel(accepting, target), "SdkServer tunnels");
			t.setDaemon(true);
			t.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
		return port;
	}

	public static synchronized void stop() throws IOException {
		if (server != null) {
			server.stop(0);
			server = null;
			tlsServer.stop(0);
			tunnels.close();
		}
	}

	/** A key pair for the HTTPS hosts that the code names, made with the JDK's keytool, as server key and client trust. */
	private static SSLContext tls() throws IOException {
		File store = new File(System.getProperty("java.io.tmpdir"), "sdkserver-" + UUID.randomUUID() + ".p12");
		try {
			int exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
					"standin", "-keyalg", "RSA", "-dname", "CN=SdkServer stand-in", "-ext",
					"SAN=dns:tj.analytics.example,dns:m.gamesdk.example", "-validity", "3650", "-storetype", "PKCS12",
					"-keystore", store.getPath(), "-storepass", "standin").inheritIO().start().waitFor();
			if (exit != 0) {
				throw new IOException("keytool exited with " + exit);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, "standin".toCharArray());
			}
			KeyManagerFactory server = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			server.init(keys, "standin".toCharArray());
			TrustManagerFactory client = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			client.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(server.getKeyManagers(), client.getTrustManagers(), null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			store.delete();
		}
	}

	/** The HTTPS proxy: answers each CONNECT, then passes the bytes both ways between the client and the TLS server. */
	private static void tunnel(ServerSocket accepting, int target) {
		while (!accepting.isClosed()) {
			try {
				Socket client = accepting.accept();
				InputStream in = client.getInputStream();
				for (int last = 0, c; (c = in.read()) != -1 && (last = last << 8 | c) != 0x0d0a0d0a;) {
					// the CONNECT request's head, up to its empty line
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket server = new Socket(InetAddress.getLoopbackAddress(), target);
				pipe(client, server);
				pipe(server, client);
			} catch (IOException e) {
				// closed by stop(), or a client gone
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// either side closed
			}
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// already closed
			}
		}, "SdkServer pipe");
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void reset() {
		accounts.clear();
		settings.clear();
		paid.clear();
		requests.clear();
	}

	public static List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/**
	 * Admin-side data: config pages ("config/<mark>/<key>"), platform, weixinKey, payways, payMonitor, latestVersion;
	 * "drop": the path whose requests get no answer.
	 */
	public static synchronized void set(String key, String value) {
		settings.put(key, value);
	}

	public static synchronized void addAccount(String name, String password) {
		newAccount(name, password);
	}

	public static synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	private static Account newAccount(String name, String password) {
		Account a = new Account();
		a.name = name;
		a.password = password;
		a.userId = String.valueOf(nextUserId++);
		accounts.put(name, a);
		return a;
	}

	private static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		String body = read(ex.getRequestBody());
		String path = uri.getRawPath();
		if (path.startsWith("/Zq") || path.startsWith("/Sdk")) {
			body = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
		}
		requests.add(ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "http://") + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
				+ "\n" + body);
		Map<String, String> q = query(uri.getRawQuery());
		String answer;
		int status = 200;
		synchronized (SdkServer.class) {
			if (path.equals(settings.get("drop"))) { // a server that cuts the connection without answering
				ex.close();
				return;
			}
			answer = answer(path, q);
		}
		if (answer == null) {
			status = 404;
			answer = "{\"code\":404,\"msg\":\"not found\"}";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String answer(String path, Map<String, String> q) {
		if (path.startsWith("/Zq") || path.startsWith("/Sdk")) {
			return "ok";
		}
		if (path.startsWith("/phone/android/config/")) {
			String data = settings.get("config/" + path.substring("/phone/android/config/".length()));
			return data == null ? null : "{\"code\":200,\"data\":" + data + "}";
		}
		if (path.startsWith("/sdk/getPayMonitor/")) {
			return settings.getOrDefault("payMonitor", "{}");
		}
		if (path.startsWith("/pay/queryOrder/")) {
			return paid.contains(path.substring("/pay/queryOrder/".length())) ? "1" : "0";
		}
		if (!path.startsWith("/sdk/")) {
			return null;
		}
		String method = path.substring("/sdk/".length());
		switch (method) {
		case "init":
			if (empty(q.get("gameId")) || empty(q.get("appKey"))) {
				return fail("游戏参数错误");
			}
			JSONObject auth = new JSONObject();
			put(auth, "platform", settings.getOrDefault("platform", "portal"));
			put(auth, "weixinKey", settings.getOrDefault("weixinKey", ""));
			JSONObject init = ok("初始化成功");
			put(init, "authentication", new JSONArray().put(auth));
			return init.toString();
		case "payway":
			String ways = settings.getOrDefault("payways", "");
			return "{\"code\":200,\"data\":[" + ways + "]}";
		case "advert":
			return ok("").toString();
		case "version":
			JSONObject v = ok("");
			put(v, "version", settings.getOrDefault("latestVersion", q.get("version")));
			put(v, "url", "http://download.example/game.apk");
			return v.toString();
		case "oneKeyRegister":
			String name;
			do {
				name = "zqw" + String.format("%09d", random.nextInt(1000000000));
			} while (accounts.containsKey(name));
			Account visitor = newAccount(name, String.format("%06d", random.nextInt(1000000)));
			JSONObject reg = login(visitor);
			put(reg, "password", visitor.password);
			return reg.toString();
		case "register":
			if (empty(q.get("username")) || empty(q.get("password"))) {
				return fail("账号或密码不能为空");
			}
			if (accounts.containsKey(q.get("username"))) {
				return fail("账号已存在");
			}
			return login(newAccount(q.get("username"), q.get("password"))).toString();
		case "login":
		case "phoneLogin":
			Account a = null;
			for (Account each : accounts.values()) {
				if ("login".equals(method) ? each.name.equals(q.get("username"))
						: !empty(each.phone) && each.phone.equals(q.get("phone"))) {
					a = each;
				}
			}
			if (a == null) {
				return fail("账号不存在");
			}
			return a.password.equals(q.get("password")) ? login(a).toString() : fail("密码错误");
		default:
			return user(method, q);
		}
	}

	/** Calls of a logged-in user: the token of the last login must match (checkAccount: a given one). */
	private static String user(String method, Map<String, String> q) {
		Account a = accounts.get(q.get("username"));
		String token = q.get("token");
		boolean checkWithoutToken = "checkAccount".equals(method) && empty(token);
		if (a == null || !checkWithoutToken && (empty(token) || !a.token.equals(token))) {
			return fail("登录已失效，请重新登录");
		}
		switch (method) {
		case "checkAccount":
			return ok("").toString();
		case "bindPhone":
			if (!String.valueOf(q.get("phone")).matches("1[0-9]{10}")) {
				return fail("手机号格式不正确");
			}
			a.phone = q.get("phone");
			return ok("绑定成功").toString();
		case "unbindPhone":
			a.phone = "";
			return ok("解绑成功").toString();
		case "bindEmail":
			if (!String.valueOf(q.get("email")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return fail("邮箱格式不正确");
			}
			a.email = q.get("email");
			return ok("绑定成功").toString();
		case "modifyPwd":
			if (!a.password.equals(q.get("oldPassword"))) {
				return fail("原密码错误");
			}
			if (empty(q.get("newPassword"))) {
				return fail("新密码不能为空");
			}
			a.password = q.get("newPassword");
			return ok("修改成功").toString();
		case "realName":
			String id = String.valueOf(q.get("idCard"));
			if (empty(q.get("realName")) || !id.matches("[0-9]{17}[0-9Xx]")) {
				a.authresult = "2";
			} else {
				a.authresult = "1";
				int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
				a.indulgeflag = age < 18 ? "1" : "0";
			}
			JSONObject r = ok("1".equals(a.authresult) ? "认证成功" : "认证失败");
			put(r, "authresult", a.authresult);
			put(r, "indulgeflag", a.indulgeflag);
			return r.toString();
		default:
			return null;
		}
	}

	private static JSONObject login(Account a) {
		a.token = UUID.randomUUID().toString().replace("-", "");
		JSONObject j = ok("登录成功");
		put(j, "userId", a.userId);
		put(j, "username", a.name);
		put(j, "token", a.token);
		put(j, "phone", a.phone);
		put(j, "email", a.email);
		put(j, "indulgeflag", a.indulgeflag);
		put(j, "authresult", a.authresult);
		return j;
	}

	private static JSONObject ok(String msg) {
		JSONObject j = new JSONObject();
		put(j, "code", "0");
		put(j, "msg", msg);
		return j;
	}

	private static String fail(String msg) {
		JSONObject j = new JSONObject();
		put(j, "code", "1");
		put(j, "msg", msg);
		return j.toString();
	}

	private static void put(JSONObject j, String key, Object value) {
		try {
			j.put(key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}
}
