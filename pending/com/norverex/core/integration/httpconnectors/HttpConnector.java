/*
 * Base for HTTP clients that keep one target URL, a header table and query parameters attached to
 * that URL, and leave the actual GET and POST transport to subclasses. A URL must be set, through
 * a constructor or setUrl, before any parameter method, URL string method or executePost runs,
 * because those use it directly. Parameters live inside the HttpUrl object and getParams creates
 * them on first use, so adding a parameter changes what the URL prints. The form-encoded
 * executePost turns those same parameters into a request body. readResponse gives subclasses a
 * parser that splits raw response bytes into status line, headers and body.
 */
package com.norverex.core.integration.httpconnectors;

import com.norverex.core.Log;
import com.norverex.core.model.webapi.HttpNameValueParams;
import com.norverex.core.model.webapi.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class HttpConnector
{

	private static final String TAG = "HttpConnector";
	public static final int DEFAULT_HTTP_PORT = 80;
	public static final int DEFAULT_HTTPS_PORT = 443;
	/**
	 * Subclasses read this table directly or through getHeaders; it persists across requests until
	 * entries are removed or cleared.
	 */
	protected final Hashtable<String, String> headers = new Hashtable<String, String>();
	/**
	 * Null until a setUrl call or a URL-taking constructor sets it.
	 */
	private HttpUrl url = null;
	public HttpConnector()
	{
	}

	public HttpConnector(HttpUrl url) throws HttpUrl.InvalidURLException
	{
		setUrl(url);
	}

	public HttpConnector(String url) throws HttpUrl.InvalidURLException
	{
		setUrl(HttpUrl.parse(url));
	}

	public HttpConnector(String host, String file)
	{
		setUrl(new HttpUrl(host, file, null));
	}

	public HttpConnector(String host, String file, int port, HttpNameValueParams params)
	{
		setUrl(new HttpUrl(host, file, port, params));
	}

	public HttpConnector(String host, String file, int port)
	{
		this(host, file, port, null);
	}

	public void setUrl(String host, String file, int port)
	{
		setUrl(new HttpUrl(host, file, port, null));
	}

	public void setUrl(String host, String file, int port, HttpNameValueParams params)
	{
		setUrl(new HttpUrl(host, file, port, params));
	}

	public void setUrl(String url) throws HttpUrl.InvalidURLException
	{
		setUrl(HttpUrl.parse(url));
	}

	public void setUrl(HttpUrl url)
	{
		Log.d(TAG, "setUrl:" + url);
		this.url = url;
	}

	public HttpUrl getUrl()
	{
		return url;
	}

	protected Hashtable<String, String> getHeaders()
	{
		return headers;
	}

	public void addHeader(String key, String value)
	{
		// Hashtable.put throws NullPointerException on a null value, so a null value simply adds
		// nothing.
		if (value != null)
		{
			headers.put(key, value);
		}
	}
	
	public void removeHeader(String key)
	{
		headers.remove(key);
	}
	
	public void clearHeaders()
	{
		headers.clear();
	}

	/**
	 * Creates an empty parameter set on first use and stores it back on the URL, so later adds
	 * accumulate in that one object and removeParam or clearParams never meet null.
	 */
	private HttpNameValueParams getParams()
	{
		HttpNameValueParams params = url.getUrlParams();
		if (params == null)
		{
			params = new HttpNameValueParams();
			url.setUrlParams(params);
		}
		return params;
	}

	public void addParam(String key, String value)
	{
		getParams().add(key, value);
	}

	public void addParam(String key, boolean value)
	{
		getParams().add(key, value);
	}

	public void addParam(String key, int value)
	{
		getParams().add(key, value);
	}

	public void addParam(String key, long value)
	{
		getParams().add(key, value);
	}

	public void removeParam(String key)
	{
		getParams().removeParam(key);
	}

	public void clearParams()
	{
		getParams().clearParams();
	}

	public String getUrlStringWithParams(boolean encodeUrlParams)
	{
		return url.toString(true, encodeUrlParams);
	}

	public String getUrlStringWithoutParams()
	{
		return url.toString(false, false);
	}

	/**
	 * Sends the URL's own parameters as the body; when there are none, the subclass receives null
	 * data. The Content-Type header goes into the shared table and stays for later requests.
	 * String.getBytes() encodes with the platform default charset.
	 */
	public HttpResponse executePost() throws IOException, SecurityException
	{
		String postParams = null;
		if (url.getUrlParams() != null && url.getUrlParams().size() > 0)
		{
			postParams = url.getUrlParams().toUrlEncodedString();
		}
		addHeader("Content-Type", "application/x-www-form-urlencoded");
		return executePost(postParams != null ? postParams.getBytes() : null);
	}

	public abstract HttpResponse executePost(byte[] data) throws IOException, SecurityException;

	public abstract HttpResponse executeGet() throws IOException, SecurityException;

	/**
	 * Parse a standard HTTP response from an input stream
	 */
	protected static HttpResponse readResponse(InputStream in) throws IOException
	{
		HttpResponse response = new HttpResponse();
		byte[] read = new byte[1024];
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		int count;
		// Reads the whole stream into memory in 1024-byte chunks until end of stream, so it
		// returns only after the sender closes.
		while ((count = in.read(read)) != -1)
		{
			s.write(read, 0, count);
		}
		byte[] data = s.toByteArray();
		int end = 0;
		// Finds the first CR LF CR LF. For "HTTP/1.1 200 OK\r\n\r\nhi", i is 15 and end is 17. If
		// the sequence is absent, end stays 0, no headers are parsed and all the data becomes the
		// body.
		for (int i = 0; i <= data.length - 4; i++)
		{
			// Potential end of header
			if (data[i] == 0x0D && data[i + 1] == 0x0A && data[i + 2] == 0x0D && data[i + 3] == 0x0A)
			{
				// Keep the CRNL that terminates the last header line
				end = i + 2;
				break;
			}
		}
		String contentToProcess = new String(data, 0, end);
		// contentToProcess ends right after a CRLF, so while it is non-empty the indexOf below
		// always finds one.
		while (contentToProcess.length() > 0)
		{
			int nextCRNL = contentToProcess.indexOf("\r\n");
			String nextLine = contentToProcess.substring(0, nextCRNL);
			// Move past the \r\n
			if (contentToProcess.length() < 2)
			{
				break;
			}
			contentToProcess = contentToProcess.substring(nextCRNL + 2);
			// Fixed offsets expect a line shaped like "HTTP/1.1 200 OK": version "1.1" from 5 to
			// 8, code 200 from 9 to 12, message "OK" from 13. parseInt throws
			// NumberFormatException if those three characters are not digits.
			if (nextLine.startsWith("HTTP"))
			{
				// This is the HTTP/1.1 200 OK line.
				response.setHttpVersion(nextLine.substring(5, 8));
				response.setStatusCode(Integer.parseInt(nextLine.substring(9, 12)));
				response.setMessage(nextLine.substring(13));
			}
			else
			{
				// A parameter line
				int firstColon = nextLine.indexOf(":");
				// A line with no colon, or one that starts with a colon, is only logged. A
				// repeated header name replaces the earlier value in the response.
				if (firstColon > 0)
				{
					String paramKey = nextLine.substring(0, firstColon);
					// Skips the colon and surrounding whitespace: "Content-Length: 42" gives "42".
					String paramVal = nextLine.substring(firstColon + 1).trim();
					response.setHeader(paramKey, paramVal);
				}
				else
				{
					Log.d(TAG, "PARSER DID NOT UNDERSTAND THE FOLLOWING LINE '" + nextLine + "'");
				}
			}
		}
		// Skips only the blank line's CRLF; CR or LF bytes that start the body itself are kept.
		int bodyOffset = end;
		// Move the body offset along if it starts with \n\r or \r\n
		while (end > 0 && bodyOffset < end + 2 && bodyOffset < data.length
				&& (data[bodyOffset] == 0x0A || data[bodyOffset] == 0x0D))
		{
			Log.d(TAG, "body offset increased - char 0x" + Integer.toHexString(data[bodyOffset]));
			bodyOffset++;
		}
		// In the earlier example bodyOffset moves from 17 to 19 and the body is the two bytes
		// "hi". The end > 0 test leaves the body of a response without headers untouched.
		byte[] body = new byte[data.length - bodyOffset];
		System.arraycopy(data, bodyOffset, body, 0, body.length);
		response.setBody(body);
		return response;
	}

}
