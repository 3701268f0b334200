/*
 * Mutable holder for one parsed HTTP reply, filled through its setters as readResponse walks the
 * raw bytes: status line pieces, a header table and the body. Header names are lower-cased both
 * when stored and when looked up, which makes getHeader case-insensitive. The header table is
 * created only on the first setHeader.
 */
package com.norverex.core.integration.httpconnectors;

import com.norverex.core.Log;

import java.util.Hashtable;

public class HttpResponse
{

	private static final String TAG = "HttpResponse";
	private String httpVersion;
	private int statusCode;
	private String message;
	private Hashtable<String, String> headers;
	private byte[] body;

	public int getStatusCode()
	{
		return statusCode;
	}
	
	public void setMessage(String m)
	{
		message=m;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public String getHttpVersion()
	{
		return httpVersion;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}
	
	public void setHttpVersion(String httpVersion)
	{
		this.httpVersion = httpVersion;
	}

	/**
	 * Keeps the caller's array itself; no copy is made.
	 */
	public void setBody(byte[] body)
	{
		this.body = body;
	}

	/**
	 * A repeated name replaces the earlier value.
	 */
	public void setHeader(String key, String val)
	{
		if (headers == null)
		{
			headers = new Hashtable<String, String>();
		}
		Log.d(TAG, "setHeader - key:" + key.toLowerCase() + ", value:" + val);
		headers.put(key.toLowerCase(), val);
	}

	/**
	 * Returns null for an unknown name and also when no header has been set yet.
	 */
	public String getHeader(String key)
	{
		return headers == null ? null : headers.get(key.toLowerCase());
	}

	public byte[] getBody()
	{
		return body;
	}

	/**
	 * Finds the header whether the server sent it as Content-Length or content-length.
	 */
	public String toString()
	{
		return "HttpResponse {http-version= " + httpVersion + ", status-code=" + statusCode + " status-message=" + message + " content-length="
				+ getHeader("Content-Length") + "}";
	}
}
