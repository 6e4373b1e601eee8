/*
 * Checks that HttpUtils_2.doPost sends to the server named by the HttpUtils_2.SERVER_SETTING
 * system property, not to the host in the URL it is given, and that it returns the string
 * doPostError when nothing listens there. Each test sets the property; tearDown clears it and
 * stops any server started, so no test inherits another's target.
 */
package com.yy120.peihu.http;

import static org.junit.Assert.assertEquals;

import com.yy120.peihu.MyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

import server.PeihuServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtils2Test {
	private PeihuServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty(HttpUtils_2.SERVER_SETTING);
	}

	@Test
	public void requestReachesTheServerNamedBySetting() throws Exception {
		// Port 0 lets the server take a free port, read back with port().
		server = PeihuServer.start(0);
		System.setProperty(HttpUtils_2.SERVER_SETTING, "http://127.0.0.1:" + server.port());
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String reply = HttpUtils_2.doPost(
				"http://api.nursing-service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(app, "NurseCityList", new HashMap<String, String>()).getNameValuePairWithoutSign());
		JSONObject json = new JSONObject(reply);
		assertEquals("0", json.getString("Code"));
		assertEquals("北京市", json.getJSONObject("Data").getJSONArray("List").getJSONObject(0).getString("CityName"));
	}

	@Test
	public void noServerGivesDoPostError() throws Exception {
		// Opening and closing a socket on port 0 gives a port that was free a moment ago and now
		// has no listener, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		System.setProperty(HttpUtils_2.SERVER_SETTING, "http://127.0.0.1:" + port);
		assertEquals("doPostError", HttpUtils_2.doPost("http://svrapi.example/WebServiceMobileClientApi.asmx/Excute",
				new DataForApi(RuntimeEnvironment.getApplication(), "HomeInfo", null).getNameValuePairWithoutSign()));
	}
}
