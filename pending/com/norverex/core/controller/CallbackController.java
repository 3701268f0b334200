/*
 * Lazily creates one shared CallbackController on the first getInstance call and returns that same
 * instance afterwards.
 */
package com.norverex.core.controller;

public class CallbackController extends CallbackControllerBase
{
   private static CallbackController sInstance = null;
   
   public static CallbackController getInstance()
   {
      if (sInstance == null)
      {
         sInstance = new CallbackController();
      }
      return sInstance;
   }
}
