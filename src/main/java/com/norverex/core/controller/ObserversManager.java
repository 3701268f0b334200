package com.norverex.core.controller;

import com.norverex.core.Log;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class will manage related Observers it will keep weak references to these Observer.
 * Observers will be held with a key object.
 */
public class ObserversManager 
{
   private final String TAG = "ObserversManager";
   
   public interface ObserverAction 
   { 
      public boolean performAction(Object aObserver); 
   } 
   
   /**
    * Maps keys, held strongly and matched by equals, to weak observer references. A key is removed
    * only when a remove call leaves its vector empty.
    */
   private Hashtable<Object, Vector<WeakReference<Object>>> mObservers = 
      new Hashtable<Object, Vector<WeakReference<Object>>>();
   
   public ObserversManager()
   {
      
   }

   /**
    * Counts keys, not observers.
    */
   public int size()
   {
      synchronized(mObservers)
      {
         return mObservers.size();
      }
   }
   
   //
   // Utils
   //
   
   protected int getObserverIndexOf(Vector<WeakReference<Object>> aWeakVector, Object aObserver)
   {
      // Identity search that also prunes cleared references as it goes. The caller must hold the
      // mObservers lock, as all callers here do.
      int result = -1;
      
      if(aWeakVector != null && aObserver != null && aWeakVector.size() != 0)
      {
         int idx = 0;
         while(idx < aWeakVector.size())
         {
            WeakReference<Object> weakObserver = aWeakVector.elementAt(idx);
            Object observer = weakObserver.get();
            if(observer == null)
            {
               aWeakVector.removeElementAt(idx);
               continue;
            }
            else
            {
               if(observer == aObserver)
               {
                  result = idx;
                  break;
               }
            }
            
            //next
            idx++;
         }
      }
      
      return result;
   }

   //
   // Add
   //
   
   /**
    * Add an observer related to an KEY object. Will hold a weak reference on this observer.
    */
   public void addObserver(Object aKey, Object aObserver)
   {
      if(aKey != null && aObserver != null)
      {
         synchronized(mObservers)
         {
            // Duplicates are checked only when the key already has a vector.
            Vector<WeakReference<Object>> observers = mObservers.get(aKey);
            if(observers == null)
            {
               observers = new Vector<WeakReference<Object>>();
               mObservers.put(aKey, observers);
            }
            else
            {
               //skip if this observer is already registered for this KEY
               if(getObserverIndexOf(observers, aObserver) != -1)
               {
                  return;
               }
            }

            // A vector emptied only by pruning keeps its key in the map until a remove call runs.
            observers.addElement(new WeakReference<Object>(aObserver));
         }
      }
   }
   
   //
   // Remove
   //

   /**
    * Remove the observer from every KEY vector linked with.
    */
   public void removeObserver(Object aObserver)
   {
      // Scans every key and also drops vectors that pruning alone left empty.
      synchronized(mObservers)
      {
         if(!mObservers.isEmpty())
         {
            Vector<Object> removeKeys = new Vector<Object>();
            Enumeration<Object> keys = mObservers.keys();
            while(keys.hasMoreElements())
            {
               Object key = keys.nextElement();
               Vector<WeakReference<Object>> observers = mObservers.get(key);
               int idx = getObserverIndexOf(observers, aObserver);
               if(idx != -1)
               {
                  observers.removeElementAt(idx);
               }
               if(observers.isEmpty())
               {
                  removeKeys.addElement(key);
               }
            }
            //remove empty entries (outside iterator)
            Enumeration<Object> removeKey = removeKeys.elements();
            while(removeKey.hasMoreElements())
            {
               mObservers.remove(removeKey.nextElement());
            }
            removeKeys.removeAllElements();
         }
      }
   }

   /**
    * Remove the observer from the KEY vector link.
    */
   public void removeObserver(Object aKey, Object aObserver)
   {
      // Null arguments are ignored.
      if(aKey != null && aObserver != null)
      {
         synchronized(mObservers)
         {
            Vector<WeakReference<Object>> observers = mObservers.get(aKey);
            if(observers != null)
            {
               int idx = getObserverIndexOf(observers, aObserver);
               if(idx != -1)
               {
                  observers.removeElementAt(idx);
               }
               if(observers.isEmpty())
               {
                  mObservers.remove(aKey);
               }
            }
         }
      }
   }
   
   //
   // Notify
   //
   
   /**
    * Will notify all observers related to an KEY object
    */
   public void performObserverAction(Object aKey, ObserverAction aAction)
   {
      // Callbacks run on the caller's thread with mObservers locked. A false return stops the
      // walk; other Throwables are logged and the walk continues; OutOfMemoryError is rethrown.
      if(aAction != null && aKey != null)
      {
         synchronized(mObservers)
         {
            Vector<WeakReference<Object>> observers = mObservers.get(aKey);
            if(observers != null)
            {
               int idx = 0;
               while(idx < observers.size())
               {
                  WeakReference<Object> weakObserver = observers.elementAt(idx);
                  Object observer = weakObserver.get();
                  if(observer == null)
                  {
                     // The index is not advanced because the later elements shift down.
                     observers.removeElementAt(idx);
                     continue;
                  }
                  else
                  {
                     try
                     {
                        //perform the action
                        if(!aAction.performAction(observer))
                        {
                           //stop here
                           break;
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
                        Log.e(TAG, "performObserverAction: Observer caused an exception.", e);
                     }
                  }
                  
                  //next
                  idx++;
               }
            }
         }
      }
   }
}
