package com.prilatro.studyabroad.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.prilatro.studyabroad.TestSupport;
import com.prilatro.studyabroad.common.database.PropertyDBUtils;
import com.prilatro.studyabroad.common.http.request.CreateUserRequest;
import com.prilatro.studyabroad.common.http.response.CreateUserResponse;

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
	public void createWithoutTokenFetchesOneAndTheRetrySucceeds() {
		CreateUserRequest create = new CreateUserRequest("uuid-1");
		CreateUserResponse created = new CreateUserResponse();
		create.doRequest(created);
		assertNotNull(PropertyDBUtils.getInstance().getValue("COLUMN_HTTP_REQUEST_TOKEN"));
		assertTrue(created.isSuccess());
		assertFalse(created.getUid().isEmpty());
		assertFalse(created.isFinishEvaluate());
	}
}
