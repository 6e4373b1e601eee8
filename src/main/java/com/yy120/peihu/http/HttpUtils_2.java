/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the response body as a
 * string, and can redirect every call to another server named by a system property. serverUrl
 * rewrites the address first; doPost then encodes the parameters, writes them and reads the reply.
 * Every failure, including a non-200 status, comes back as the string "doPostError" instead of an
 * exception, so callers that parse the result as JSON land in their JSONException path.
 */
package com.yy120.peihu.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单POST请求
 */
public class HttpUtils_2 {
	/** 设置项: 服务器根地址(如 http://127.0.0.1:8080), 设置后替换所有接口地址的协议和主机 */
	public static final String SERVER_SETTING = "peihu.server";

	/** 设置了服务器根地址时, 换成该服务器上的同一路径 */
	public static String serverUrl(String url) throws MalformedURLException {
		String server = System.getProperty(SERVER_SETTING);
		return server != null && server.length() > 0 ? server + new URL(url).getFile() : url;
	}

	public static String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			url = serverUrl(url);
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// URLEncoder applies form encoding, so the value "a b&c" becomes "a+b%26c"; the
				// '&' separator goes before every pair except the first.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "doPostError";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads is not corrupted.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "doPostError";
		} finally {
			// Runs on success and on every error path, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
