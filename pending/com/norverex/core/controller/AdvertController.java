/*
 * Builds advert messages for a chat contact and decides when a contact is due for one. Each
 * message for a contact is passed to incrementCount, which bumps that contact's AdvertCounter.
 * Once the counter reaches its thresholds, incrementCount notifies the AdvertObservers registered
 * for that contact through the ObserversManager. A caller then uses getAdvert, which fetches an
 * advert through the shared WebApiAdvertFetch, downloads its banner image, copies the advert's
 * pacing values into the counter and resets it. The result is wrapped as a MessageData.
 */
package com.norverex.core.controller;

import com.norverex.core.Log;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.integration.httpconnectors.HttpConnector;
import com.norverex.core.integration.httpconnectors.HttpResponse;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.IAdvert;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.webapi.HttpUrl;
import com.norverex.core.model.webapi.WebApiAdvertFetch;
import com.norverex.core.util.TimeUtil;

import java.io.IOException;
import java.util.Hashtable;

public class AdvertController 
{
   private static final String TAG = "AdvertController";

   private static final AdvertController mInstance = new AdvertController();

   private static final String AD_VERSION = "1.0.1";
   /**
    * Shared fetcher for every call. getAdvert overwrites its user, contact, placement and size
    * before each fetch, while the UDID, app, affiliate and device ids given to the setters below
    * persist across calls.
    */
   private WebApiAdvertFetch mAdFetcher = new WebApiAdvertFetch(AD_VERSION, null);
   /**
    * Holds one counter per contact, created on first use by getAdvertCounter. Lookup depends on
    * the Contactable's equals and hashCode, and entries are never removed.
    */
   private final Hashtable<Contactable, AdvertCounter> mCounters = new Hashtable<Contactable, AdvertCounter>();
   /**
    * Observers are keyed by contact, so incrementCount reaches only those registered for the
    * contact whose count crossed the threshold.
    */
   private ObserversManager mObserversMgr = new ObserversManager();
   /**
    * Optional connector for banner downloads; while null, getAdvertBanner falls back to the
    * fetcher's connector.
    */
   private HttpConnector mHttpConnector;
   
   private AdvertController()
   {

   }

   public static AdvertController getInstance()
   {
      return mInstance;
   }

   public interface AdvertObserver
   {
      public void advertReceived(Contactable target);
   }
   
   public void addAdvertObserver(Contactable target, AdvertObserver observer)
   {
      mObserversMgr.addObserver(target, observer);
   }

   public void removeAdvertObserver(Contactable target, AdvertObserver observer)
   {
      mObserversMgr.removeObserver(target, observer);
   }
   
   public void removeAdvertObserver(AdvertObserver observer)
   {
      mObserversMgr.removeObserver(observer);
   }
   
   // Returns null if the banner image could not be fetched
   public MessageData getAdvert(final Contactable target)
   {
      return this.getAdvert(target, null, -1, -1);
   }
   
   // Returns null if the banner image could not be fetched
   public MessageData getAdvert(final Contactable target, String placement, int width, int height)
   {
      final long myId            = MyAccountController.getInstance().getId();
      final Contactable me       = MyAccountController.getInstance().getContactData();
      // Taken before the network calls, so it marks when the request began. It becomes the
      // counter's lastAdvertTimestamp and, through TimeUtil.calculateServerTime, the message time.
      final long timeStamp       = System.currentTimeMillis();

      mAdFetcher.setUserId(myId);
      mAdFetcher.setChatContactable(target);
      
      mAdFetcher.setPlacement(placement);
      mAdFetcher.setSize(width, height);
      
      // A null advert leaves the counter's frequency and interval unchanged and reaches the
      // non-banner branch, which returns null.
      IAdvert ad = mAdFetcher.fetchAdvert();      
      final AdvertCounter c = this.getAdvertCounter(target);
      
      // Copies the advert's desired messages between ads and its max time between ads into the
      // counter that incrementCount tests.
      if (ad != null) c.updateState(ad);
      IAdvert.BannerAd banner = null;
      byte[] imageBytes = null;
      
      // Only banner adverts produce a message. Any other advert type, or a failed image download,
      // returns null without resetting the count, so incrementCount keeps notifying on each later
      // message.
      if (ad instanceof IAdvert.BannerAd)
      {
         banner = (IAdvert.BannerAd) ad;
      
         // Fetch advert
         imageBytes = this.getAdvertBanner(banner.imageUrl);
         if (imageBytes == null) return null;
      }
      else
      {
         return null;
      }
      
      // Reset
      c.count = 0;
      // The count is reset only after a banner image was obtained, so counting toward the next
      // advert starts here.
      c.lastAdvertTimestamp = timeStamp;

      return MessageData.createAdvertMsg(-1, target, me, banner.clickUrl, imageBytes, true, false, TimeUtil.calculateServerTime(timeStamp), "image/?", imageBytes.length, -1, null);
   }
         
