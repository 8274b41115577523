package com.prilatro.studyabroad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.prilatro.studyabroad.StudyAbroadApp;
import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.application.news.entity.News;
import com.prilatro.studyabroad.common.database.TranslationDBUtils;
import com.prilatro.studyabroad.common.database.UserDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.JSONSerializer;
import com.prilatro.studyabroad.common.http.request.NewsDetailRequest;
import com.prilatro.studyabroad.common.http.response.GetUserInfoResponse;
import com.prilatro.studyabroad.common.http.response.NewsDetailResponse;
import com.prilatro.studyabroad.common.http.response.NewsListOfCategoryResponse;
import com.prilatro.studyabroad.common.study.AppManager;
import com.prilatro.studyabroad.common.study.TranslationManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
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
	public void deserializerFillsResponseFromJson() throws Exception {
		NewsListOfCategoryResponse response = new NewsListOfCategoryResponse();
		JSONSerializer.deserializeJSONObject(response, new JSONObject(
				"{\"ack\":\"0\",\"msg\":\"ok\",\"news\":[{\"catid\":3,\"news_id\":\"n1\",\"title\":null,"
						+ "\"reviewed_number\":\"12\",\"update_time\":1700000000123}]}"));
		assertTrue(response.isSuccess());
		News news = response.getNews().get(0);
		assertEquals("3", news.getCategoryId());
		assertEquals("n1", news.getNewsId());
		assertEquals(null, news.getNewsTitle());
		assertEquals(12, news.getReviewedNum());
		assertEquals(1700000000123L, news.getUpdateTime());
	}

	@Test
	public void firstLaunchLoadsTranslationAsset() throws Exception {
		AppManager.loadTranslationData();
		TestSupport.waitFor(() -> TranslationDBUtils.getInstance().getTranCHNameList(6).size() == 51);
		assertEquals("加利福尼亚州", TranslationManager.getInstance().getCollegeStateCNName(5));
		assertEquals("计算机", TranslationManager.getInstance().getCollegeMajorCatelogCNName("Computer Science"));
		assertTrue(TranslationManager.getInstance().getCollegeStateUniqueIdentifier("纽约州") > 0);
	}

	@Test
	public void requestWithNetworkOffGivesAckMinus6() {
		ConnectivityManager cm = (ConnectivityManager) StudyAbroadApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsDetailResponse response = new NewsDetailResponse();
		new NewsDetailRequest("n1").doRequest(response);
		assertEquals(-6, response.getAck());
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

	@Test
	public void userScoresRoundTripThroughDatabase() throws Exception {
		User user = new User();
		user.setUserId("u1");
		GetUserInfoResponse info = new GetUserInfoResponse();
		JSONSerializer.deserializeJSONObject(info, new JSONObject("{\"ack\":0,\"expect_degree\":1,\"current_degree\":2,"
				+ "\"careertemplatetype\":0,\"TOFELscore\":\"102\",\"IELTSScore\":\"6.5\",\"GPAScore\":\"3.45\",\"SATscore\":\"2100\"}"));
		info.setUserValue(user);
		UserDBUtils.getInstance().insert(user);

		User read = UserDBUtils.getInstance().getUser("u1");
		assertNotNull(read);
		assertEquals(102, read.getTOEFLScore());
		assertEquals(6.5f, read.getIELTSScore(), 0.001f);
		assertEquals(3.45f, read.getGPAScore(), 0.001f);
		assertEquals(2100, read.getSATScoreTotal());
	}

	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
