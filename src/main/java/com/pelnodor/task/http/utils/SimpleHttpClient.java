/*
 * Blocking HTTP helpers built on Apache HttpClient. One POSTs form pairs and the other GETs a URL,
 * each returning the body as a String or null when anything fails. Each call creates its own
 * DefaultHttpClient and blocks the calling thread until the response is read.
 */
package com.pelnodor.task.http.utils;

import com.pelnodor.utils.CDLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SimpleHttpClient {

	public static String doHttpRq(String url, List<NameValuePair> pairs) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		String strResult = null;
		BufferedReader inputReader = null;
		try {
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(url);
			// Pairs are form-encoded as UTF-8 in the request body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read whatever the status code, decoded with the platform default
			// charset.
			inputReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer stringBuffer = new StringBuffer("");
			String lineStr = null;
			while ((lineStr = inputReader.readLine()) != null) {
				// readLine strips each line ending and one \n is added back, so a body "a\r\nb"
				// comes out as "a\nb\n".
				stringBuffer.append(lineStr + "\n");
			}
			inputReader.close();
			strResult = stringBuffer.toString();
			System.out.println(strResult);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputReader) {
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return strResult;
	}

	public static String doGetRq(String url) {
		// HttpGet对象
		HttpGet httpRequest = new HttpGet(url);
		String strResult = null;
		try {
			// 使用execute方法发送HTTP GET请求，并返回HttpResponse对象
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only a 200 response yields a body; any other status returns null, as does an
			// exception.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得返回的字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
				CDLog.e("1doGetRq strResult=" + strResult);	
			}
			CDLog.e("2doGetRq strResult=" + strResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
}
