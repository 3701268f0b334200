/*
 * Broadcasts errors to one static list of listeners shared by all callers. Each fireError overload
 * passes its argument to the matching errorOccured overload of every registered listener, in
 * registration order. The list's lock is held for the whole loop. An exception thrown by a
 * listener stops the loop and reaches the caller.
 */
package com.norverex.core.controller;

import com.norverex.core.constants.NorverexError;

import java.util.Vector;

public class ErrorMessageController
{
   private static Vector<ErrorMessageListener> sListeners = new Vector<ErrorMessageListener>();
   
   public ErrorMessageController()
   {
   }
   
   public static void registerListener(ErrorMessageListener listener)
   {
      synchronized(sListeners)
      {
         // Registering the same listener twice is ignored; the check uses the Vector's
         // equals-based contains.
         if(!sListeners.contains(listener))
         {
            sListeners.addElement(listener);
         }
      }
   }
   
   public static void unregisterListener(ErrorMessageListener listener)
   {
      synchronized(listener)
      {
         sListeners.removeElement(listener);
      }
   }
   
   public static void fireError(Throwable t)
   {
      synchronized(sListeners)
      {
         for(int i=0; i<sListeners.size(); i++)
         {
            ErrorMessageListener listener = (ErrorMessageListener) sListeners.elementAt(i);
            listener.errorOccured(t);
         }
      }
   }
   
   public static void fireError(String serverMessage)
   {
      synchronized(sListeners)
      {
         for(int i=0; i<sListeners.size(); i++)
         {
            ErrorMessageListener listener = (ErrorMessageListener) sListeners.elementAt(i);
            listener.errorOccured(serverMessage);
         }
      }
   }

   public static void fireError(NorverexError error)
   {
      synchronized(sListeners)
      {
         for(int i=0; i<sListeners.size(); i++)
         {
            ErrorMessageListener listener = (ErrorMessageListener) sListeners.elementAt(i);
            listener.errorOccured(error);
         }
      }
   }
}
