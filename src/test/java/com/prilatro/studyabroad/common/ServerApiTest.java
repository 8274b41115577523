package com.prilatro.studyabroad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.entity.User;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.request.GetUserInfoReuqest;
import com.prilatro.studyabroad.common.http.request.UpdateUserInfoRequest;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;
import com.prilatro.studyabroad.common.http.response.GetUserInfoResponse;
import com.prilatro.studyabroad.common.http.response.UpdateUserResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first launch's server calls, through the app's requests, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.startStubServer();
	}

	@Test
	public void createWithoutTokenFetchesOneThenInfoAndUpdateRoundTrip() {
		CreateUserRequest create = new CreateUserRequest("uuid-1");
		CreateUserResponse created = new CreateUserResponse();
		create.doRequest(created);
		assertEquals(30001, created.getAck());
		assertNotNull(PropertyDBUtils.getInstance().getValue("COLUMN_HTTP_REQUEST_TOKEN"));
		create.doRequest(created);
		assertTrue(created.isSuccess());
		String uid = created.getUid();
		assertFalse(created.isFinishEvaluate());

		User user = new User();
		user.setUserId(uid);
		GetUserInfoResponse info = new GetUserInfoResponse();
		new GetUserInfoReuqest(uid).doRequest(info);
		assertTrue(info.isSuccess());
		info.setUserValue(user);

		user.setPurposeDegree(1);
		user.setStartStudyAbroadTime("2027-10");
		user.setTOEFLScore(101);
		user.setIELTSScore(6.5f);
		user.setBudget(2);
		UpdateUserResponse updated = new UpdateUserResponse();
		new UpdateUserInfoRequest(user).doRequest(updated);
		assertTrue(updated.isSuccess());

		User back = new User();
		GetUserInfoResponse again = new GetUserInfoResponse();
		new GetUserInfoReuqest(uid).doRequest(again);
		again.setUserValue(back);
		assertEquals(1, back.getPurposeDegree());
		assertEquals("2027-10", back.getStartStudyAbroadTime());
		assertEquals(101, back.getTOEFLScore());
		assertEquals(6.5f, back.getIELTSScore(), 0.001f);
		assertEquals(2, back.getBudget());
	}
}
