/*
 * Sends store purchases and auto-renew changes to the server as URL queries and reads each reply
 * through a listener that parses the returned JSON. After a successful purchase of some fixed
 * product ids it also updates local state: it marks the target group premium or sets a privilege
 * bit on the user's contact data. The purchase result is read from the listener as soon as
 * sendUrlQuery returns.
 */
package com.norverex.core.model.store;

import com.norverex.core.Log;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.integration.CustomResponseListener;
import com.norverex.core.integration.jswitch.interfaces.SwitchFacingClient;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.util.JSONUtil;

import org.json.me.JSONObject;

public class UrlIfPurchaseManager implements PurchaseManager {

  private static final String TAG = "UrlIfPurchaseManager";

  public UrlIfPurchaseManager(SwitchFacingClient jswitch) {
    mJswitch = jswitch;
  }

  /**
   * Builds the basket from the child product's id when there is one, otherwise from the product's
   * id. A target id other than -1 is added after a pipe, so product 12 with target 7 gives
   * "basket=12|7".
   */
  public PurchaseReceipt purchase(PurchaseOrder purchaseOrder) {
    final Object lock = new Object();
    String apiName = PURCHASE_API_NAME;
    String query = "basket=";
    if (purchaseOrder.getChildProduct() == null) {
      query += purchaseOrder.getProduct().getProductId();
    } else {
      query += purchaseOrder.getChildProduct().getProductId();
    }
    if (purchaseOrder.getTargetId() != -1) // if target id has been specified we will send it with the query
      query += "|" + purchaseOrder.getTargetId();

    // send the request using our listener to get the answer
    PurchaseListener pl = new PurchaseListener(lock);
    mJswitch.sendUrlQuery(apiName, query, null, null, pl);
    PurchaseReceipt p = pl.getPurchase();

    // p is null when no data arrived or the receipt could not be parsed; in both cases no local
    // state changes.
    if (p != null) {
      if (p.wasSuccessful()) {
        final Product product = purchaseOrder.getProduct();
        // The local side effects depend on the parent product's id even when the child product was
        // the one put in the basket.
        if (1 == product.getProductId()) {
          setPremiumGroupLocally(purchaseOrder.getTargetId());
        } else if (3 == product.getProductId()) {
          final MyAccountController account = MyAccountController.getInstance();
          if (account != null) {
            final ContactData cd = account.getContactData();
            if (cd != null) {
              int cp = cd.getPriviliges();
              // A bitwise OR sets this one privilege bit and leaves all the others as they were,
              // so repeating it has no further effect.
              cp |= 0x100000;
              cd.setPriviliges(cp);
            } else {
              Log.w(TAG, "ContactData is null.");
            }
          } else {
            Log.w(TAG, "MyAccountController is null.");
          }
        }
      }
    }

    return p;
  }

  /**
   * Does nothing if the group is unknown locally. Otherwise it passes updateGroup a new GroupData
   * built from the stored one, with the premium flag set.
   */
  private void setPremiumGroupLocally(long groupId) {
    final GroupData groupData = GroupController.getInstance().getGroup(groupId);
    if (groupData != null) {
      final GroupData updateGroupData = new GroupData(groupData);
      updateGroupData.setIsPremium(Boolean.TRUE);
      GroupController.getInstance().updateGroup(updateGroupData);
    }
  }

  /**
   * Only product type ids 1, 2 and 5 send a request. Any other type returns false without
   * contacting the server. A group id is added for any of the three types whenever a group is
   * given.
   */
  public boolean setProductAutoRenew(Product product, GroupData group, boolean autoRenew) {
    final int productType = product.getProductTypeId();
    String apiCommand = null;
    String query = "format=json";
    boolean success = false;

    switch (productType) {
      case 1:
        apiCommand = "&action=norverex.client.user.autorenew.group";
        break;
      case 2:
        apiCommand = "&action=norverex.client.user.autorenew.account";
        break;
      case 5:
        apiCommand = "&action=norverex.client.user.autorenew.bot";
        query += "&product_id=" + product.getProductId();
        break;
    }
    // Example for type 1 with group 7:
    // "format=json&action=norverex.client.user.autorenew.group&group_id=7&renew=1".
    if (apiCommand != null) {
      query += apiCommand;
      if (group != null) {
        query += "&group_id=" + group.getId();
      }
      if (autoRenew) {
        query += "&renew=1";
      } else {
        query += "&renew=0";
      }
      final AutoRenewListener listener = new AutoRenewListener(new Object());
      mJswitch.sendUrlQuery("api", query, null, null, listener);
      // true only if the reply named "success"; an error reply, a parse failure or no data all
      // give false.
      success = listener.getSuccess();
    }
    return success;
  }

  private static final String PURCHASE_API_NAME = "purchase";
  private SwitchFacingClient mJswitch;

  /**
   * Starts as FAIL with no receipt and switches to SUCCESS only when a receipt parses without an
   * exception.
   */
  public class PurchaseListener extends CustomResponseListener {

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;

    private int mResponseCode;
    private PurchaseReceipt mPurchase;

    public PurchaseListener(Object lock) {
      super(lock);
      // Initialize
      mResponseCode = FAIL;
      mPurchase = null;
    }

    // Responsible for taking the message data and processing it into a useable format for the client
    public void dataReceived(byte[] message) {
      if (null == message) {
        Log.e(TAG, "dataReceived(): Data is null!!!");
      } else {
        final JSONObject jObj = JSONUtil.JSONFromBytes(message);
        try {
          mPurchase = StoreJsonParser.parsePruchaseReceipt(jObj);
          mResponseCode = SUCCESS;
        } catch (Exception e) {
          Log.e(TAG, "Failed to convert JSON to purchase.", e);
        }
      }

      // Notifies the lock directly instead of calling super.dataReceived, as the other listeners
      // do. The notify runs even when the data was null or failed to parse.
      synchronized (mLock) {
        mLock.notify();
      }
    }

    public int getResponseCode() {
      return mResponseCode;
    }

    public PurchaseReceipt getPurchase() {
      return mPurchase;
    }
  }

  /**
   * Records whether the auto-renew reply reported success. Error replies are logged with their
   * code and message, and any other reply name leaves the result false.
   */
  public class AutoRenewListener extends CustomResponseListener {

    private boolean mSuccess = false;

    public AutoRenewListener(Object lock) {
      super(lock);
    }

    public void dataReceived(byte[] message) {
      if (null == message) {
        Log.e(TAG, "dataReceived(): Data is null!!!");
      } else {
        final JSONObject jObj = JSONUtil.JSONFromBytes(message);
        try {
          String name = jObj.optString("name");
          if (name != null) {
            if (name.equals("success")) {
              mSuccess = true;
            } else if (name.equals("error")) {
              // getJSONObject throws if "value" is missing, and the catch below logs that as a
              // failure.
              JSONObject value = jObj.getJSONObject("value");
              String errorMsg = value.optString("message");
              String code = value.optString("code");
              Log.e(TAG, "API Error: (" + code + ") " + errorMsg);
            }
          }
        } catch (Exception e) {
          Log.e(TAG, "Failed to convert JSON to purchase.", e);
        }
      }

      super.dataReceived(message);
    }

    public boolean getSuccess() {
      return mSuccess;
    }

  }

}
