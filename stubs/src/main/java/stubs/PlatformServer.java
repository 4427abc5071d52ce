// Stand-in for the game platform's server and the game's own server (neither can be had here): a JDK
// HttpServer on loopback that answers by the request's path, with games, rebates and accounts read from
// stubs/platform.json and all other state (sessions, orders, real names, devices) kept in memory.
// The SDK reaches it through the http.proxyHost/http.proxyPort settings; files are served from a folder
// given at start, with Range requests.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {
	private final JSONObject games;
	private final JSONArray rebates;
	private final Map<String, JSONObject> accountsByName = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> accountsByUid = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	public final List<String> devices = new ArrayList<String>();
	public final List<String> requests = new ArrayList<String>();
	private final File files;
	private final HttpServer server;
	private int orderNo;

	public PlatformServer(File data, File files) throws IOException, JSONException {
		JSONObject root = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		games = root.getJSONObject("games");
		rebates = root.getJSONArray("rebates");
		JSONArray accounts = root.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			accountsByName.put(a.getString("account"), a);
			accountsByUid.put(a.getString("uid"), a);
		}
		this.files = files;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			synchronized (requests) {
				requests.add(path);
			}
			if (path.startsWith("/files/")) {
				serveFile(ex, new File(files, path.substring("/files/".length())));
				return;
			}
			Map<String, String> p = params(ex);
			Object reply = answer(path, p, ex.getRemoteAddress().getAddress().getHostAddress());
			send(ex, reply == null ? 404 : 200, reply == null ? "not found" : reply.toString());
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e));
		}
	}

	private synchronized Object answer(String path, Map<String, String> p, String caller) throws JSONException {
		JSONObject out = new JSONObject();
		JSONObject account = accountsByUid.get(first(p, "uid", "identity_id"));
		if (path.endsWith("/game/info")) {
			JSONObject game = games.optJSONObject(p.get("gid") == null ? "" : p.get("gid"));
			if (game == null) {
				return out.put("result", 1);
			}
			out = new JSONObject(game.toString());
			return out.put("result", 0);
		} else if (path.endsWith("/user/login")) {
			JSONObject a = accountsByName.get(p.get("account"));
			if (a == null || !a.getString("password").equals(p.get("password"))) {
				return out.put("error_msg", "账号或密码错误");
			}
			a.put("session_id", UUID.randomUUID().toString().replace("-", ""));
			return out.put("uid", a.get("uid")).put("session_id", a.get("session_id")).put("username", a.get("username"));
		} else if (path.endsWith("/walletalipaynew/mMoney")) {
			if (account == null) {
				return out.put("status", 0);
			}
			out.put("status", 1).put("money", account.get("money")).put("coupon", "0").put("usable_coupon", 0)
					.put("rebates", rebates);
			if (account.getJSONArray("cards").length() > 0) {
				out.put("cardlist", account.getJSONArray("cards"));
			}
			return out;
		} else if (path.endsWith("/wallet/mMoney") || path.endsWith("/yeepayment/payment/bindList")) {
			if (account == null || account.getJSONArray("cards").length() == 0) {
				return out.put("error_msg", "没有绑定的银行卡");
			}
			return out.put("cardlist", account.getJSONArray("cards"));
		} else if (path.endsWith("/realname/query")) {
			if (account == null) {
				return out.put("error_msg", "用户不存在");
			}
			return out.put("realname", account.get("realname")).put("id_card", account.get("id_card"));
		} else if (path.endsWith("/realname/submit")) {
			String name = unescape(p.get("realname"));
			String id = p.get("id_card");
			boolean ok = account != null && name.matches("[\\u4e00-\\u9fa5]{2,}") && id != null && id.length() == 18;
			if (ok) {
				account.put("realname", name).put("id_card", id);
			}
			return out.put("status", ok ? "1" : "0");
		} else if (path.endsWith("/device/init")) {
			devices.add(p.get("gameid") + " " + p.get("imei") + " " + p.get("ip"));
			return out.put("status", "1");
		} else if (path.endsWith("/payment/order")) {
			return order(account, p);
		} else if (path.endsWith("/payment/orderStatus")) {
			JSONObject order = orders.get(p.get("orderid"));
			if (order == null) {
				return out.put("status", 0).put("msg", "订单不存在");
			}
			out = new JSONObject(order.toString());
			if (order.getInt("status") == 3) {
				order.put("status", 1).put("msg", "支付成功");
			}
			return out;
		} else if (path.endsWith("/getip.aspx")) {
			return out.put("ip", caller);
		} else if (path.endsWith("/user-api_bdlogin")) {
			JSONObject game = games.optJSONObject(p.get("game_id") == null ? "" : p.get("game_id"));
			if (game == null || !game.getString("appId_xiaomi").equals(p.get("appid"))
					|| p.get("accessToken") == null || p.get("accessToken").isEmpty()) {
				return out.put("error_msg", "百度账号校验失败");
			}
			String uid = "bd" + p.get("uid");
			JSONObject a = accountsByUid.get(uid);
			if (a == null) {
				a = new JSONObject().put("uid", uid).put("username", "bd_" + p.get("uid")).put("money", 0)
						.put("realname", "boom").put("id_card", "boom").put("cards", new JSONArray());
				accountsByUid.put(uid, a);
			}
			a.put("session_id", p.get("accessToken"));
			return out.put("username", a.get("username")).put("id", p.get("uid")).put("openid", uid)
					.put("accessToken", p.get("accessToken"));
		} else if (path.endsWith("/paymentbd/mpay")) {
			if (!accountsByUid.containsKey(p.get("openid"))) {
				return out.put("error_msg", "用户不存在");
			}
			return out.put("cpOrderId", "bd-" + (++orderNo));
		} else if ("CHECK_SESSION".equals(p.get("operation"))) {
			boolean valid = account != null && p.get("session_id") != null
					&& p.get("session_id").equals(account.optString("session_id"));
			return out.put("valid", valid ? "true" : "false");
		}
		return null;
	}

	/** 钱包订单当场结清；银行卡订单第一次查询时待支付，之后已支付 */
	private JSONObject order(JSONObject account, Map<String, String> p) throws JSONException {
		JSONObject out = new JSONObject();
		if (account == null || !p.get("sid").equals(account.optString("session_id"))) {
			return out.put("error_msg", "登录已失效");
		}
		int cash = Integer.parseInt(p.get("cash"));
		JSONObject order = new JSONObject();
		String bindid = p.get("bindid");
		if (bindid != null) {
			if (!account.getJSONArray("cards").toString().contains("\"" + bindid + "\"")) {
				return out.put("error_msg", "银行卡不存在");
			}
			order.put("status", 3).put("msg", "等待支付结果");
		} else if (account.getInt("money") >= cash) {
			account.put("money", account.getInt("money") - cash);
			order.put("status", 1).put("msg", "支付成功");
		} else {
			order.put("status", 0).put("msg", "钱包余额不足");
		}
		String id = "order-" + (++orderNo);
		orders.put(id, order);
		return out.put("orderid", id);
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "not found");
			return;
		}
		long length = file.length(), from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		boolean partial = m != null && m.matches();
		if (partial) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] body = new byte[(int) (to - from + 1)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		in.seek(from);
		in.readFully(body);
		in.close();
		ex.sendResponseHeaders(partial ? 206 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 查询串与表单中的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static String first(Map<String, String> p, String a, String b) {
		return p.containsKey(a) ? p.get(a) : p.get(b);
	}

	/** 实名接口以 \\uXXXX 形式传姓名 */
	private static String unescape(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{1,4})").matcher(s);
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
