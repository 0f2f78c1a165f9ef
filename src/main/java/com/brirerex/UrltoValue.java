/*
 * Sends an HTTP GET to the given URL and returns the response body as a string, or "zero" when the
 * request fails for any reason.
 */
package com.brirerex;

import android.util.Log;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrltoValue {

	   public static String getValuefromUrl(String url) {
		   String page;
	    	try {
	    		  DefaultHttpClient httpClient = new DefaultHttpClient();
	   		   HttpGet httpGet = new HttpGet(url);
	  
	   		   ResponseHandler resHandler = new BasicResponseHandler();
	   		   
	   		   // BasicResponseHandler throws for non-success status codes (300 and above), which
	   		   // also lands in the catch and returns "zero".
	   		   page = (String) httpClient.execute(httpGet, resHandler);
	   		   Log.v("PAGE", page);
	    }
	    catch (Exception ex) {
	   	 ex.printStackTrace();
	   	page="zero";
	    }
		return page;
	
}
}
