/*
 * Runs one HTTP request off the UI thread. Params make it send a URL-encoded form body, which
 * HttpURLConnection turns into a POST; with no params it is a GET. A non-200 status or any
 * exception yields null, which onPostExecute passes to the delegate on the main thread, so
 * delegates must handle null.
 */
package com.huawei.gb.huawei.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Requests url (params, when given, as a form body) and hands the body, or null on failure,
 * to the delegate on the UI thread.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {

	public interface Delegate {
		void execute(String result);
	}

	private Delegate delegate;
	private Map<String, String> params;
	private String url;

	public ReqTask(Delegate delegate, Map<String, String> params, String url) {
		this.delegate = delegate;
		this.params = params;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... voids) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (params != null) {
				StringBuilder body = new StringBuilder();
				// Pairs follow the map's own iteration order. A null key or value makes URLEncoder
				// throw, and that ends in a null result.
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append("&");
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// Only 200 is accepted, so 201 or 204 gives null just as an error does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("TAG", "---ReqTask " + url + "：" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks until end of stream, keeps the whole body in memory and decodes
			// it as UTF-8 whatever the response declares.
			for (int n; (n = in.read(buffer)) != -1; ) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			Log.e("TAG", "---ReqTask " + url + "：" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		delegate.execute(result);
	}
}
