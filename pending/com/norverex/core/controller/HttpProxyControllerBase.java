package com.norverex.core.controller;

import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.jswitch.JSwitchConnection;

public class HttpProxyControllerBase extends NorverexController
{
   private final static String TAG = "HttpProxyControllerBase";
   
   public HttpProxyControllerBase()
   {
      super(TAG);
   }
   
   /**
    * Proxy a HTTP request/response through the server connection.
    * 
    * @param url any http URL
    * @param listener receives the response
    */
   public void proxyHttpData(String url, final CustomResponseListener listener)
   {
      // Null post data makes the request a GET.
      proxyHttpData(url, null, listener);
   }
   
   /**
    * Proxy a HTTP request/response through the server connection.
    * 
    * @param url any http URL
    * @param postData http POST data, or null if GET
    * @param listener receives the response
    */
   public void proxyHttpData(String url, byte[] postData, final CustomResponseListener listener)
   {
      // With no connection, or one already collected, the request is dropped and the listener is
      // never called.
      JSwitchConnection jswitch = getJswitch();
      if (jswitch != null)
      {
         jswitch.sendHttpProxyRequest(url, postData, listener);
      }
   }
}
