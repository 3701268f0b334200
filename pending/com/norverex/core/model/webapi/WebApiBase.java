/*
 * Sends one web API request and hands back its reply as a string or as a JSON object. Subclasses
 * add parameters to the shared connector mHttpClient, through the constructors and the setters
 * here or directly, and then call executeApi or executeApiJSON. execute sends a GET or POST
 * according to mHttpMethod, and convertHttpBodyToString decodes the body as UTF-8 and strips
 * leading line breaks. createJSONObjectFromApiResult then parses the body and turns an error
 * object into a WebApiError. Parameters build up on the connector, so everything must be set
 * before the execute call.
 */
package com.norverex.core.model.webapi;

import com.norverex.core.Log;
import com.norverex.core.integration.httpconnectors.HttpConnector;
import com.norverex.core.integration.httpconnectors.HttpResponse;
import com.norverex.core.integration.httpconnectors.HttpViaNorverexConnector;

import java.io.IOException;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class WebApiBase 
{

  	/**
  	 * Used as the log tag by this class and by every subclass, so their log lines also appear
  	 * under this name.
  	 */
  	protected static final String TAG = "WebApiBase";
	
    public static final int HTTP_GET = 0;
    public static final int HTTP_POST = 1;
   
    private static final String DEFAULT_WEB_API_HOST = "www.norverex.com";
    private static final String DEFAULT_WEB_API_PATH = "c/api.php";
    private static final int DEFAULT_WEB_API_PORT = 80;
   /**
    * Any value other than HTTP_POST, including an unknown int passed to setMethod, makes execute
    * send a GET.
    */
   private int mHttpMethod = HTTP_GET;

   /**
    * Final and shared with subclasses, which add their own parameters straight to it. It is null
    * only if a null connector was passed to a constructor.
    */
   protected final HttpConnector mHttpClient;

   /**
    * Each call builds a new connector for the default host, path and port 80, so instances built
    * with these constructors never share parameters.
    */
   private static final HttpConnector getDefaultHttpConnector()
   {
      return new HttpViaNorverexConnector(
            DEFAULT_WEB_API_HOST, DEFAULT_WEB_API_PATH, DEFAULT_WEB_API_PORT );
   }
   
    protected WebApiBase()
    {
    	mHttpClient = getDefaultHttpConnector();
    }
    
    protected WebApiBase(final HttpConnector httpClient)
    {
    	// A null connector is stored as given. Later setAction, setUserId, setDeviceId or execute
    	// calls then throw IllegalStateException.
    	mHttpClient = httpClient;
    }
    
    protected WebApiBase(final HttpConnector httpClient, final String action)
    {
        mHttpClient = httpClient;
        setAction( action );
    }

    protected WebApiBase(final HttpConnector httpClient, final String action,
    					 final long userId)
    {
        mHttpClient = httpClient;
        setAction( action );
        setUserId( userId );
    }
    
    protected WebApiBase(final HttpConnector httpClient, final String action,
    					 final long userId, final int deviceId)
    {
        mHttpClient = httpClient;
        setAction( action );
        setUserId( userId );
        setDeviceId( deviceId );
    }
        
    protected WebApiBase(final String action)
    {
       mHttpClient = getDefaultHttpConnector();
       setAction( action );
    }

    protected WebApiBase(final String action, final long userId)
    {
    	mHttpClient = getDefaultHttpConnector();
        setAction( action );
        setUserId( userId );
    }
    
    protected WebApiBase(final String action, final long userId, final int deviceId)
    {
    	mHttpClient = getDefaultHttpConnector();
        setAction( action );
        setUserId( userId );
        setDeviceId( deviceId );
    }

   public HttpConnector getHttpConnector()
   {
      return mHttpClient;
   }
   
    public void setAction(final String action)
    {
    	if ( mHttpClient != null )
    	{
    		mHttpClient.addParam( "action", action );
    	}
    	else
    	{
    		throw new IllegalStateException(
    				"This operation is not allowed without HttpConnector" );
    	}
    }
    
    public void setUserId(final long userId)
    {
    	if ( mHttpClient != null )
    	{
    		mHttpClient.addParam( "user_id", userId );
    	}
    	else
    	{
    		throw new IllegalStateException(
    				"This operation is not allowed without HttpConnector" );
    	}
    }
    
    public void setDeviceId(final int deviceId)
    {
    	if ( mHttpClient != null )
    	{
    	    mHttpClient.addParam( "device_id", deviceId );
    	}
    	else
    	{
    		throw new IllegalStateException(
    				"This operation is not allowed without HttpConnector" );
    	}
    }

   public void setMethod(final int method)
   {
      mHttpMethod = method;
   }
    
    protected String execute() throws IOException
    {
    	String result = null;
    	if ( mHttpClient != null )
    	{
            // A POST is sent with a null argument to executePost, so its parameters must travel
            // through the connector itself.
            final HttpResponse httpResponse =
                ( mHttpMethod == HTTP_POST )? mHttpClient.executePost(null):
                                              mHttpClient.executeGet();
            result = convertHttpBodyToString( httpResponse );
    	}
    	else
    	{
    		throw new IllegalStateException(
    				"This operation is not allowed without HttpConnector" );
    	}
    	
        return result;
    }
    
    /**
     * Executes the API call and returns the response parsed as
     * JSONObject.
     */
    public JSONObject executeApiJSON() throws WebApiError
    {
       final String stringResult = executeApi();
       // A null body from execute gives a null JSONObject here rather than an exception, and
       // callers must handle that.
       return createJSONObjectFromApiResult(stringResult);
    }
    
    /**
     * Executes the API call and returns the raw response body.
     */
    public String executeApi() throws WebApiError
    {
        String result = null;

        try 
        {	
            result = execute();
            Log.d( TAG, "apiResult: " + result );
        }
        catch (IOException ioe)
        {
        	Log.e( TAG, ioe.toString() );
        	// The IOException is converted into a WebApiError that carries only its text, so
        	// callers deal with a single exception type.
        	throw new WebApiError( ioe.toString() );
        }
        
        return result;
    }

   protected static JSONObject createJSONObjectFromApiResult(final String result)
     throws WebApiError
   {
      JSONObject json = null;
      if ( result != null )
      {
         try
         {
            // A reply that starts with '[' is taken as an array, and only its first element is
            // used. For example, in [{"a":1},{"b":2}] only {"a":1} is used.
            if ( result.startsWith( "[" ) )
            {
               final JSONArray jsonArray = new JSONArray(result);
               json = jsonArray.getJSONObject( 0 );
            }
            else
            {
               json = new JSONObject(result);
            }

            // An error reply such as {"name":"error","value":{"code":5,"message":"x"}} throws
            // WebApiError(5, "x"). If "code" or "message" is missing, -1 or the fixed message is
            // used instead.
            if( json.has("name") &&
                json.getString("name").equalsIgnoreCase("error") )
            {
                final JSONObject error = json.getJSONObject("value");
               final int code = error.optInt("code",-1);
               final String message = error.optString( "message", "error message is empty" );
               throw new WebApiError( code, message );
            }
         }
         catch (JSONException e)
         {
            Log.e( TAG, e.toString() );
            // Malformed JSON, a missing "value" on an error object, or an empty array all end up
            // here as a WebApiError.
            throw new WebApiError( e.toString() );
         }
      }

      return json;
   }

    private static final String convertHttpBodyToString(final HttpResponse httpResponse)
    	throws IOException
    {
    	String strResult = null;
    	if (httpResponse != null)
    	{
            final byte[] resultData = httpResponse.getBody();
            if ( resultData != null )
            {
               strResult = new String( resultData, "UTF-8" );
               
               //Trimming unexpected returns
               if ( strResult.length() > 0 )
               {
                   // Only leading \n and \r are removed, one warning per character. For example,
                   // "\r\n{...}" loses two characters and logs two warnings. Spaces and trailing
                   // characters are kept.
                   while (strResult.length() > 0 && ((strResult.charAt(0) == '\n') || (strResult.charAt(0) == '\r')))
                   {
                       Log.w(TAG, "left-trimmed a unexpected character - code:" + (int) strResult.charAt(0));
                       strResult = strResult.substring(1);
                   }
               }
            }
    	}

    	Log.d( TAG, "result:" + strResult);
    	
    	return strResult;
    }
}
