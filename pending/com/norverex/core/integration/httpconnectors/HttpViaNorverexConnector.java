/*
 * Performs a GET by handing the URL string, with parameters left unencoded, to the proxy
 * controller from NorverexControllers. The raw bytes that come back through a
 * CustomResponseListener are parsed with readResponse. POST does not go through this route.
 */
package com.norverex.core.integration.httpconnectors;

import com.norverex.core.Log;
import com.norverex.core.controller.HttpProxyController;
import com.norverex.core.controller.NorverexControllers;
import com.norverex.core.integration.CustomResponseListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class HttpViaNorverexConnector extends HttpConnector
{

	private static final String TAG = "HttpViaNorverexConnector";
	/**
	 * Holds the last parsed response; each successful executeGet overwrites it.
	 */
	private HttpResponse response;

	public HttpViaNorverexConnector(String host, String file, int port)
	{
		super(host, file, port);
	}

	public HttpResponse executeGet() throws IOException
	{
		final Object lock = new Object();
		HttpProxyController proxy = NorverexControllers.getHttpProxyController();
		CustomResponseListener listener = new CustomResponseListener(lock);
		// The listener wraps a fresh lock object. The result is whatever getData returns after
		// this call, and null data becomes a null response.
		proxy.proxyHttpData(getUrlStringWithParams(false), listener);
		byte[] responseData = listener.getData();
		if (responseData == null)
		{
			Log.e(TAG, "responseData is null");
			return null;
		}
		// Convert it back into a response

		response = readResponse(new ByteArrayInputStream(responseData));

		Log.d(TAG, "response: " + response);
		return response;
	}

	/**
	 * Always returns null, so the inherited form-encoded executePost() also yields null after it
	 * adds its Content-Type header.
	 */
	@Override
	public HttpResponse executePost(byte[] data) throws IOException 
	{
		// Sending HTTP POST via Norverex server is disabled
		return null;
	}

}
