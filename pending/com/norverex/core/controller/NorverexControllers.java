/*
 * Static facade that gathers access to the application's controllers in one place. Each getter
 * just returns the named class's getInstance result and keeps no state of its own, so callers get
 * whatever instance that class manages.
 */
package com.norverex.core.controller;

import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.avatar.AvatarController;
import com.norverex.core.controller.contactlist.ContactListController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.controller.ptab.AchievementsController;

public class NorverexControllers 
{
   public static AvatarController getAvatarController()
   {
      return AvatarController.getInstance();
   }

   public static ContactListController getContactListController()
   {
      return ContactListController.getInstance();
   }

   public static DiscoveryController getDiscoveryController()
   {
      return DiscoveryController.getInstance();
   }

   public static GroupController getGroupController()
   {
      return GroupController.getInstance();
   }
   
   public static MessageController getMessageController()
   {
      return MessageController.getInstance();
   }
   
   public static MyAccountController getMyAccountController()
   {
      return MyAccountController.getInstance();
   }
   
   public static NewAccountController getNewAccountController()
   {
      return NewAccountController.getInstance();
   }
   
   public static HttpProxyController getHttpProxyController()
   {
      return HttpProxyController.getInstance();
   }
   
   /**
    * CallbackController creates its instance on the first call, so the first use of this getter
    * constructs it. Its constructor chain adds it to NorverexController's static list of
    * controllers.
    */
   public static CallbackController getCallbackController()
   {
      return CallbackController.getInstance();
   }
   
   public static AchievementsController getAchievementsController() 
   {
      return AchievementsController.getInstance();
   };
}
