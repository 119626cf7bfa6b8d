/*
 * Stand-in (stubs/) for the upload server the app posts to, which can't be had here. It listens on
 * 127.0.0.1 and accepts the two actions of ServerConnection: ws/projectStatus.php and ws/survey.php.
 * A POST whose form body has "data" = the JSON envelope, with the payload shape of its action, is
 * appended to the log file and answered 200 "OK"; anything else gets an error status.
 *
 * Run: java stubs/server/MiqeServer.java [port (18765)] [log file (target/miqe-server.log)]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MiqeServer {

	private static final List<String> ENVELOPE_KEYS = Arrays.asList("appVersion", "userID", "deviceType", "deviceVersion", "deviceOS", "devicePlatform", "data");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		Path log = Paths.get(args.length > 1 ? args[1] : "target/miqe-server.log");
		start(port, log);
		System.out.println("Listening on http://127.0.0.1:" + port + "/, logging to " + log);
	}

	public static HttpServer start(int port, Path log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/projectStatus.php", exchange -> handle(exchange, log, true));
		server.createContext("/ws/survey.php", exchange -> handle(exchange, log, false));
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, Path log, boolean project) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String data = null;
		int status = 400;
		String answer = "Bad request";
		try {
			for (String field : body.split("&")) {
				if (field.startsWith("data=")) {
					data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
				}
			}
			if (!exchange.getRequestMethod().equals("POST")) {
				status = 405;
				answer = "POST only";
			} else if (data != null && accepts(new Json(data).value(), project)) {
				if (log.getParent() != null) {
					Files.createDirectories(log.getParent());
				}
				Files.writeString(log, exchange.getRequestURI().getPath() + " " + data + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				System.out.println("Accepted " + exchange.getRequestURI().getPath());
				status = 200;
				answer = "OK";
			}
		} catch (RuntimeException e) {
			// Malformed form encoding or JSON: answered as a bad request.
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The envelope has every key; a project holds its description and lists, a survey its answers. */
	private static boolean accepts(Object envelope, boolean project) {
		if (!(envelope instanceof Map) || !((Map<?, ?>) envelope).keySet().containsAll(ENVELOPE_KEYS)) {
			return false;
		}
		Object data = ((Map<?, ?>) envelope).get("data");
		if (project) {
			return data instanceof Map && ((Map<?, ?>) data).get("projectDescription") instanceof Map
					&& ((Map<?, ?>) data).get("checklists") instanceof List && ((Map<?, ?>) data).get("nomenclatures") instanceof List;
		}
		if (!(data instanceof List)) {
			return false;
		}
		for (Object question : (List<?>) data) {
			if (!(question instanceof Map) || !(((Map<?, ?>) question).get("questionID") instanceof String)
					|| !(((Map<?, ?>) question).get("answers") instanceof List)) {
				return false;
			}
		}
		return true;
	}

	/** A small JSON reader: objects become maps, arrays lists, and other values strings, numbers, booleans or null. */
	private static class Json {
		private final String text;
		private int pos;

		Json(String text) {
			this.text = text.trim();
		}

		Object value() {
			Object value = read();
			if (pos != text.length()) {
				throw new IllegalArgumentException("Trailing characters at " + pos);
			}
			return value;
		}

		private Object read() {
			skipSpaces();
			char c = text.charAt(pos);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				pos++;
				skipSpaces();
				if (text.charAt(pos) == '}') {
					pos++;
					return map;
				}
				do {
					skipSpaces();
					String key = readString();
					skipSpaces();
					expect(':');
					map.put(key, read());
					skipSpaces();
				} while (text.charAt(pos++) == ',');
				if (text.charAt(pos - 1) != '}') {
					throw new IllegalArgumentException("Expected } at " + pos);
				}
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				pos++;
				skipSpaces();
				if (text.charAt(pos) == ']') {
					pos++;
					return list;
				}
				do {
					list.add(read());
					skipSpaces();
				} while (text.charAt(pos++) == ',');
				if (text.charAt(pos - 1) != ']') {
					throw new IllegalArgumentException("Expected ] at " + pos);
				}
				return list;
			}
			if (c == '"') {
				return readString();
			}
			for (String literal : new String[] {"true", "false", "null"}) {
				if (text.startsWith(literal, pos)) {
					pos += literal.length();
					return literal.equals("null") ? null : Boolean.valueOf(literal);
				}
			}
			int start = pos;
			while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
				pos++;
			}
			return Double.valueOf(text.substring(start, pos));
		}

		private String readString() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
				if (c == '\\') {
					c = text.charAt(pos++);
					switch (c) {
						case 'n': sb.append('\n'); break;
						case 't': sb.append('\t'); break;
						case 'r': sb.append('\r'); break;
						case 'b': sb.append('\b'); break;
						case 'f': sb.append('\f'); break;
						case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
						default: sb.append(c);
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		private void expect(char c) {
			if (text.charAt(pos++) != c) {
				throw new IllegalArgumentException("Expected " + c + " at " + (pos - 1));
			}
		}

		private void skipSpaces() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}
	}
}
