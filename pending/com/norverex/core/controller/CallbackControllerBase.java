/*
 * Routes callback packets from the JSwitch connection to interpreters held by weak reference.
 * setJswitch registers this controller with the connection. handleCallbackPacket then offers each
 * packet to the interpreters in registration order until one returns true. It also prunes
 * references whose interpreters have been collected.
 */
package com.norverex.core.controller;

import com.norverex.core.Log;
import com.norverex.core.integration.jswitch.JSwitchConnection;
import com.norverex.core.integration.jswitch.interfaces.ICallbackInterpreter;
import com.norverex.core.integration.jswitch.packet.Packet;
import com.norverex.core.util.SimpleWeakReference;

import java.util.Enumeration;
import java.util.Vector;

class CallbackControllerBase extends NorverexController implements ICallbackInterpreter
{
   private static final String TAG = "CallbackController";
   
   /**
    * Weak references let interpreters be collected without unregistering. Add and remove wrap the
    * argument in a new SimpleWeakReference and depend on how that class compares wrappers to match
    * an existing entry.
    */
   private final Vector<SimpleWeakReference> mInterpreters = new Vector<SimpleWeakReference>();
   
   public CallbackControllerBase()
   {
      super(TAG);
   }
   
   public void addCallbackInterpreter(ICallbackInterpreter interpreter)
   {
      SimpleWeakReference listenerRef = new SimpleWeakReference(interpreter);
      if (!mInterpreters.contains(listenerRef))
      {
         mInterpreters.addElement(listenerRef);
      }
   }
   
   public void removeCallbackInterpreter(ICallbackInterpreter interpreter)
   {
      mInterpreters.removeElement(new SimpleWeakReference(interpreter));
   }
   
   @Override
   public void setJswitch(JSwitchConnection jswitch)
   {
      super.setJswitch(jswitch);
      // A null connection is stored, but nothing is registered with it.
      if (jswitch != null)
      {
         jswitch.addCallbackInterpreter(this);
      }
   }
   
   @Override
   public boolean handleCallbackPacket(Packet p)
   {
      Vector<SimpleWeakReference> nullReferences = null;
      
      Enumeration<SimpleWeakReference> iter = mInterpreters.elements();
      while (iter.hasMoreElements())
      {
         SimpleWeakReference interpreterRef = iter.nextElement();
         // The instanceof test is false for a cleared reference, so collected interpreters are
         // queued for removal rather than called.
         if (!(interpreterRef.get() instanceof ICallbackInterpreter))
         {
            if (nullReferences == null)
            {
               nullReferences = new Vector<SimpleWeakReference>();
            }
            nullReferences.addElement(interpreterRef);
            continue;
         }
         
         boolean result;
         
         ICallbackInterpreter iface = (ICallbackInterpreter) interpreterRef.get();
         result = iface.handleCallbackPacket(p);
         if (result)
         {
            // The first interpreter that handles the packet ends dispatch. Cleared references seen
            // so far stay listed until a later packet is walked to the end.
            return true;
         }
      }
      
      // Removal runs after the enumeration finishes, so the interpreter list is not changed while
      // it is being walked.
      if (nullReferences != null)
      {
         Enumeration<SimpleWeakReference> nullRefIter = nullReferences.elements();
         while (nullRefIter.hasMoreElements())
         {
            SimpleWeakReference gcedInterpreter = nullRefIter.nextElement();
            mInterpreters.removeElement(gcedInterpreter);
            Log.d(TAG, "removed GCed callback interpreter: " + gcedInterpreter);
         }
      }
      return false;
   }
}
