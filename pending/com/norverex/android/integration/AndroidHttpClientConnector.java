/*
 * Performs one HTTP request per call, GET or POST, against the URL held by the HttpConnector base
 * class, using the Apache HttpClient bundled with Android. Each method builds a fresh client and
 * executes the request. It copies the protocol version, headers, status code, reason phrase and
 * body into the library-neutral HttpResponse, then shuts the client down before returning, so no
 * connection is kept between calls.
 */
package com.norverex.android.integration;

import com.norverex.core.Log;
import com.norverex.core.integration.httpconnectors.HttpConnector;
import com.norverex.core.integration.httpconnectors.HttpResponse;
import com.norverex.core.model.webapi.HttpUrl;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Use Android's HttpClient to talk to the web portal.
 */
public class AndroidHttpClientConnector extends HttpConnector {
    
    private static final String TAG = AndroidHttpClientConnector.class.getSimpleName();

    public AndroidHttpClientConnector() {
    }
    
    /**
     * @param urlString the URL of the remote server.
     */
    public AndroidHttpClientConnector(String urlString) throws HttpUrl.InvalidURLException {
        super(urlString);
    }
    
    public AndroidHttpClientConnector(HttpUrl url) throws HttpUrl.InvalidURLException {
        super(url);
    }

    @Override
    public HttpResponse executeGet() throws IOException, SecurityException {
        // A new client per call keeps each request independent; it is released in the finally
        // block even if execute throws.
        HttpClient client = new DefaultHttpClient();
        try {
        // GET sends the parameters in the query string, unlike executePost, which sends only the
        // bare URL.
        HttpGet get = new HttpGet(getUrlStringWithParams(true));
        // The parameters may carry credentials, so they are not logged.
        Log.d(TAG, getUrlStringWithoutParams());
        
        org.apache.http.HttpResponse responseGet = client.execute(get);
        
        HttpResponse httpResponse = new HttpResponse();
        // Concatenates the protocol name and version numbers with no separator before the major
        // number, so HTTP 1.1 yields "HTTP1.1".
        httpResponse.setHttpVersion(responseGet.getProtocolVersion().getProtocol() + 
            responseGet.getProtocolVersion().getMajor() + "." +
            responseGet.getProtocolVersion().getMinor());
        
        // Headers are copied in response order; when a name repeats, what survives depends on
        // HttpResponse.setHeader.
        for (Header header : responseGet.getAllHeaders()) {
            httpResponse.setHeader(header.getName(), header.getValue());
        }
        
        httpResponse.setStatusCode(responseGet.getStatusLine().getStatusCode());
        
        httpResponse.setMessage(responseGet.getStatusLine().getReasonPhrase());
        
        HttpEntity httpEntity = responseGet.getEntity();
        
        // A response without an entity leaves the body unset. The entity is read fully into memory
        // here, before the finally block shuts down the connection manager and closes the stream.
        if (httpEntity != null) {
            httpResponse.setBody(EntityUtils.toByteArray(httpEntity));
        }
        return httpResponse;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public HttpResponse executePost(byte[] postData) throws IOException, SecurityException {
        HttpClient client = new DefaultHttpClient();
        try {
        // The parameters are not appended here; the caller's bytes form the whole request body.
        HttpPost post = new HttpPost(getUrlStringWithoutParams());
        Log.d(TAG, post.getURI().toString());
        // A null postData sends a POST with no entity at all rather than an empty one.
        if (postData != null) {
            ByteArrayEntity ent = new ByteArrayEntity(postData);
            post.setEntity(ent);
        }
        org.apache.http.HttpResponse responsePost = client.execute(post);
        
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.setHttpVersion(
            responsePost.getProtocolVersion().getProtocol()+
            responsePost.getProtocolVersion().getMajor() + "." +
            responsePost.getProtocolVersion().getMinor());
        
        for (Header header : responsePost.getAllHeaders()) {
            httpResponse.setHeader(header.getName(), header.getValue());
        }
        httpResponse.setStatusCode(responsePost.getStatusLine().getStatusCode());
        httpResponse.setMessage(responsePost.getStatusLine().getReasonPhrase());
        
        HttpEntity httpEntity = responsePost.getEntity();
        if (httpEntity != null) {
            httpResponse.setBody(EntityUtils.toByteArray(httpEntity));
        }
        return httpResponse;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

}
