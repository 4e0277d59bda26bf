/*
 * Runs an HTTP server inside the test that reads each request body as a URL-encoded form, records
 * it, and replies with the canned text stored under the form's c value. A test fills answers
 * before it drives the app, then checks what the app sent with last. It uses until to advance the
 * Robolectric main looper while the server's threads answer.
 */
package com.tw.dorvitor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The tests' own content server on 127.0.0.1:80 (stubs/hosts sends the app's hosts there): it answers each action c with the text a test gives. */
class TestServer {

	/**
	 * Keyed by the form's c value. A missing key gives a 404 with no body. The map is concurrent
	 * because server threads read it while the test writes to it.
	 */
	final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Requests are kept in arrival order. Copy-on-write lets last iterate over the list while
	 * server threads add to it.
	 */
	final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	TestServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			// For example, "c=get_promos&date=0" becomes {c=get_promos, date=0}. A pair without
			// '=' is dropped, and only values are URL-decoded.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			requests.add(form);
			// A form with no c is looked up under the empty key.
			String answer = answers.get(form.getOrDefault("c", ""));
			byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, so an empty answer still gets
			// a 200.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	void stop() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** a successful answer holding the given items */
	static String response(String curTime, String items) {
		return "<mahb_response response_id=\"100\" cur_time=\"" + curTime + "\">" + items + "</mahb_response>";
	}

	/**
	 * Returns the most recent recorded request whose c equals action, or null if there is none.
	 */
	Map<String, String> last(String action) {
		Map<String, String> found = null;
		for (Map<String, String> request : requests)
			if (action.equals(request.get("c")))
				found = request;
		return found;
	}

	/** runs the main looper until the condition holds (at most 10 s) */
	static boolean until(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, so a condition that already holds returns at
		// once. Each of the 200 rounds sleeps 50 ms of real time, giving about 10 s, and advances
		// the looper by 100 ms.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}
}
