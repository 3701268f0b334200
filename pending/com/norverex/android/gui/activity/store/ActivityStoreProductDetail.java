/*
 * Shows one store product's details and lets the user buy it, renew it, or buy it for a group or
 * as a gift. onCreate resolves the product type and id from intent extras, or else from the data
 * URI path. It takes the product from ProductCatalog, or builds it locally for type 4, and then
 * bindProduct fills the views and adds one purchase row per subscription option; for every type
 * except 4, ProductDetailsTask runs while the purchase buttons are disabled. Recipient and group
 * choices come from radio buttons, numeric id dialogs, the friend picker and requester tasks, and
 * are saved and restored across instance state. Managed dialogs are built by id in onCreateDialog
 * and filled in onPrepareDialog, while one ad hoc dialog lives in the dialog field across pause
 * and resume.
 */
package com.norverex.android.gui.activity.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.model.contact.Contact;
import com.norverex.core.model.group.Group;
import com.norverex.core.model.store.ProductCatalog;
import com.norverex.core.model.store.ProductImage;
import com.norverex.core.model.store.ProductInfo;
import com.norverex.core.model.store.ProductSubscription;
import com.norverex.core.model.store.ProductType;
import com.norverex.core.model.store.PurchaseResult;
import com.norverex.core.model.store.StoreAccount;
import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.StringRes;
import com.norverex.android.android.widget.ListImage;
import com.norverex.android.android.widget.ThreeLineInfoBox;
import com.norverex.android.gui.activity.ActivityFriendSelector;
import com.norverex.android.gui.activity.BaseActivity3;
import com.norverex.android.gui.adapter.GroupSpinnerAdapter;
import com.norverex.android.gui.adapter.ProductImageAdapter;
import com.norverex.android.gui.avatar.AvatarPanel;
import com.norverex.android.gui.dialog.DialogListeners;
import com.norverex.android.service.AbsTaskListener;
import com.norverex.android.service.ProductImageDownloader;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Assert;

/**
 * View fields are bound in onCreate only after the product type resolves; when it does not,
 * onCreate calls finish() and none of them are assigned.
 */
public class ActivityStoreProductDetail extends BaseActivity3 {
	static final String TAG = ActivityStoreProductDetail.class.getSimpleName();

    /**
     * Ids for the managed dialogs; onPrepareDialog rewrites text only for the purchase
     * confirmation, purchase result and gift confirmation dialogs, and the others keep the text
     * set in onCreateDialog.
     */
    static final int DIALOG_INSUFFICIENT_CREDITS = 0;
    static final int DIALOG_CONFIRM_PURCHASE = 1;
    static final int DIALOG_NO_VALID_GROUPS = 2;
    static final int DIALOG_PURCHASE_RESULT = 3;
    static final int DIALOG_RETRIEVE_FAILED = 4;
    static final int DIALOG_CONFIRM_GIFT = 5;

	/**
	 * Optional preset group: onCreate builds group only when the id is not -1 and the name is
	 * present, and both must be given together.
	 */
	public static final String EXTRA_GROUP_ID = "GROUP_ID";
	public static final String EXTRA_GROUP_NAME = "GROUP_NAME";
	
	/**
	 * Keys written by createIntent; onCreate reads both with default -1 and falls back to the data
	 * URI only when both are -1, and onPrepareDialog reuses the id key for the result intent.
	 */
	private static final String PRODUCT_TYPE_ID_EXTRA = "product_type_id";
	private static final String PRODUCT_ID_EXTRA = "product_id";

	/**
	 * Static, so one value is shared by every instance and outlives activity recreation;
	 * onPrepareDialog treats null as a failed purchase.
	 */
	static PurchaseResult purchaseResult;

	RadioButton radioForMyGroup;
	RadioButton radioForAGroupId;
	View groupSelectContainer;
    private Spinner groupSpinner;
    private Button noValidGroupsButton;
    private LinearLayout giftGroupLayout;
    private ListImage giftGroupImage;
    private ThreeLineInfoBox giftGroupInfoBox;
	/**
	 * Radio to return to when a group choice is given up; starts as radioForMyGroup, is re-checked
	 * by restoreGroupRadio and saved by name in onSaveInstanceState.
	 */
	private RadioButton lastCheckedGroupRadio;
	/**
	 * Serves both as the monitor for setLastGroupRadio and restoreGroupRadio and as a flag:
	 * onCreate sets it true, onResume sets it false. It must be assigned before either
	 * synchronized method runs, because synchronizing on null throws.
	 */
	Boolean groupRadioLock;
	/**
	 * Gift recipient; replaced only by setContact with a non-null contact, and its id is saved as
	 * lastContactId.
	 */
	Contact contactData;
	private View giftLayout;
	RadioButton radioForMe;
	RadioButton radioForAFriend;
	RadioButton radioForAContactId;
	LinearLayout giftContactLayout;
	private ListImage giftContactImage;
	private ThreeLineInfoBox giftContactInfoBox;
	private RadioButton lastCheckedContactRadio;
	/**
	 * Same dual role as groupRadioLock, for the contact radios; set true in onCreate and false in
	 * onResume.
	 */
	Boolean contactRadioLock;
	/**
	 * Ad hoc dialog owned through setDialog: dismissed but kept on pause, shown again on resume,
	 * dropped on stop, so it survives a pause but not a stop.
	 */
	private Dialog dialog;
	private LinearLayout autoRenewLayout;
	ToggleButton autoRenewToggle;
	CompoundButton.OnCheckedChangeListener autoRenewListener;

