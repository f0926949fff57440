/*
 * Checks how WgcApiManager.executeTask sorts a reply into one of the TaskResultPicker callbacks.
 * The server is a JDK HttpServer on a free local port, and its handler picks the body from the
 * reply= value in the query. send builds a DefaultdesRequest aimed at that server, runs it, then
 * pumps the main looper until the Picker records a callback or ten seconds pass. A status of 1
 * maps data into DefaultdesData, any other status reports msg as the error, and a body that is not
 * JSON ends in noResult. The not-logged-in message also clears the login held in the Session.
 */
package com.lorsatro.mall.imge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.os.Looper;

import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesData;
import com.lorsatro.mall.imge.api.javabeans.DefaultdesRequest;
import com.lorsatro.mall.imge.api.javabeans.LoginData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The envelope {status, msg, data} as WgcApiManager hands it to the screens, against a small
 * server on 127.0.0.1 that answers by the "reply" parameter of the request.
 */
@RunWith(RobolectricTestRunner.class)
public class WgcApiManagerTest {

	private HttpServer server;
	private String host;
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Records the one callback a request ends in.
	 */
	private static class Picker implements WgcApiManager.TaskResultPicker {
		/**
		 * Holds the name of the callback that fired. It stays null until one fires, and send's
		 * loop waits on exactly that.
		 */
		String callback;
		ApiResponse result;
		String error;

		public void doStuffWithResult(ApiRequest apiRequest, ApiResponse result) {
			callback = "result";
			this.result = result;
		}

		public void doStuffWithNoResult(ApiRequest apiRequest, Throwable e) {
			callback = "noResult";
		}

		public void doStuffWithResponseError(ApiRequest apiRequest, String error) {
			callback = "responseError";
			this.error = error;
		}

		/**
		 * Left empty, because the tests assert only on the final callback.
		 */
		public void onPrepareExecute(ApiRequest request) {
		}
	}

	@Before
	public void setUp() throws IOException {
		// ApiClient.init runs before any request so executeTask has its client set up for this
		// application.
		ApiClient.init(app);
		// Port 0 lets the OS choose a free port, which is read back from the server address when
		// host is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String body;
				if (query.contains("reply=ok")) {
					body = "{\"status\":1,\"msg\":\"ok\",\"data\":{\"share\":\"s1\",\"invite\":\"i1\"}}";
				} else if (query.contains("reply=refused")) {
					body = "{\"status\":0,\"msg\":\"no stock\"}";
				} else if (query.contains("reply=logout")) {
					body = "{\"status\":0,\"msg\":\"您未登录,无法操作\"}";
				} else {
					// Any other reply value, such as "garbage", gets an HTML body instead of the
					// JSON envelope, and the manager reports that as noResult.
					body = "<html>busy</html>";
				}
				byte[] bytes = body.getBytes("UTF-8");
				// The JSON content type is sent even with the HTML body, so the noResult case
				// comes from the body failing to parse, not from the header.
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				// The length sent is the UTF-8 byte count, which is larger than the char count for
				// the non-ASCII logout message.
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// host ends in "index.php?" so the method name can be appended as the query string.
		host = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Picker send(String reply) throws InterruptedException {
		DefaultdesRequest request = new DefaultdesRequest();
		request.setHostUrl(host);
		// The nanoTime value gives every request its own URL, for example
		// "m=newapi&a=defaultdes&reply=ok&t=123456&", so two sends in one test never share a URL.
		request.setMethodName("m=newapi&a=defaultdes&reply=" + reply + "&t=" + System.nanoTime() + "&");
		Picker picker = new Picker();
		WgcApiManager.executeTask(app, request, picker, false, "test", true);
		long end = System.currentTimeMillis() + 10000;
		// The callback is delivered through the main looper. The loop idles it and sleeps briefly
		// so the network thread can progress. After ten seconds it returns with callback still
		// null, and the asserts fail.
		while (picker.callback == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return picker;
	}

	@Test
	public void statusOneGivesTheMappedResultAndOtherStatusesTheMessage() throws Exception {
		Picker ok = send("ok");
		assertEquals("result", ok.callback);
		// The casts show that the result is a DataResponse holding DefaultdesData, filled from the
		// share and invite fields.
		DefaultdesData data = (DefaultdesData) ((DataResponse<?>) ok.result).getData();
		assertEquals("s1", data.getShare());
		assertEquals("i1", data.getInvite());

		Picker refused = send("refused");
		assertEquals("responseError", refused.callback);
		assertEquals("no stock", refused.error);

		assertEquals("noResult", send("garbage").callback);
	}

	@Test
	public void theNotLoggedInMessageClearsTheLogin() throws Exception {
		LoginData login = new LoginData();
		login.setUser_id("42");
		login.setAccess_token("token-1");
		Session.getInstance().saveUserInfo(login, "secret");

		// Another refusal leaves the login alone.
		assertEquals("responseError", send("refused").callback);
		assertEquals("token-1", Session.getInstance().getAccesToken());

		Picker logout = send("logout");
		assertEquals("responseError", logout.callback);
		assertEquals("您未登录,无法操作", logout.error);
		// After the logout reply the access token reads as empty and the user id as null. An
		// ordinary refusal left both values as they were.
		assertEquals("", Session.getInstance().getAccesToken());
		assertNull(Session.getInstance().getUserId());
	}
}
