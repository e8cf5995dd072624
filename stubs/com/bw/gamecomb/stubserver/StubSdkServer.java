/*
 * Each post goes through serve, which removes the outer CryptoUtil layer and then the inner one,
 * passes the JSON to answer by path, and wraps the reply in the reverse order. An unknown path
 * gets 404, and a body that fails to decrypt or parse gets 400. The maps and counters are shared
 * by every request, and answer and setBalance both lock on the server. account numbers each name
 * from 10001 in the order names are first seen, so the first account made gets 10001 and the
 * second 10002.
 */
package com.bw.gamecomb.stubserver;

import com.bw.gamecomb.lite.util.CryptoUtil;
import com.downjoy.Downjoy;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's server, which cannot be had here: an HTTP server on 127.0.0.1 that
 * takes the server client's posts, encrypted both ways with the project's CryptoUtil, and
 * answers them from its in-memory state: activations, registered players (a taken name is
 * refused), logins by password or by a channel account whose token the channel made, orders
 * (a money of 0 or less is refused) and balances that its starter sets.
 */
public class StubSdkServer {
	private static final String SIGN_KEY = "stub-server-sign-key";

	private final HttpServer server;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Integer> userNumIds = new HashMap<String, Integer>();
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private int activations = 0;
	private int nextOrder = 1;

	private StubSdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static StubSdkServer start() throws IOException {
		StubSdkServer stub = new StubSdkServer();
		stub.server.start();
		return stub;
	}

	/** What BaseApi.fallbackUrl is pointed at. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void setBalance(String userName, int balance) {
		balances.put(userName, balance);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			byte[] body = readAll(exchange.getRequestBody());
			body = CryptoUtil.decryptOuter(body, 0, body.length);
			body = CryptoUtil.decryptInner(body, 0, body.length);
			JsonObject request = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject();
			JsonObject answer = answer(exchange.getRequestURI().getPath(), request);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = answer.toString().getBytes("UTF-8");
			out = CryptoUtil.encryptInner(out, 0, out.length);
			out = CryptoUtil.encryptOuter(out, 0, out.length);
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private synchronized JsonObject answer(String path, JsonObject req) {
		if (path.equals("/json_activate.do")) {
			activations++;
			return result(0, "激活成功 #" + activations);
		} else if (path.equals("/json_register.do")) {
			String name = text(req, "userId");
			if (passwords.containsKey(name)) {
				return result(13, "用户名已存在");
			}
			passwords.put(name, text(req, "password"));
			return account(result(0, "注册成功"), name);
		} else if (path.equals("/json_login.do")) {
			return login(req);
		} else if (path.equals("/json_pay.do")) {
			return order(req);
		} else if (path.equals("/json_balance.do")) {
			String name = text(req, "userId");
			if (!balances.containsKey(name)) {
				return result(10043, "账户不存在");
			}
			JsonObject resp = result(10042, "查询成功");
			resp.addProperty("balance", balances.get(name));
			return resp;
		}
		return null;
	}

	private JsonObject login(JsonObject req) {
		JsonObject map = req.has("map") && req.get("map").isJsonObject() ? req.getAsJsonObject("map") : null;
		String channelType = text(map, "channelType");
		if (channelType.length() > 0) {
			String uid = text(map, "uid");
			if (!channelType.equals("dcn") || !text(map, "token").equals(Downjoy.tokenFor(uid, text(map, "appKey")))) {
				return result(12, "渠道账号验证失败");
			}
			JsonObject resp = account(result(0, "登录成功"), channelType + "_" + uid);
			JsonObject extra = new JsonObject();
			extra.addProperty("channelType", channelType);
			extra.addProperty("uid", uid);
			resp.add("map", extra);
			return resp;
		}
		String name = text(req, "userId");
		if (!passwords.containsKey(name)) {
			return result(11, "用户不存在");
		}
		if (!passwords.get(name).equals(text(req, "password"))) {
			return result(12, "密码错误");
		}
		return account(result(0, "登录成功"), name);
	}

	private JsonObject order(JsonObject req) {
		if (!req.has("payMoney") || req.get("payMoney").getAsInt() <= 0) {
			return result(21, "订单金额无效");
		}
		JsonObject resp = result(20, "下单成功");
		resp.addProperty("trxId", "BW" + (100000 + nextOrder++));
		resp.addProperty("token", getUrl() + "/notify/" + text(req, "channelType"));
		if (req.has("map")) {
			resp.add("map", req.get("map"));
		}
		return resp;
	}

	/** Adds the account's userNumId, given at its first use, and its sign. */
	private JsonObject account(JsonObject resp, String name) {
		if (!userNumIds.containsKey(name)) {
			userNumIds.put(name, 10001 + userNumIds.size());
		}
		int userNumId = userNumIds.get(name);
		resp.addProperty("userNumId", userNumId);
		resp.addProperty("sign", sha1(name + "|" + userNumId + "|" + SIGN_KEY));
		return resp;
	}

	private static JsonObject result(int code, String msg) {
		JsonObject resp = new JsonObject();
		resp.addProperty("code", code);
		resp.addProperty("msg", msg);
		return resp;
	}

	private static String text(JsonObject obj, String key) {
		JsonElement value = obj == null ? null : obj.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static String sha1(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) > 0) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
