package com.yy120.peihu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.yy120.peihu.http.DataForApi;
import com.yy120.peihu.http.HttpUtils_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import server.PeihuServer;

/** Starts the stubs/ server on a free port and points HttpUtils_2's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected PeihuServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception {
		server = PeihuServer.start(0);
		System.setProperty(HttpUtils_2.SERVER_SETTING, "http://127.0.0.1:" + server.port());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(HttpUtils_2.SERVER_SETTING);
	}

	/** From here on the server can't be reached. */
	protected static void connectionLost() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		System.setProperty(HttpUtils_2.SERVER_SETTING, "http://127.0.0.1:" + socket.getLocalPort());
		socket.close();
	}

	/** Sends a command as the screens do and returns the reply. */
	protected JSONObject post(String cmd, String... keyValues) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return new JSONObject(HttpUtils_2.doPost("http://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(activity, cmd, map).getNameValuePairWithoutSign()));
	}

	/** Runs a task to its end, onPostExecute and the messages it sends included. */
	protected void run(AsyncTask<String, ?, ?> task) throws Exception {
		task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PausedExecutorService tasks;

	/** Holds the screens' AsyncTasks until {@link #settle()} runs them (call from a @Before). */
	protected void holdTasks() {
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Runs the held AsyncTasks and the main looper until both are quiet. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}
}
