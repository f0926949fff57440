/*
 * Sends a GET request on a new thread with a custom user-agent plus device and session headers,
 * and reports back through the Handler. On HTTP 200 it sends message what=2 with the body text; on
 * any other status or an exception it sends an empty message what=1. The body is decoded as GBK
 * when the content-type header mentions GBK, and as UTF-8 otherwise. The client's connection
 * manager is shut down in every case.
 */
package com.lorsatro.mall.imge.util;

import android.os.Build;
import android.os.Handler;

import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.WgcApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	public static void httpGet(final String webUrl, final Handler handler,final String userAgent) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					WgcApp.getInstance().print(webUrl);
					HttpGet hg = new HttpGet(webUrl);
					hg.addHeader("user-agent", userAgent);//加入自定义user-agent
					//自定义header
					try {
						hg.addHeader("imei", Session.getmInstance().getImei());						
						hg.addHeader("vercode", Session.getmInstance().getvCode());
						try {
							// Model and brand are URL-encoded so non-ASCII names form valid header
							// values; appending "" turns a null into "null".
							hg.addHeader("model", URLEncoder.encode(Build.MODEL+"","UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						hg.addHeader("resolution", Session.getmInstance().getResolution());
						hg.addHeader("release", Session.getmInstance().getRelease());
						hg.addHeader("networktype", Session.getmInstance().getNetworkType());
						hg.addHeader("operatorname", Session.getmInstance().getOperatorName());
						hg.addHeader("time", Session.getmInstance().getRunAppTime()+"");
						try {
							hg.addHeader("brand", URLEncoder.encode(Build.BRAND+"","UTF-8"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						hg.addHeader("channel", Session.getmInstance().getChannel());
						// The userid header is sent only when a user id is set.
						if (Session.getmInstance().getUserId() != null) {
							hg.addHeader("userid", Session.getmInstance().getUserId());
						}
						hg.addHeader("source", "wgc_android");
					} catch (Exception e) {
						e.printStackTrace();
					}
					HttpResponse httpResponse = client.execute(hg);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						InputStream is = httpResponse.getEntity().getContent();
						String s = null;
						StringBuffer sb = new StringBuffer();

						String encode = "UTF-8";

						Header head = httpResponse.getFirstHeader("content-type");
						if (head != null) {
							// Uppercasing lets a lower-case charset match too; "text/html;
							// charset=gbk" selects GBK.
							String s1 = head.getValue().toUpperCase(Locale.CHINA);
							if (s1.contains("GBK")) {
								encode = "GBK";
							}
						}
						BufferedReader br = new BufferedReader(new InputStreamReader(is, encode));
						while ((s = br.readLine()) != null) {
							// readLine strips line terminators, so each line gets "\n" back; CRLF
							// bodies come out with LF, and a non-empty body ends with a newline.
							sb.append(s + "\n");
						}
						br.close();
						String result = sb.toString();
						handler.sendMessage(handler.obtainMessage(2, result));
						// Returning here skips the what=1 message below; the finally block still
						// shuts the client down.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}
}
