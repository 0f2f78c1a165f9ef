/*
 * Posts a list of name-value pairs as a URL-encoded form and returns the response body as a
 * string. Each call makes its own HTTP client, and that client's connections are shut down once
 * the answer is read or the call throws.
 */
package com.brirerex;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient {

	// Posts the fields as a form and returns the body of the answer
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		HttpPost request = new HttpPost(url);
		// The pairs are encoded as a form body in UTF-8, so non-ASCII field values reach the
		// server as UTF-8 bytes.
		request.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			return client.execute(request, new BasicResponseHandler());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
