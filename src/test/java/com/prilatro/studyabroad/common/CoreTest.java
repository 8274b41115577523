package com.prilatro.studyabroad.common;

import static org.junit.Assert.assertEquals;

import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.common.http.request.NewsDetailRequest;
import com.prilatro.studyabroad.common.http.response.NewsDetailResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void requestWithHttpErrorGivesAckMinus2() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			NewsDetailResponse response = new NewsDetailResponse();
			new NewsDetailRequest("n1").doRequest(response);
			assertEquals(-2, response.getAck());
		} finally {
			server.stop(0);
			restore("http.proxyHost", host);
			restore("http.proxyPort", port);
		}
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
