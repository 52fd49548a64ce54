/*
 * Sends requests through RCatHttpHelper.sendRequest to a local HttpServer and compares what the
 * engine was told, from NativeEngine's recorded calls, with what the server received. The handler
 * logs each request as method, path, X-Player header and body. It redirects /old to /orcs, answers
 * /missing with 404 and otherwise replies orcs followed by the request body. Synchronous requests
 * report before sendRequest returns, while the asynchronous one is awaited.
 */
package com.renvelio.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nativeengine.NativeEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest extends GameTestCase {
	private HttpServer server;
	/**
	 * Synchronized because the server's dispatcher thread adds entries while the test thread reads
	 * them.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; url reads it back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			received.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("X-Player") + " " + new String(body));
			if (path.equals("/old")) {
				ex.getResponseHeaders().add("Location", url("/orcs"));
				// A length of -1 sends the headers with no body.
				ex.sendResponseHeaders(302, -1);
			} else if (path.equals("/missing")) {
				ex.sendResponseHeaders(404, -1);
			} else {
				// Echoing the body after orcs makes a POST of +1 come back as orcs+1, six bytes.
				byte[] out = ("orcs" + new String(body)).getBytes();
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
			ex.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void syncGetDeliversTheBodyBeforeReturning() {
		// The id 3 comes back as the callback's first argument. Method 0 here gives GET and 2
		// below gives POST, as the server log shows.
		RCatHttpHelper.sendRequest(url("/orcs"), true, 3, 5, 0, new byte[0], new HashMap<String, Object>());
		// The callback carries id, status, whether the request was synchronous, byte count and
		// body, in that order.
		assertEquals(Arrays.asList("nativeRetrieveResponseData(3, 200, true, 4, orcs)"), NativeEngine.calls);
		assertEquals(Arrays.asList("GET /orcs null "), received);
	}

	@Test
	public void asyncRequestSendsBodyAndHeadersFromTheGlThread() throws Exception {
		launch();
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("X-Player", "grom");
		RCatHttpHelper.sendRequest(url("/score"), false, 4, 5, 2, "+1".getBytes(), headers);
		assertEquals(Arrays.asList("nativeRetrieveResponseData(4, 200, false, 6, orcs+1)"), awaitEngine("nativeRetrieveResponseData"));
		assertEquals(Arrays.asList("POST /score grom +1"), received);
	}

	@Test
	public void redirectIsFollowedAndFailuresReachTheEngineAsErrorsWithStatusZero() throws Exception {
		RCatHttpHelper.sendRequest(url("/old"), true, 5, 5, 0, new byte[0], new HashMap<String, Object>());
		RCatHttpHelper.sendRequest(url("/missing"), true, 6, 5, 0, new byte[0], new HashMap<String, Object>());
		// Binding and then closing a socket yields a port with nothing listening, so request 7
		// fails to connect.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		RCatHttpHelper.sendRequest("http://127.0.0.1:" + closed.getLocalPort() + "/", true, 7, 1, 0, new byte[0], new HashMap<String, Object>());
		assertEquals(3, NativeEngine.calls.size());
		assertEquals("nativeRetrieveResponseData(5, 200, true, 4, orcs)", NativeEngine.calls.get(0));
		// A 404 arrives as an error with status 0 and the exception's text, not as data with
		// status 404.
		assertEquals("nativeRetrieveResponseError(6, 0, true, java.io.FileNotFoundException: " + url("/missing") + ")", NativeEngine.calls.get(1));
		assertTrue(NativeEngine.calls.get(2), NativeEngine.calls.get(2).startsWith("nativeRetrieveResponseError(7, 0, true, java.net.ConnectException"));
	}
}
