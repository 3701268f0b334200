/*
 * Base class for controllers. Each instance adds a weak reference to itself to a static list when
 * constructed, and it holds its JSwitchConnection by weak reference as well. getAliveControllers
 * gives subclasses strong references to every controller not yet collected. getJswitch gives them
 * the connection, or null.
 */
package com.norverex.core.controller;

import com.norverex.core.integration.jswitch.JSwitchConnection;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

public class NorverexController
{
   private final String mName;
   
   /**
    * Shared by all controllers. Entries for collected controllers are skipped by
    * getAliveControllers but stay in the list.
    */
   private static final Vector<WeakReference<NorverexController>> sControllerWeakReferences = 
      new Vector<WeakReference<NorverexController>>();

   private WeakReference<JSwitchConnection> mJswitchWeakRef;
   
   public NorverexController(String name)
   {
      mName = name;
      sControllerWeakReferences.addElement(new WeakReference<NorverexController>(this));
   }
   
   protected String getControllerName()
   {
      return mName;
   }
   
   protected static Vector<NorverexController> getAliveControllers()
   {
      Vector<NorverexController> activeControllers = new Vector<NorverexController>();
      Enumeration<WeakReference<NorverexController>> iter = sControllerWeakReferences.elements();
      while(iter.hasMoreElements())
      {
         WeakReference<NorverexController> ref = iter.nextElement();
         
         //skip controllers that have been garbage collected
         if(ref.get() instanceof NorverexController)
         {
            NorverexController controller = ref.get();
            activeControllers.addElement(controller);
         }
      }
      return activeControllers;
   }
   
   public void signedOut(boolean aSessionAlive)
   {
      
   }

   public void setJswitch(JSwitchConnection jswitch)
   {
      mJswitchWeakRef = new WeakReference<JSwitchConnection>(jswitch);
   }

   /**
    * @return a strong reference to the JSwitchConnection, or null if none is available
    */
   protected JSwitchConnection getJswitch()
   {
      // Returns null both when setJswitch was never called and when the connection was set to null
      // or has been collected.
      return (mJswitchWeakRef != null && mJswitchWeakRef.get() instanceof JSwitchConnection) 
              ? mJswitchWeakRef.get() : null;
   }
}
