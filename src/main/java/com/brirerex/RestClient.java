/*
 * Collects name/value parameters, then Execute sends them either as a URL-encoded query string on
 * a GET or as a UTF-8 form body on a POST, keeping the reply body for getResponse. Parameters stay
 * in the list across calls, so a second Execute sends the earlier ones again.
 */
package com.brirerex;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RestClient {
	public enum RequestMethod { GET, POST }

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpUriRequest request;
		if (method == RequestMethod.GET) {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				// The first pair gets '?' and each later one '&', so a=1 and b="x y" give
				// ?a=1&b=x+y.
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			request = new HttpGet(url + query);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request = post;
		}
		// BasicResponseHandler throws for any status of 300 or more, so response keeps its
		// previous value when Execute fails; a new client is built on every call.
		response = new DefaultHttpClient().execute(request, new BasicResponseHandler());
	}

	public String getResponse() {
		return response;
	}
}