   private byte[] getAdvertBanner(String url)
   {
      HttpResponse response = null;
      HttpConnector connector;
      // An injected connector takes precedence over the fetcher's.
      if(mHttpConnector != null)
      {
         connector = mHttpConnector;
      }
      else
      {
         connector = mAdFetcher.getHttpConnector();
      }
      // Invalid URLs and I/O failures are logged, not rethrown, leaving response null so the
      // caller receives null.
      try
      {
         connector.setUrl(url);
         response = connector.executeGet();
      }
      catch(HttpUrl.InvalidURLException ex)
      {
         Log.e(TAG, ex.toString());
      }
      catch(IOException ex)
      {
         Log.e(TAG, ex.toString());
      }

      return response == null ? null : response.getBody();
   }
   
   public void incrementCount(final Contactable contact)
   {
      final AdvertCounter c = this.getAdvertCounter(contact);
      c.count++;
      
      // Do we need more advert ?
      final long actualInterval = System.currentTimeMillis() - c.lastAdvertTimestamp;
      // Notifying needs at least minMessages plus either the frequency or the interval to be
      // reached. Before any advert, frequency and maxInterval are -1, so both tests pass and
      // notification fires from the fifth message on. With frequency 10 and maxInterval 60000,
      // count 7 after 70000 ms notifies, while count 7 after 30000 ms does not.
      final boolean observersNotified = c.count >= c.minMessages && (c.count >= c.frequency || actualInterval >= c.maxInterval);
      
      if (observersNotified)
      {
         ObserversManager.ObserverAction action = new ObserversManager.ObserverAction()
         {
            @Override
            public boolean performAction(Object aListener)
            {
               final AdvertObserver observer = (AdvertObserver) aListener;
               observer.advertReceived(contact);
               // Returning true lets performObserverAction continue, so every observer registered
               // for this contact is called.
               return true;
            }
         };
         
         mObserversMgr.performObserverAction(contact, action);
      }
   }
   
   private AdvertCounter getAdvertCounter(final Contactable contact)
   {
      AdvertCounter counter = mCounters.get(contact);
      if (counter == null)
      {
         counter = new AdvertCounter();
         mCounters.put(contact, counter);
      }
      return counter;
   }
   
   // Set UDID
   public void setUdid(String udid)
   {
      mAdFetcher.setUDID(udid);
   }
   
   public void setAppId(String appId)
   {
      mAdFetcher.setAppId(appId);
   }
   
   public void setAffiliateId(String affiliateId)
   {
      mAdFetcher.setAffiliateId(affiliateId);
   }
   
   public void setDeviceId(int deviceId)
   {
      mAdFetcher.setDeviceId(deviceId);
   };
   
   private static class AdvertCounter
   {
      public int count                    = 0;
      /**
       * Stays at -1 until the first advert arrives, which makes the frequency and interval tests
       * in incrementCount pass.
       */
      public int frequency                = -1;
      public long lastAdvertTimestamp     = -1;
      /**
       * A fixed floor of messages between adverts; updateState never changes it.
       */
      public long minMessages             = 5;
      public long maxInterval             = -1;
      
      public void updateState(IAdvert response)
      {
         this.frequency = response.getDesiredMessagesBetweenAds();
         this.maxInterval = response.getMaxTimeMillisBetweenAds();
      }
   }
   
   public void setHttpConnector(HttpConnector connector)
   {
      mHttpConnector = connector;
   }
}