	StoreAccount storeAccount = AccountController.getInstance();
	private LinearLayout purchaseControls;
	private TextView discontinuedView;
	private AvatarPanel avatarLoader;
	ProductInfo product;
	ImageView iconView;
	private TextView nameView;
	private TextView priceView;
	private TextView expiryView;
	private TextView descriptionView;
	private View galleryContainer;
	private LinearLayout subscriptionsLayout;
	private TextView subscriptionsTextView;
	private Gallery gallery;
	private ProductImageAdapter imageAdapter;
	ProgressBar progressBar;
	/**
	 * When non-null, onPrepareDialog quotes its cost instead of the product's in the purchase
	 * confirmation.
	 */
	ProductSubscription childProduct;
	boolean previousPurchase;
    Group group;
    /**
     * -1 means no expiry was passed. bindProduct shows the gift choices only at -1, builds rows
     * for a preset group only above 0, and the expiry label appears for any value other than -1.
     */
    private long previousPurchaseExpiry;
    private boolean previousPurchaseAutoRenew;
    /**
     * Together with previousPurchase, decides whether bindProduct shows the auto renew toggle.
     */
    private boolean canAutoRenew;
    /**
     * Group chosen for a group product; set by setGroup, quoted in the purchase confirmation and
     * saved as lastGroupId.
     */
    Group selectedGroup;
	private View groupPickerContainer;
	
	
	private DialogInterface.OnClickListener buyCreditsListener = new BuyCreditsDialogListener(this);
	
	/**
	 * One instance serves both DIALOG_CONFIRM_PURCHASE and DIALOG_CONFIRM_GIFT.
	 */
	private DialogInterface.OnClickListener confirmListener = new ConfirmPurchaseDialogListener(this);

	/**
	 * Hides the group row, then runs a GroupRequester for groupId with a GroupRequestListener; in
	 * this class only setGroup with a non-null group makes the row visible again. Called with the
	 * spinner selection and with a saved lastGroupId.
	 */
	private void loadProduct(long groupId) {
		giftGroupLayout.setVisibility(View.GONE);
		GroupRequestListener listener = new GroupRequestListener(this);
		GroupRequester loader = new GroupRequester(this, groupId, listener);
		loader.execute();
	}
	
	/**
	 * Dismisses the current dialog first, so at most one ad hoc dialog is on screen, then shows
	 * the new one at once.
	 */
	private void setDialog(Dialog dialog) {
		dismissDialog();
		this.dialog = dialog;
		showPendingDialog();
	}

    /**
     * Starts the same intent createIntent builds; startActivity delivers no result back to the
     * caller.
     */
    public static void launch(Context context, int productType, int productId) {
        Intent intent = createIntent(context, productType, productId);
        context.startActivity(intent);
    }

    /**
     * Records radioChecked as the fallback for restoreGroupRadio, under the groupRadioLock
     * monitor.
     */
    private void setLastGroupRadio(RadioButton radioChecked) {
		synchronized(this.groupRadioLock) {
			this.lastCheckedGroupRadio = radioChecked;
		}
	}
    
