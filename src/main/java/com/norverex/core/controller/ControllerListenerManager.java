package com.norverex.core.controller;

import com.norverex.core.Log;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Holds listeners by weak reference; any traversal prunes the cleared ones.
 */
public class ControllerListenerManager 
{
   private final String TAG = "ControllerListenerManager";

   public static interface ListenerAction
   {
      public boolean performAction(Object aListener);
   }
   
   protected Vector<WeakReference<Object>> mControllerListeners = new Vector<WeakReference<Object>>();
   
   public ControllerListenerManager()
   {

   }

   /**
    * Runs aAction on each live listener in order. Returns the index of the first listener for
    * which it returned false, or -1 if none did, the list is empty or aAction is null. Throwables
    * other than OutOfMemoryError are logged and treated as continue.
    */
   public int performListenerAction(ListenerAction aAction)
   {
      int result = -1;

      if(aAction != null)
      {
         synchronized(mControllerListeners)
         {
            int index = 0;
            while(index < mControllerListeners.size())
            {
               WeakReference<Object> reference = mControllerListeners.elementAt(index);
               Object listener = reference.get();

               //if the weak ref has been cleared then remove it
               if(listener == null)
               {
                  // The index is not advanced because the later elements shift down.
                  mControllerListeners.removeElementAt(index);
                  continue;
               }

               try
               {
                  //perform the action
                  if(!aAction.performAction(listener))
                  {
                     result = index;
                     break;
                  }
                  else
                  {
                     //next listener
                     index++;
                  }
               }
               catch(OutOfMemoryError e)
               {
                  //Hard exit as we are out of memory.
                  throw e;
               }
               catch(Throwable e)
               {
                  //there was some error on the listener side, catch the error and just log it for now.
                  Log.e(TAG, "performListenerAction: Controller listener generated an exception.", e);
                  //next listener
                  index++;
               }
            }
         }
      }

      return result;
   }
   
   /**
    * Compares by identity, not equals; -1 means not registered.
    */
   protected int getListenerIndexOf(final Object aListener)
   {
      //create an listener action to compare the listeners.
      ListenerAction compare = new ListenerAction()
      {

         @Override
         public boolean performAction(Object aListener2)
         {
            return aListener != aListener2;
         }
      };

      return performListenerAction(compare);
   }
   
   public void addControllerListener(Object listener)
   {
      // The lock is reentrant, and holding it over lookup and insert keeps the duplicate check and
      // the add atomic.
      synchronized(mControllerListeners)
      {
         //its only added if its not a duplicate
         if(getListenerIndexOf(listener) == -1)
         {
            mControllerListeners.addElement(new WeakReference<Object>(listener));
         }
      }
   }
   
   public void removeControllerListener(Object listener)
   {
      synchronized(mControllerListeners)
      {
         int index = getListenerIndexOf(listener);
         if(index >= 0)
         {
            // Still valid here, since the index was found inside the same lock.
            mControllerListeners.removeElementAt(index);
         }
      }
   }

   public int size()
   {
      synchronized(mControllerListeners)
      {
         return mControllerListeners.size();
      }
   }
}
