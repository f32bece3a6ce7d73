/*
 * Runs JdkHttpClient against an in-process JDK HttpServer on a free loopback port, started once
 * for the class and stopped after all tests. The echo context reflects the method, X-Token header
 * and body back as JSON, letting each test check what the client really sent; the moved context
 * only answers 302. Failures come from a URL whose port was just released, so the connection is
 * refused. The static server and base URL are shared by all tests.
 */
package xyz.zalreza.wutil.browser;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.zalreza.wutil.bean.HttpHeaderMap;
import xyz.zalreza.wutil.bean.HttpMethod;
import xyz.zalreza.wutil.bean.HttpResponseBean;

class JdkHttpClientTest {
	private static HttpServer server;
	private static String base;

	/**
	 * /echo answers with the method, the X-Token header and the body it got, as JSON; /moved
	 * redirects to /echo
	 */
	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back into base after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			// The body is pasted into the JSON without escaping, so test bodies must not contain
			// quotes or backslashes.
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// getFirst returns null when the header is absent, which shows up as the text "null",
			// as the save test expects.
			String token = exchange.getRequestHeaders().getFirst("X-Token");
			byte[] answer = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"token\":\"" + token
					+ "\",\"body\":\"" + body + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("X-Reply", "yes");
			// The content length is given up front and must equal answer.length exactly.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().add("Location", "/echo");
			// Length -1 sends the 302 with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	@Test
	void sendsEachMethodWithHeadersAndBody() {
		HttpHeaderMap headers = new HttpHeaderMap();
		headers.getMap().put("X-Token", "t1");
		// Every HttpMethod value is sent with the same header and the body "hi".
		for (HttpMethod method : HttpMethod.values()) {
			HttpResponseBean response = JdkHttpClient.send(base + "/echo", method, headers, "hi");
			assertEquals(200, response.getResponseStatueCode());
			assertEquals(method.name().toUpperCase(), response.getJsonBean().getString("method"));
			assertEquals("t1", response.getJsonBean().getString("token"));
			// Only post, put and patch are expected to carry the body; for the rest the server
			// reads an empty body. Response header names are looked up lower-cased, "x-reply"
			// rather than "X-Reply".
			boolean withBody = method == HttpMethod.post || method == HttpMethod.put || method == HttpMethod.patch;
			assertEquals(withBody ? "hi" : "", response.getJsonBean().getString("body"), method.name());
			assertTrue(response.getOriginalResponseString().startsWith("{\"method\""));
			assertEquals("yes", response.getResponseHeaders().get("x-reply").get(0));
		}
		// Null method, headers and body are expected to fall back to a plain GET.
		assertEquals("GET", JdkHttpClient.send(base + "/echo", null, null, null).getJsonBean().getString("method"));
	}

	@Test
	void redirectIsNotFollowed() {
		// The client must not follow the redirect: the 302 and its Location header come back as
		// sent.
		HttpResponseBean response = JdkHttpClient.send(base + "/moved", HttpMethod.get, null, null);
		assertEquals(302, response.getResponseStatueCode());
		assertEquals("/echo", response.getResponseHeaders().get("location").get(0));
	}

	@Test
	void failureGivesAnEmptyBean() throws Exception {
		// A refused connection yields a bean with status 0 and empty JSON text instead of an
		// exception.
		HttpResponseBean response = JdkHttpClient.send(closedUrl(), HttpMethod.get, null, null);
		assertEquals(0, response.getResponseStatueCode());
		assertEquals("", response.getJsonBean().toString());
	}

	@Test
	void savesResponseIntoNewFolders(@TempDir Path dir) throws Exception {
		File file = dir.resolve("a/b/answer.json").toFile();
		// The folders a/b don't exist yet and are expected to be created; with no headers the
		// echoed token is "null".
		JdkHttpClient.saveResponseToFile(base + "/echo", HttpMethod.post, null, "saved", file.getAbsolutePath());
		assertEquals("{\"method\":\"POST\",\"token\":\"null\",\"body\":\"saved\"}", Files.readString(file.toPath()));
	}

	@Test
	void simpleGetGivesBodyOrNull() throws Exception {
		assertTrue(JdkHttpClient.simpleGet(base + "/echo").contains("\"method\":\"GET\""));
		// A refused connection makes simpleGet return null.
		assertNull(JdkHttpClient.simpleGet(closedUrl()));
	}

	/**
	 * a url on a local port that nothing listens on
	 */
	private static String closedUrl() throws Exception {
		// The socket binds a free port and closes when the method returns, so nothing listens
		// there afterwards.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}
}
