/*
 * Fetches a URL with a blocking HTTP GET through Apache HttpClient and returns the response body
 * as text; network failures surface as IOException.
 */
package com.galdevex.wehotspot.update;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class HttpHelper {

	/**
	 * The response body as text.
	 */
	static String get(String url) throws IOException {
		return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
	}
}
