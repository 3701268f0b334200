/*
 * Requests an advert from the web API and turns the JSON reply into a banner, text or SDK advert.
 * The constructors and setters add request parameters to the shared connector inherited from
 * WebApiBase, and fetchAdvert then sends the request. In synchronous mode the reply is parsed at
 * once, and the result or error goes to the listener and is returned. After
 * setAsyncAdvertEnabled(true) the reply is only logged and fetchAdvert returns null. The advert
 * then arrives later through handleCallbackPacket, which parses the packet's "payload" object the
 * same way.
 */
package com.norverex.core.model.webapi;

import com.norverex.core.Log;
import com.norverex.core.controller.CallbackController;
import com.norverex.core.integration.httpconnectors.HttpConnector;
import com.norverex.core.integration.jswitch.interfaces.ICallbackInterpreter;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.IAdvert;
import com.norverex.core.util.ByteBufferArray;
import com.norverex.core.util.StringUtil;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class WebApiAdvertFetch extends WebApiBase implements ICallbackInterpreter
{
   /**
    * These variables represent the values that can be set to the below listed fields.
    * ---
    */
   public static final String AD_PROVIDER_ID_ADDMIRED =
      "1";
   public static final String AD_PROVIDER_ID_ADMOB_WEB =
      "2";
   public static final String AD_PROVIDER_ID_NORVEREX =
      "3";
   public static final String AD_PROVIDER_ID_MOBCLIX_SDK =
      "4";
   public static final String AD_PROVIDER_ID_MILLENNIALMEDIA_WEB =
      "5";
   public static final String AD_PROVIDER_ID_RADIUM_ONE =
      "6";
   public static final String AD_PROVIDER_ID_COMIKAZE =
      "7";
   public static final String AD_PROVIDER_ID_INNER_ACTIVE =
      "8";
   public static final String AD_PROVIDER_ID_NORVEREX_GROUP =
       "9";
   public static final String AD_PROVIDER_ID_SMILEY_BREAK_1=
       "10";
   public static final String AD_PROVIDER_ID_SMILEY_BREAK_2=
       "11";
   public static final String AD_PROVIDER_ID_SMILEY_BREAK_3=
       "12";
   public static final String AD_PROVIDER_ID_SMILEY_BREAK_4=
       "13";
   public static final String AD_PROVIDER_ID_ADMOB_SDK =
      "14";
   public static final String AD_PROVIDER_ID_IADS_SDK =
       "15";

   /**
    * ---
    * available ad_version values.
    */
   public static final String AD_PARAM_AD_VERSION_1_02 =
      "1.02";
   public static final String AD_PARAM_AD_VERSION_1_03 =
      "1.03";

   /**
    * ---
    * available destination values.
    */
   public static final String AD_PARAM_DESTINATION_GROUP =
      "GROUP";
   public static final String AD_PARAM_DESTINATION_PRIVATE =
      "PRIVATE";
   public static final String AD_PARAM_DESTINATION_BRIDGE =
      "BRIDGE";
   public static final String AD_PARAM_PLACEMENT_DYNAMIC =
      "CHAT_DYNAMIC";

   /**
    * ---
    * available ad-type values
    */
   
   public static final String AD_TYPE_BANNER = "banner";

   public static final String AD_TYPE_TEXT = "text";

   /**
    * createAdFetchResponse compares the reply's "type" against literal strings with these
    * spellings, ignoring case, rather than against these constants.
    */
   public static final String AD_TYPE_SDK = "sdk";
   //Variables
   /**
    * ---
    * chat destination.
    */
   protected Contactable mChatContactable;

   /**
    * default values of desired_num_messages_between_ads and max_time_between_ads
    */
   private static final int DEFAULT_DESIRED_MESSAGES_BETWEEN_ADS = 20;
   /**
    * Held in seconds. createAdFetchResponse multiplies the parsed or default value by 1000 before
    * handing it to the advert.
    */
   private static final int DEFAULT_MAX_TIME_SECS_BETWEEN_ADS = 30;

   /**
    * ---
    * available actions
    */
   private static final String ACTION =
      "norverex.advert.fetchadvert";

   //for async 
   private boolean mAsyncAdvertEnabled;

 
	
   /**
    * onReceiveAd is called after a reply was parsed, even when parsing produced no advert (null).
    * onFailedToReceiveAd is called with the JSONException or WebApiError that stopped the fetch or
    * the callback parse.
    */
   public static interface AdvertFetchListener {
   	void onReceiveAd(IAdvert ad);
   	void onFailedToReceiveAd(Exception e);
   } 
   
   /**
    * May be null. Every call site checks it first, so a fetch without a listener still works and
    * only returns the advert from fetchAdvert.
    */
   private AdvertFetchListener mListener;
   
   public void setListener(AdvertFetchListener listener) {
   	mListener = listener;
   }
   
   /**
    * Parameter chatContactable could be null; then no destination is set.
    */
   public WebApiAdvertFetch(
      final long userId, final int deviceId,
      final Contactable chatContactable, final String adVersion, AdvertFetchListener listener)
   {
      // The super call adds action, user_id and device_id to the connector before the destination
      // and ad_version are added here.
      super( ACTION, userId, deviceId);
      setChatContactable( chatContactable );
      setAdVersion( adVersion );
      setListener(listener);
   }

   public WebApiAdvertFetch(final HttpConnector httpClient,
      final long userId, final int deviceId,
      final Contactable chatContactable, final String adVersion, AdvertFetchListener listener)
   {
      // Same as the constructor above, but it uses the given connector instead of a newly built
      // default one.
      super( httpClient, ACTION, userId, deviceId);
      setChatContactable( chatContactable );
      setAdVersion( adVersion );
      setListener(listener);
   }

   public WebApiAdvertFetch( final String adVersion, AdvertFetchListener listener )
   {
      // Only action and ad_version are added, so user_id, device_id and destination must be set
      // through the setters if the request needs them.
      super( ACTION );
      setAdVersion( adVersion );
      setListener(listener);
   }

   /**
    * A group contact adds destination GROUP and any other non-null contact adds PRIVATE. Null only
    * clears the stored contact and adds no destination parameter.
    */
   public void setChatContactable( final Contactable contactable )
   {
      mChatContactable = contactable;

      if( contactable != null )
      {
         if( contactable.isGroup() )
         {
            mHttpClient.addParam( "destination", AD_PARAM_DESTINATION_GROUP );
         }
         else
         {
            mHttpClient.addParam( "destination", AD_PARAM_DESTINATION_PRIVATE );
         }
      }
   }

   /**
    * Overrides WebApiBase.setDeviceId, so the base constructors' call to setDeviceId runs this
    * version and adds the same "device_id" parameter.
    */
   public void setDeviceId(final int device_id)
   {
      mHttpClient.addParam( "device_id", device_id );
   }

   public void setIMEI(final String IMEI)
   {
      mHttpClient.addParam( "IMEI", IMEI );
   }

   public void setUDID(final String UDID)
   {
      mHttpClient.addParam( "UDID", UDID );
   }

   public void setAppId( final String appId )
   {
      mHttpClient.addParam( "app_id", appId );
   }

   public void setAffiliateId( final String affiliateId )
   {
      mHttpClient.addParam( "affiliate_id", affiliateId );
   }
   public void setAdVersion( final String adVersion )
   {
      mHttpClient.addParam( "ad_version", adVersion );
   }

   public void setUserAgent( final String userAgent )
   {
      mHttpClient.addParam( "user_agent", userAgent );
   }

   public void setPlacement( final String placement )
   {
      mHttpClient.addParam( "placement", placement );
   }

   /**
    * Width and height are sent as two separate integer parameters.
    */
   public void setSize( final int width, final int height )
   {
      mHttpClient.addParam( "width", width );
      mHttpClient.addParam( "height", height );
   }

   public void setIPAddress( final String ipAddr )
   {
      mHttpClient.addParam( "ip", ipAddr );
   }

   /**
    * The reply escapes slashes, so a value such as a\/b\/c.png becomes a/b/c.png here.
    */
   private String decodeUrl( final String url )
   {
      return StringUtil.replace( url, "\\/", "/" );
   }

   /**
    * Returns null when json is null, when "success" is false or when the type is not sdk, banner
    * or text. Missing required keys ("success", "type", "provider_id", or the type's own url,
    * banner, img and text fields) make getString or getJSONObject throw a JSONException to the
    * caller.
    */
   private IAdvert createAdFetchResponse(JSONObject json) throws JSONException {
   	IAdvert advert = null;
   	
        if(json != null && json.getBoolean( "success" ) ) {
            final String type = json.getString("type");
            final String providerId = json.getString( "provider_id" );
            final String providerName = json.optString( "provider_name", null );
            final int desiredMessagesBetweenAds =
               json.optInt( "desired_num_messages_between_ads", DEFAULT_DESIRED_MESSAGES_BETWEEN_ADS );
            // Example: an absent "max_time_between_ads" uses the default 30 and gives 30000 ms,
            // and a server value of 45 gives 45000 ms.
            final int maxTimeMillisBetweenAds =
               json.optInt( "max_time_between_ads", DEFAULT_MAX_TIME_SECS_BETWEEN_ADS ) *1000; //millis

            Log.v( TAG, "type:" + type + ", provider_id:" + providerId + ", providerName:" + providerName +
                        ", desired_num_messages_between_ads:" + desiredMessagesBetweenAds + 
                        ", max_time_between_ads:" + maxTimeMillisBetweenAds );

            if("sdk".equalsIgnoreCase(type)){
               advert =
                       IAdvert.SdkAd.create(  type, providerId, providerName,
                               desiredMessagesBetweenAds, maxTimeMillisBetweenAds );
            }
            else if("banner".equalsIgnoreCase(type)) {
               // A banner reply puts the click URL at the top level and the image under
               // banner.value.img. A width or height missing from that inner object is passed on
               // as -1.
               final String clickUrl = decodeUrl( json.getString("url") );
               final JSONObject banner = json.getJSONObject("banner");
               final JSONObject value = banner.getJSONObject( "value" );
               final String bannerUrl = decodeUrl( value.getString("img") );
                
               final int bannerWidth = value.optInt( "width", -1 );
               final int bannerHeight = value.optInt( "height", -1 );
                
               advert =
                  IAdvert.BannerAd.create(  type, providerId, providerName,
                     desiredMessagesBetweenAds, maxTimeMillisBetweenAds,
                     bannerUrl, clickUrl, bannerWidth, bannerHeight );
            }
            else if("text".equalsIgnoreCase(type)) {
               // A text reply needs both "url" and "text" at the top level.
               final String clickUrl = decodeUrl( json.getString("url") );
               final String text = json.getString("text");
               advert =
                  IAdvert.TextAd.create(  type, providerId, providerName,
                     desiredMessagesBetweenAds, maxTimeMillisBetweenAds,
                     text, clickUrl  );
            }
            else {
               Log.e(TAG, "Unsupported adType:" + type);
            }
        }
   	
   	return advert;
   }
   
   /**
    * A callback body has the same layout as a normal API result, so an error object in it raises
    * WebApiError. The advert fields are read from its nested "payload" object.
    */
   private IAdvert parseAdFetchResponseFromCallbackData(String result) throws JSONException, WebApiError {
   	final JSONObject callBack = createJSONObjectFromApiResult(result);
   	final JSONObject json = callBack.getJSONObject("payload");
   	return createAdFetchResponse( json );
   }
   
   /**
    * Any WebApiError from sending or parsing is logged and reported to the listener, and in that
    * case the method returns null.
    */
   public IAdvert fetchAdvert()
   {
   	Log.d( TAG, "fetchAdvert..." );

   	IAdvert responseAd = null;
   	
    try
    {
       final JSONObject json = executeApiJSON();
       // In async mode the immediate reply only acknowledges the request, so it is logged and no
       // advert is built. The method then returns null and the advert is delivered later through
       // handleCallbackPacket.
       if (mAsyncAdvertEnabled) {
      	 Log.d( TAG, "Async Advert Result Message: " + json);  	 
       } else {
    	   try {
    		   
    		   responseAd = createAdFetchResponse( json );
    		   // responseAd can be null here, for example on success false or an unsupported type,
    		   // and the listener still gets onReceiveAd rather than the failure callback.
    		   if (mListener != null) mListener.onReceiveAd(responseAd);
    		   
    	   } catch( JSONException e ) {
    		   e.printStackTrace();
    		   if (mListener != null) mListener.onFailedToReceiveAd(e);
    	   }
       }
    }
    catch (WebApiError e)
    {
       Log.e(TAG, e.toString() );
       if (mListener != null) mListener.onFailedToReceiveAd(e);
    }
    return responseAd;
   }

   /**
    * Enables or disables Asynchronous Advert fetch. This means that before execution of this method, the Advert is fetched using
    * straight HTTP requests. After calling this method with value true, the result of which can be obtained by {@link ICallbackInterpreter#handleCallbackPacket(Packet)}
    * @param enable whether the Async Advert Fetch to be enabled.
    */
   public void setAsyncAdvertEnabled(boolean enable) {
      // Must be called before fetchAdvert to change how that fetch behaves. Enabling adds "async"
      // and a fresh "correlation_id" and registers this object with the CallbackController
      // singleton. Disabling removes both parameters and unregisters it.
      if(enable){
         mHttpClient.addParam("async", 1);
         mHttpClient.addParam("correlation_id", getCorrelationKey() );
         CallbackController.getInstance().addCallbackInterpreter(this);
      } else {
         mHttpClient.removeParam("async");
         mHttpClient.removeParam("correlation_id");
         CallbackController.getInstance().removeCallbackInterpreter(this);
      }
      mAsyncAdvertEnabled = enable;
   }

   private String getCorrelationKey()
   {
      // The key is the current time in milliseconds as a decimal string, so two calls in the same
      // millisecond give the same key.
      return String.valueOf(System.currentTimeMillis());
   }
   //ICallbackInterpreter methods
   public boolean handleCallbackPacket(Packet packet) {
   	Log.d( TAG, "handleCallbackPacket: " + packet );
   	
      // Returns true only when the body parsed without error. A null body or a parse failure
      // returns false, and a failure is also reported to the listener.
      boolean processed = false;
      ByteBufferArray data = packet.getBody();
      if ( data != null ) {
         // The whole packet body is turned into a string and parsed as JSON, with no other check
         // of its content before parsing.
         String dataStr = data.toString();

         try {
            final IAdvert ad = parseAdFetchResponseFromCallbackData(dataStr);
            if ( mListener != null ) {
            	mListener.onReceiveAd(ad);
            }
            processed = true;  
             
         } catch (JSONException e) {
        	 if (mListener != null) {
        		 mListener.onFailedToReceiveAd(e);
        	 }
         } catch( WebApiError e) {
        	 if (mListener != null) {
        		 mListener.onFailedToReceiveAd(e);
        	 }
         }
      }
      return processed;
   }
}