    /**
     * A null contact only logs, leaving contactData and the contact row as they were; onResume
     * passes contactData, which is null until a contact is chosen, so this path is normal there.
     */
    private void setContact(Contact data) {
		if(data == null) {
			Log.w(TAG, "contactData passed in is null");
		} else {
			contactData = data;
            int size = getResources().getDimensionPixelSize(DimenRes.avatar_list_size);
            avatarLoader.loadAvatar(giftContactImage, size, -1, data, 8);
			giftContactInfoBox.reset();
            giftContactInfoBox.setInfoBoxContactContactable(data);
			giftContactLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setContact, the row is hidden first, so a null group leaves it hidden while
	 * selectedGroup keeps its earlier value.
	 */
	private void setGroup(Group data) {
        giftGroupLayout.setVisibility(View.GONE);

		if(data == null) {
			Log.w(TAG, "groupData passed in is null");
		} else {
            selectedGroup = data;
            int size = getResources().getDimensionPixelSize(DimenRes.avatar_list_size);
            avatarLoader.loadAvatar(giftGroupImage, size, -1, data, 0);
			giftGroupInfoBox.reset();
            giftGroupInfoBox.setInfoBoxGroupContactable(data);
			giftGroupLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the detail views from productDetails. The purchase block, icon download and gallery
	 * run only when productDetails is a different object from the current product (a reference
	 * comparison); name, price label, auto renew, expiry and description are refreshed on every
	 * non-null call. Null only logs.
	 */
	private void bindProduct(ProductInfo productDetails) {
		if(productDetails == null) {
			Log.w(TAG, "setProduct(null)");
		} else {

			// Only rebuild the purchase UI when the product changes.
			if(this.product != productDetails) {
				this.product = productDetails;
				if(this.product.isDiscontinued()) {
					purchaseControls.setVisibility(View.GONE);
					discontinuedView.setVisibility(View.VISIBLE);
				} else {
					purchaseControls.setVisibility(View.VISIBLE);
					discontinuedView.setVisibility(View.GONE);
					
					boolean groupProduct = false;
					GroupSpinnerAdapter adapter = null;
					// Types 1 and 5 are group products, the same set isGroupType accepts; type 5
					// builds the spinner adapter from the product, type 1 without it.
					switch (this.product.getTypeId()) {
						case 1:
							groupProduct = true;
							adapter = GroupSpinnerAdapter.create(this);
							break;
						case 5:
							groupProduct = true;
							if (this.product != null) {
								adapter = GroupSpinnerAdapter.create(this, this.product);
							}
							break;
					}
					
					// For a previous purchase the group controls are left as laid out; the spinner
					// is filled only for a new purchase.
					if (groupProduct) {
						if(!this.previousPurchase) {
							if (adapter != null) {
								groupSpinner.setAdapter(adapter);
								// The adapter counts as invalid when no item has an id other than
								// -1, which includes an empty adapter. Example: ids -1 and -1 are
								// invalid, ids -1 and 12 are valid. When invalid, the spinner is
								// swapped for the no-valid-groups button and loadSelectedGroup
								// runs with the spinner's current selection.
								boolean invalidAdapter = true;
								for (int i = 0; i < adapter.getCount(); i++) {
									if (adapter.getItemId(i) != -1L) {
										invalidAdapter = false;
									}
								}
								
								if (invalidAdapter) {
									groupSpinner.setVisibility(View.GONE);
									noValidGroupsButton.setVisibility(View.VISIBLE);
									loadSelectedGroup();
								}
							}
				
							// Disable picker button if no groups/bots
							if (adapter != null && adapter.getCount() > 0) {
								groupPickerContainer.setEnabled(true);
							} else {
								groupPickerContainer.setEnabled(false);
							}
							groupPickerContainer.setVisibility(View.VISIBLE);
						}
					}
					
					// Check for recurrent product and not a previous purchase, show the gift radio buttons
					if(isSubscriptionType(this.product.getTypeId()) && this.previousPurchaseExpiry == -1L) {
						giftLayout.setVisibility(View.VISIBLE);
					} else {
						giftLayout.setVisibility(View.GONE);
					}

					// Reads as: no preset group, or an expiry above 0. Example: a group from the
					// intent with expiry -1 builds no rows, while without a group the rows are
					// always built.
					if(this.group == null || (this.group != null && this.previousPurchaseExpiry > 0)) {
						LayoutInflater inflater = this.getLayoutInflater();
						if(null != inflater) {
                            // The first row is for the product itself. For type 4 its period is
                            // hidden and its button opens the credit purchase; otherwise it shows
                            // the product's period and cost and buys it. Inflating with a null
                            // parent drops the row root's layout parameters, so addView applies
                            // the layout's defaults.
                            View item = inflater.inflate(LayoutRes.store_product_subcription, null);

                            // setPurchaseEnabled relies on every item sharing these ids.
                            TextView subscriptionPeriod = (TextView)item.findViewById(IdRes.text_subscription_period);
                            TextView cost = (TextView)item.findViewById(IdRes.button_credit_cost);
                            if(4 == this.product.getTypeId()) {
                                subscriptionPeriod.setVisibility(View.INVISIBLE);
                                cost.setText(StringRes.buy_credits_button);
                                cost.setOnClickListener(new BuyCreditsClickListener(this));
                            } else {
                                subscriptionPeriod.setText(ProductItemClickHandler.formatPeriod(this, this.product.getPeriod() ));
                                cost.setText(ProductItemClickHandler.formatCredits(this, this.product.getCost()));
                                cost.setOnClickListener(new PurchaseClickListener(this));
                            }
                            subscriptionsLayout.addView(item);
                            subscriptionsLayout.setVisibility(View.VISIBLE);


                            // Child subscriptions are sorted in place in the product's own vector,
                            // then each gets a row whose button hands that child's cost and object
                            // to its SubscriptionClickListener.
                            Vector<ProductSubscription> childProducts = this.product.getChildProducts();
                            if(null != childProducts && childProducts.size() != 0) {
                                Collections.sort(childProducts, new SubscriptionComparator(this));

                                Iterator<ProductSubscription> iterator = childProducts.iterator();
                                while(iterator.hasNext()) {
                                    ProductSubscription item2 = iterator.next();
                                    int cost_1 = item2.getCost();
                                    int subscriptionPeriod_1 = item2.getPeriod();
                                    View item_1 = inflater.inflate(LayoutRes.store_product_subcription, null);

                                        TextView subscriptionPeriod_2 = (TextView)item_1.findViewById(IdRes.text_subscription_period);
                                        TextView cost_2 = (TextView)item_1.findViewById(IdRes.button_credit_cost);
                                        subscriptionPeriod_2.setText(ProductItemClickHandler.formatPeriod(this, subscriptionPeriod_1));
                                        cost_2.setText(ProductItemClickHandler.formatCredits(this, (long) cost_1));

                                    subscriptionsLayout.addView(item_1);
                                    cost_2.setOnClickListener(
                                            new SubscriptionClickListener(this, cost_1, item2));
                                }
                            } else {
                                Log.d(TAG, "No child products.");
                            }
						}
					} else {
						Log.w(TAG, "Layout inflator was null, assuming end of activity.");
					}
				}

	            if( null != productDetails )
	            {
	                if( null != productDetails.getIcon() )
	                {
	                    // The download can finish after another product is bound, so the icon is
	                    // redrawn only when a resultUri came back and the current product's icon
	                    // URI still equals the finished one.
	                    AbsTaskListener listener = new AbsTaskListener() {
	                        @Override
	                        public void onTaskFinished(String action, Uri uri, String errorText, Bundle responseData) {
	                            String resultUri = responseData.getString("resultUri");
	                            if(resultUri != null) {
	                                if(product != null) {
	                                    ProductImage image = product.getIcon();
	                                    if(image != null) {
	                                        if(image.getUri().equals(uri)) {
	                                            ProductItemClickHandler.showIcon(iconView, product);
	                                        }
	                                    }
	                                }
	                            }
	                        }
	                    };
	                    ProductImageDownloader.fetch(this, productDetails.getIcon(), listener);
	                }
	            }

	            Vector<ProductImage> images2 = productDetails.getImages();
	            if( null != images2 )
	            {
	                if(false == images2.isEmpty() )
	                {
	                    // The adapter is created once, from the first bound product that has
	                    // images; later products with images only reveal the container.
	                    if((ProductImageAdapter)null == this.imageAdapter) {
	                        this.imageAdapter = new ProductImageAdapter(this, productDetails);
	                        this.gallery.setAdapter(this.imageAdapter);
	                    }
	                    this.galleryContainer.setVisibility(View.VISIBLE);
	                }
	            }
			}

            // Drawn at once from the product; the download listener above redraws it when the
            // fetch completes.
            ProductItemClickHandler.showIcon(this.iconView, productDetails);
			this.nameView.setText(productDetails.getName());
            // Example: a previous purchase for a group labelled Team shows "[Team]"; otherwise the
            // label only says whether the type is a group item or a personal item.
            if( previousPurchase && group != null ) {
                priceView.setText("[" + group.getLabel() + "]");
            } else {
                if(isGroupType(this.product.getTypeId())) {
                    priceView.setText(StringRes.group_item);
                } else {
                    priceView.setText(StringRes.personal_item);
                }
            }

            // Show the auto renew toggle for a previous purchase that can be renewed.
	        if (previousPurchase && canAutoRenew) {
	            autoRenewLayout.setVisibility(View.VISIBLE);
                autoRenewToggle.setChecked(previousPurchaseAutoRenew);
                autoRenewToggle.setOnCheckedChangeListener(autoRenewListener);
	        }
            
	        // show a label as to when the subscription expires.
            if (previousPurchaseExpiry != -1L ) {
            	expiryView.setText(ProductItemClickHandler.formatExpiry(this, previousPurchaseExpiry, previousPurchaseAutoRenew, true));
        	}
        	
			this.descriptionView.setText(productDetails.getDescription());
		}
	}

	/**
	 * Builds a non-cancelable numeric entry dialog with the keyboard forced open, so only OK,
	 * Cancel or the keyboard's done action closes it. groupName prefills the field, and
	 * promptGroupId passes null. setDialog shows it at once and keeps it across a pause.
	 */
	private void showGroupIdDialog(String groupName) {
		EditText editText = new EditText(this);
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setText(groupName);
		editText.setHint("");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(StringRes.store_specify_group_id));
		builder.setView(editText);
		
		builder.setPositiveButton(StringRes.ok, new GroupIdOkListener(this, editText));
		builder.setNegativeButton(StringRes.cancel, new GroupIdCancelListener(this));
		
		builder.setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		// The soft input mode is set on the built dialog's window, so create() has to come first.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		// Labels the keyboard action OK and makes it a done action; the editor listener receives
		// the activity and the dialog.
		editText.setImeActionLabel(getString(StringRes.ok), EditorInfo.IME_ACTION_DONE);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		editText.setOnEditorActionListener(new GroupIdEditorActionListener(this, alertDialog));
		setDialog(alertDialog);
	}

	/**
	 * Walks exactly two levels: each direct child of subscriptionsLayout and that child's direct
	 * children, toggling those whose id is button_credit_cost. A cost button nested deeper inside
	 * a row, or a row whose root is not a ViewGroup, is not reached. The auto renew toggle follows
	 * the same state.
	 */
	private void setPurchaseEnabled(boolean enabled) {
		for(int i = 0, count = subscriptionsLayout.getChildCount(); i < count ; i++) {
			View view = subscriptionsLayout.getChildAt(i);
			
			if (view instanceof ViewGroup) {
				for(int j = 0, count2 = ((ViewGroup) view).getChildCount(); j < count2 ; j++) {
					View view2 = ((ViewGroup) view).getChildAt(j);
					
					if (view2.getId() == IdRes.button_credit_cost) {
						view2.setEnabled(enabled);
					}
				}
			}
		}
		
		autoRenewToggle.setEnabled(enabled);
	}
	
	/**
	 * Writes only type and id; the group and previous-purchase extras are left out, so onCreate
	 * falls back to their defaults.
	 */
	public static Intent createIntent(Context context, int productType, int productId) {
        Intent intent = new Intent(context, ActivityStoreProductDetail.class);
        intent.putExtra(PRODUCT_TYPE_ID_EXTRA, productType);
        intent.putExtra(PRODUCT_ID_EXTRA, productId);
        return intent;
	}

	/**
	 * Runs a ContactRequester for contactId with a ContactRequestListener; onCreate uses it to
	 * restore a saved lastContactId.
	 */
	private void loadContact(long contactId) {
		ContactRequestListener listener = new ContactRequestListener(this);
		ContactRequester loader = new ContactRequester(this, contactId, listener);
		loader.execute();
	}
	
	private void setLastContactRadio(RadioButton radioChecked) {
		synchronized(this.contactRadioLock) {
			this.lastCheckedContactRadio = radioChecked;
		}
	}

	/**
	 * Built the same way as showGroupIdDialog, with the user id prompt and the UserId listeners;
	 * userName prefills the field.
	 */
	private void showUserIdDialog(String userName) {
        EditText editText = new EditText(this);
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setText(userName);
		editText.setHint("");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(this.getString(StringRes.store_specify_user_id));
		builder.setView(editText);
		builder.setPositiveButton(StringRes.ok, new UserIdOkListener(this, editText));
		builder.setNegativeButton(StringRes.cancel, new UserIdCancelListener(this));
		builder.setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		editText.setImeActionLabel(getString(StringRes.ok), EditorInfo.IME_ACTION_DONE);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		editText.setOnEditorActionListener(new UserIdEditorActionListener(this, alertDialog));
		setDialog(alertDialog);
	}
	
	
	/**
	 * Types 1 and 5; must match the group cases in bindProduct's switch, which fill the group
	 * spinner.
	 */
	private static boolean isGroupType(int productTypeId) {
		switch (productTypeId) {
			case 1:
			case 5:
				return true;
			default:
				return false;
		}
	}

    /**
     * Types 2, 4, 6 and 9, which cover the types onCreate derives from the account, message pack
     * and addon paths plus the locally built type 4; the group types 1 and 5 are excluded.
     */
    private static boolean isSubscriptionType(int productTypeId) {
    	
        switch (productTypeId) {
            case 2:
            case 4:
            case 6:
            case 9:
                return true;
            default:
                return false;
        }
    }
    

    /**
     * Null-safe; called from setDialog and onResume.
     */
    private void showPendingDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Dismisses only and keeps the reference, so onResume can show the dialog again.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    
	/**
	 * Re-checks the remembered group radio, setting the flag true for the duration of setChecked
	 * and false afterwards, whatever it held before. Used when a group choice is abandoned and by
	 * onCreate when no group id was saved.
	 */
	final void restoreGroupRadio()
	{
		synchronized(this.groupRadioLock) {
			if(this.lastCheckedGroupRadio != null) {
				this.groupRadioLock = true;
				this.lastCheckedGroupRadio.setChecked(true);
				this.groupRadioLock = false;
			}
		}
	}

	/**
	 * Passes the spinner's selected item id on to loadProduct.
	 */
	final void loadSelectedGroup()
	{
		loadProduct(groupSpinner.getSelectedItemId());
	}
	
	final void promptGroupId()
	{
		showGroupIdDialog((String)null);
	}

	
	final void restoreContactRadio()
	{
		synchronized(this.contactRadioLock) {
			if(this.lastCheckedContactRadio != null) {
				this.contactRadioLock = true;
				this.lastCheckedContactRadio.setChecked(true);
				this.contactRadioLock = false;
			}
		}
	}
	
	/**
	 * Request code 0 has to equal the local constant in onActivityResult.
	 */
	final void pickFriend()
	{
		final int SELECT_FRIEND_REQUEST_ID = 0;
        startActivityForResult(new Intent(this, ActivityFriendSelector.class), SELECT_FRIEND_REQUEST_ID);

	}
	
	final void promptUserId()
	{
		showUserIdDialog((String)null);
	}

	
    @Override
    public int getSectionId() {
        return 4;
    }

	/**
	 * Handles only the friend picker. A contact counts as picked only when the result is OK,
	 * CONTACT_ID is not -1 and ContactController returns that contact; the friend radio then
	 * becomes the fallback. Any other outcome, such as a cancelled picker, re-checks the previous
	 * contact radio.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		final int SELECT_FRIEND_REQUEST_ID = 0;
		if (requestCode == SELECT_FRIEND_REQUEST_ID)
		{
			boolean pickedOne = false;
			if (resultCode == RESULT_OK)
			{
				long contactId = data.getLongExtra("CONTACT_ID", -1);
				if (contactId != -1)
				{
					Contact contact = ContactController.getInstance().getContact(contactId);
					if (contact != null)
					{
						pickedOne = true;
						Log.d(TAG, "Got contact from activity result: " + contact);
						setContact(contact);
						setLastContactRadio(this.radioForAFriend);
					}
				}
			}
			
			if (!pickedOne)
			{
				restoreContactRadio();
			}
		}
	}
	
    /**
     * Order matters: extras first, then the URI fallback, then the type check that may finish the
     * activity before any view is bound, then views and listeners, product binding, the details
     * task, and last the saved-state restore, which needs the views and radio fields set above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.avatarLoader = AvatarPanel.create(this);

        Intent intent = getIntent();
        long groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1);
        String groupName = intent.getStringExtra(EXTRA_GROUP_NAME);

        if (groupId != -1 && groupName != null) {
            this.group = new Group(groupId, groupName);
        }

        previousPurchase = intent.getBooleanExtra("previous_purchase", false);
        // Without previous-purchase extras the expiry is -1 and both flags are false.
        previousPurchaseExpiry = intent.getLongExtra("previous_purchase_expiry", -1L);
        previousPurchaseAutoRenew = intent.getBooleanExtra("previous_purchase_autorenew", false);
        canAutoRenew = intent.getBooleanExtra("previous_purchase_can_autorenew", false);
        
        int productType = intent.getIntExtra(PRODUCT_TYPE_ID_EXTRA, -1);
        int productId = intent.getIntExtra(PRODUCT_ID_EXTRA, -1);
        
        // Only when neither extra was given. Two fixed paths map to fixed type and id pairs; the
        // bot, messagePack and addon prefixes take the id from the rest of the path.
        if (productType == -1 && productId == -1) {
            
            Uri uri = getIntent().getData();
            if(uri != null) {
                String path = uri.getPath();
                if (path.equals("/premium/account")) {
                    productType = 2;
                    productId = 3;
                } else if (path.equals("/premium/group")) {
                    productType = 1;
                    productId = 1;
                } else if (path.startsWith("/bot/")) {
                    // Example: "/bot/42" gives startPoint 0 + 5 = 5 and subPath "42", so productId
                    // 42 and type 5. "/bot/" gives startPoint 5, equal to the length, so nothing
                    // changes; "/bot/x" throws NumberFormatException, which is logged, and both
                    // values stay -1.
                    int startPoint = path.indexOf("/bot/");
                    startPoint += "/bot/".length();
                    if (startPoint < path.length() && startPoint > -1) {
                        String subPath = path.substring(startPoint, path.length());
                        try {
                            productId = Integer.valueOf(subPath);
                            productType = 5;
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Bot path given path didn't have parsable ID.");
                        }
                    }
                } else if (path.startsWith("/messagePack/")) {
                    int startPoint = path.indexOf("/messagePack/");
                    startPoint += "/messagePack/".length();
                    if (startPoint < path.length() && startPoint > -1) {
                        String subPath = path.substring(startPoint, path.length());
                        try {
                            productId = Integer.valueOf(subPath);
                            productType = 6;
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "MessagePack path given path didn't have parsable ID.");
                        }
                    }
                } else if (path.startsWith("/addon/")) {
                    int startPoint = path.indexOf("/addon/");
                    startPoint += "/addon/".length();
                    if (startPoint < path.length() && startPoint > -1) {
                        String subPath = path.substring(startPoint, path.length());
                        try {
                            productId = Integer.valueOf(subPath);
                            productType = 9;
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "MessagePack path given path didn't have parsable ID.");
                        }
                    }
                }
            }
        }
        
        // When the type does not resolve, finish() is called and none of the views below are
        // bound.
        ProductType productTypeObj = ProductType.fromId(productType);
        if (productTypeObj == null) {
            Log.w(TAG, "Missing info, bailed.");
            finish();
        } else {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(productTypeObj.getTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
                        
            setContentView(LayoutRes.store_product_detail);

            purchaseControls = (LinearLayout) findViewById(IdRes.product_purchase_controls);
            discontinuedView = (TextView) findViewById(IdRes.product_discontinued_textview);

            progressBar = (ProgressBar) findViewById(android.R.id.progress);
            iconView = (ImageView) findViewById(IdRes.product_icon);
            nameView = (TextView) findViewById(IdRes.product_name);
            priceView = (TextView) findViewById(IdRes.product_price);
            expiryView = (TextView) findViewById(IdRes.product_expiry);
            descriptionView = (TextView) findViewById(IdRes.product_description);
            galleryContainer = findViewById(IdRes.gallery_container);
            gallery = (Gallery) galleryContainer.findViewById(IdRes.product_gallery);
            subscriptionsLayout = (LinearLayout) findViewById(IdRes.layout_subscriptions);
            subscriptionsTextView = (TextView) findViewById(IdRes.subscriptions_textview);
            autoRenewLayout = (LinearLayout) findViewById(IdRes.auto_renew_layout);
            autoRenewToggle = (ToggleButton) findViewById(IdRes.toggle_auto_renew);
            groupPickerContainer = (LinearLayout) findViewById(IdRes.group_picker_container);
            radioForMyGroup = (RadioButton)findViewById(IdRes.radio_for_my_group);
            groupSelectContainer = (LinearLayout) findViewById(IdRes.group_select_container);
            groupSpinner = (Spinner)findViewById(IdRes.group_selector);
            noValidGroupsButton = (Button) findViewById(IdRes.button_no_valid_groups);
            
            radioForAGroupId = (RadioButton)findViewById(IdRes.radio_for_a_group_id);
            
            giftGroupLayout = (LinearLayout)groupPickerContainer.findViewById(IdRes.gift_group_layout); 
            giftGroupImage = (ListImage)giftGroupLayout.findViewById(IdRes.list_image);
            giftGroupInfoBox = (ThreeLineInfoBox)giftGroupLayout.findViewById(IdRes.threeLineInfoBox);
            // Fallback radios before any restore are the own-group and for-me radios, and both
            // flags stay true until onResume sets them false.
            lastCheckedGroupRadio = radioForMyGroup;
            groupRadioLock = true;
            giftLayout = (LinearLayout)findViewById(IdRes.gift_layout);
            radioForMe = (RadioButton)findViewById(IdRes.radio_for_me);
            radioForAFriend = (RadioButton)findViewById(IdRes.radio_for_a_friend);
            radioForAContactId = (RadioButton)findViewById(IdRes.radio_for_a_user_id);
            giftContactLayout = (LinearLayout)giftLayout.findViewById(IdRes.gift_contact_layout);
            giftContactImage = (ListImage)giftContactLayout.findViewById(IdRes.list_image);
            giftContactInfoBox = (ThreeLineInfoBox)giftContactLayout.findViewById(IdRes.threeLineInfoBox);
            lastCheckedContactRadio = radioForMe;
            contactRadioLock = true;
            // Made visible here, but onResume's setGroup hides it again unless a group was
            // selected.
            giftGroupLayout.setVisibility(View.VISIBLE);
            
            RadioButton.OnCheckedChangeListener radioChecked = new MyGroupCheckedListener(this);
            RadioButton.OnCheckedChangeListener radioByIdChecked = new GroupIdCheckedListener(this);
            
            // The click handler for the group Name part of the radio button.
            View.OnClickListener giftGroupButtonClick = new GiftGroupClickListener(this);
            
            // Click listeners
            radioForMyGroup.setOnCheckedChangeListener(radioChecked);
            radioForAGroupId.setOnCheckedChangeListener(radioByIdChecked);
            
            giftGroupLayout.setOnClickListener(giftGroupButtonClick);
            
            groupSpinner.setOnItemSelectedListener(new GroupSelectedListener(this));
            radioForMe.setOnCheckedChangeListener(new ForMeCheckedListener(this));
            radioForAFriend.setOnCheckedChangeListener(new ForFriendCheckedListener(this));
            radioForAContactId.setOnCheckedChangeListener(new ForUserIdCheckedListener(this));

            giftContactLayout.setOnClickListener(new GiftContactClickListener(this));

            autoRenewListener = new AutoRenewCheckedListener(this);
            
            
            // Type 4 needs no catalog lookup: a local product with a name and description is
            // built. Other types come from ProductCatalog, which may return null.
            ProductInfo productObj = null;
            
            if (productType == 4) {
                productObj = new ProductInfo();
                productObj.setTypeId(productType);
                productObj.setName(getString(StringRes.norverex_credits));
                productObj.setDescription(getString(StringRes.norverex_credits_explanation));
                
                this.subscriptionsTextView.setText(StringRes.purchase_credits_button);
            } else {
                productObj = ProductCatalog.getInstance().getProduct(productType, productId);
            }
            
    		bindProduct(productObj);

            // bindProduct has already run and only logged if the product was null; this object
            // with just type and id is what ProductDetailsTask receives.
            if (productObj == null) {
                productObj = new ProductInfo();
                productObj.setTypeId(productType);
                productObj.setId(productId);
            }
            
            // Only the local credits product gets enabled buttons here; for every other type they
            // stay disabled while ProductDetailsTask runs, and this method does not enable them
            // again.
            if (productType == 4) {
                setPurchaseEnabled(true);
            } else {
            	setPurchaseEnabled(false);
                (new ProductDetailsTask(this)).execute(productObj);
            }
            
            // Fallback radios are restored before the current radios are checked, so they are in
            // place when setChecked runs. A saved group or contact id starts a reload, otherwise
            // the fallback radio is re-checked. The strings must match those written by
            // onSaveInstanceState.
            if (savedInstanceState != null) {

	                // Restore the last checked group radio
	                String radioSelected = savedInstanceState.getString("lastCheckedGroupRadio");
	                if(radioSelected != null) {
	                	if(radioSelected.equals("radioForMyGroup")) {
	                		this.lastCheckedGroupRadio = radioForMyGroup;
	                	} else if (radioSelected.equals("radioForAGroupId")) {
	                		this.lastCheckedGroupRadio = radioForAGroupId;	
	                	} else {
	                		Log.w(TAG, "something got wrong - unknown last checked group radio");
	                	}
	                }
                
	                // Restore the last checked contact radio
	                radioSelected = savedInstanceState.getString("lastCheckedContactRadio");
	                if(radioSelected != null) {
	                	if(radioSelected.equals("radioForMe")) {
	                		this.lastCheckedContactRadio = radioForMe;
	                	} else if (radioSelected.equals("radioForAFriend")) {
	                		this.lastCheckedContactRadio = radioForAFriend;
	                    } else if (radioSelected.equals("radioForAContactId")) {
	                		this.lastCheckedContactRadio = radioForAContactId;
	                	} else {
	                		Log.w(TAG, "something got wrong - unknown last checked contact radio");
	                	}
	                }
                
                	// Restore last radio option selected
	                radioSelected = savedInstanceState.getString("currentCheckedGroupRadio");
	                if(radioSelected != null) {
	                	if(radioSelected.equals("radioForMyGroup")) {
	                		this.radioForMyGroup.setChecked(true);
	                	} else if (radioSelected.equals("radioForAGroupId")) {
	                		this.radioForAGroupId.setChecked(true);
	                	} else {
	                		Log.w(TAG, "something got wrong - unknown last checked group radio");
	                	}
	                }
                
                	// Restore last radio option selected
	                radioSelected = savedInstanceState.getString("currentCheckedContactRadio");
	                if(radioSelected != null) {
	                	if(radioSelected.equals("radioForMe")) {
	                		this.radioForMe.setChecked(true);
	                	} else if (radioSelected.equals("radioForAFriend")) {
	                		this.radioForAFriend.setChecked(true);
	                	} else if (radioSelected.equals("radioForAContactId")) {
	                		this.radioForAContactId.setChecked(true);
	                	} else {
	                		Log.w(TAG, "something got wrong - unknown last checked contact radio");
	                	}
	                }
                
	                // Try and set the last group information captured if the user selected a group for gifting.
	                long lastGroupId = savedInstanceState.getLong("lastGroupId", -1);
	                if(lastGroupId != -1) {
	                	loadProduct(lastGroupId);
	                } else {
	                	restoreGroupRadio();
	                }
                
	                // Try to restore the last contact selected for gifting.
	                long contactId = savedInstanceState.getLong("lastContactId", -1);
	                if(contactId != -1) {
	                	loadContact(contactId);
	                } else {
	                	restoreContactRadio();
	                }
            
            }
            
        }
    }

    /**
     * Managed dialogs, built once per id. The confirm and result dialogs get a message at build
     * time so AlertDialog creates its message view, which lets onPrepareDialog replace the text
     * before each showing. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == DIALOG_PURCHASE_RESULT) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringRes.app_name)
                    .setMessage("").setPositiveButton(StringRes.ok, new PurchaseResultOkListener(this)).create();
            return dialog;
        } else if (id == DIALOG_CONFIRM_PURCHASE) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringRes.confirm_your_purchase)
                    .setMessage("").setPositiveButton(StringRes.ok, confirmListener)
                    .setNegativeButton(StringRes.cancel, DialogListeners.DISMISS).create();
            return dialog;
        } else if (id == DIALOG_INSUFFICIENT_CREDITS) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringRes.insufficient_credits)
                    .setMessage(StringRes.not_enough_credits_message)
                    .setPositiveButton(StringRes.ok, DialogListeners.DISMISS)
                    .setNeutralButton(StringRes.buy_credits_button, buyCreditsListener).create();
            return dialog;
        } else if (id == DIALOG_NO_VALID_GROUPS) {
          	AlertDialog dialog = new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringRes.no_valid_groups)
                    .setPositiveButton(StringRes.ok, DialogListeners.DISMISS).create();
            return dialog;
        } else if (id == DIALOG_RETRIEVE_FAILED) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringRes.failed_to_retrieve_product_details)
                    .setPositiveButton(StringRes.ok, new RetrieveFailedOkListener(this)).create();
            dialog.setOnDismissListener(new RetrieveFailedDismissListener(this));
            return dialog;
        } else if (id == DIALOG_CONFIRM_GIFT) {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(StringRes.confirm_your_purchase)
                    .setMessage("").setPositiveButton(StringRes.ok, confirmListener)
                    .setNegativeButton(StringRes.cancel, DialogListeners.DISMISS).create();
            return dialog;
		}

        return null;
    }
    
    /**
     * Releases the avatar loader and clears the field, so the null checks in onPause and onResume
     * skip it afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.avatarLoader != null) {
            this.avatarLoader.destroy();
            this.avatarLoader = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean handled;

    	// The home button finishes this activity and returns to whatever is below it on the back
    	// stack.
    	if (item.getItemId() == android.R.id.home)
    	{
    		finish();
    		handled = true;
    	}
    	else
    	{
    		handled = super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    	
    }

    
    /**
     * Pauses avatar loading and dismisses the held dialog without dropping it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(this.avatarLoader != null) {
            this.avatarLoader.pause();
        }
        dismissDialog();
    }

    /**
     * Runs before each showing of a managed dialog; a null message leaves the text from the
     * previous showing in place.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        String message = null;
        String title = null;

        switch (id)
        {
            case DIALOG_CONFIRM_PURCHASE:
                // Assert.assertNotNull throws when product is null.
                Assert.assertNotNull(product);
                if (product != null)
                {
                	long cost;
                	
                	// Example: with a selected child costing 50 and a product costing 100, the
                	// confirmation quotes 50.
                	if(null != childProduct) {
                		cost = childProduct.getCost();
                	} else {
                		cost = product.getCost();
                	}
                	
                    // For group types the text needs a selected group; instanceof is false for
                    // null, so without one the message stays null.
                    if( isGroupType(product.getTypeId())) {
                        message = selectedGroup instanceof Group ? getString(StringRes.store_group_product_purchase_confirmation, product.getName(), cost, ((Group) selectedGroup).getName()) : null;
                    }
                    else {
                        message = getString(StringRes.store_product_purchase_confirmation, cost, product.getName());
                    }
                }
                break;
            case DIALOG_PURCHASE_RESULT:
                // title is set only in this branch; a result that exists but failed keeps the
                // app-name title.
                if (purchaseResult == null) {
                    message = getString(StringRes.error_during_purchase);
                    title = getString(StringRes.error);
                    ((AlertDialog) dialog).setMessage(message);
                } else {
                    if (purchaseResult.isSuccessful()) {
                        message = getString(StringRes.purchase_successful_message);

                        // Pass back to calling activity.
                        Intent intent = new Intent();
                        // On success the result intent carries the product id under the key
                        // createIntent uses, for a caller that started this activity for a result.
                        intent.putExtra(PRODUCT_ID_EXTRA, product.getId());
                        setResult(RESULT_OK, intent);

                    } else {
                        message = getString(StringRes.error_during_purchase);
                    }
                    
                }
                break;
            case DIALOG_CONFIRM_GIFT:
                Assert.assertNotNull(product);
                if (product != null)
                {
                    // The gift text quotes the base product cost and needs contactData; without a
                    // contact the message stays null.
                    message = contactData != null ? getString(StringRes.store_gift_purchase_confirmation, product.getName(), contactData.getName(), product.getCost()) : null;
                }
                break;

            default:

                break;
        }

        if (title != null) {
            ((AlertDialog) dialog).setTitle(title);
        }

        if (message != null) {
            ((AlertDialog) dialog).setMessage(message);
        }

        super.onPrepareDialog(id, dialog);
    }

    /**
     * Reapplies the chosen group and contact rows, where null leaves the group row hidden and the
     * contact row unchanged, then sets both radio flags false.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(this.avatarLoader != null) {
            this.avatarLoader.resume(this);
        }

        showPendingDialog();
        
		setGroup(this.selectedGroup);
		setContact(this.contactData);
		this.groupRadioLock = false;
		this.contactRadioLock = false;
    }

    /**
     * Radios are saved as field-name strings that onCreate compares against, so a renamed string
     * must change in both places. Group and contact ids are saved only when set, and missing keys
     * read back as -1 in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if(this.radioForMyGroup.isChecked()) {
        	outState.putString("currentCheckedGroupRadio", "radioForMyGroup");
        } else if (this.radioForAGroupId.isChecked()) {
        	outState.putString("currentCheckedGroupRadio", "radioForAGroupId");
        } else {
        	Log.w(TAG, "something got wrong - unknown last checked group radio");
        }
        
        if(lastCheckedGroupRadio != null) {
        	if(this.lastCheckedGroupRadio == radioForMyGroup) {
        		outState.putString("lastCheckedGroupRadio", "radioForMyGroup");
        	} else if (this.lastCheckedGroupRadio == radioForAGroupId) {
        		outState.putString("lastCheckedGroupRadio", "radioForAGroupId");	
        	} else {
        		Log.w(TAG, "something got wrong - unknown last checked group radio");
        	}
        }
        
        if(this.selectedGroup != null) {
        	outState.putLong("lastGroupId", this.selectedGroup.getId());
        }
               
        if(this.radioForMe.isChecked()) {
        	outState.putString("currentCheckedContactRadio", "radioForMe");
        } else if (this.radioForAFriend.isChecked()) {
        	outState.putString("currentCheckedContactRadio", "radioForAFriend");
        } else if (this.radioForAContactId.isChecked()) {
        	outState.putString("currentCheckedContactRadio", "radioForAContactId");
        } else {
        	Log.w(TAG, "something got wrong - unknown last checked group radio");
        }
        
        if(lastCheckedContactRadio != null) {
        	if(this.lastCheckedContactRadio == radioForMe) {
        		outState.putString("lastCheckedContactRadio", "radioForMe");
        	} else if (this.lastCheckedContactRadio == radioForAFriend) {
        		outState.putString("lastCheckedContactRadio", "radioForAFriend");	
        	} else if (this.lastCheckedContactRadio == radioForAContactId) {
        		outState.putString("lastCheckedContactRadio", "radioForAContactId");
        	} else {
            	Log.w(TAG, "something got wrong - unknown last checked group radio");
            }
        }
        
        if(this.contactData != null) {
        	outState.putLong("lastContactId", this.contactData.getId());
        }
    }

    /**
     * Drops the held dialog after onPause has dismissed it, so it does not return once the
     * activity has been stopped.
     */
    @Override
    public void onStop()
    {
    	super.onStop();
    	dialog = null;
    }
    
    /**
     * Keeps the action bar title in step with the window title, skipping the action bar when
     * getSupportActionBar returns none.
     */
    @Override
    public void setTitle(CharSequence title)
    {
    	super.setTitle(title);
    	ActionBar actionBar = getSupportActionBar();
    	if (actionBar != null)
    	{
    		actionBar.setTitle(title);
    	}
    }
    
}
