/*
 * Shows the purchases made for one group as a list that is refilled from the store's purchase
 * history each time the screen resumes. onCreate resolves the group from the intent extras and
 * attaches an empty ProductListAdapter. onResume starts ItemFetchTask, which finds the history
 * entry for that group in the background, then repopulates and sorts the adapter on the UI thread,
 * or shows an error dialog. Adding each item starts an image download whose completion redraws the
 * list. Tapping a row opens the product detail screen with the purchase's expiry and auto-renew
 * state.
 */
package com.norverex.android.gui.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.activity.ActivityListBase;
import com.norverex.android.service.AbsTaskListener;
import com.norverex.android.service.TaskService;
import com.norverex.core.Log;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.store.ProductExpiryPair;
import com.norverex.core.model.store.ProductGroup;
import com.norverex.core.model.store.ProductStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import junit.framework.Assert;

public class ActivityStoreGroupPurchases extends ActivityListBase {

    protected static final int DIALOG_ID_SUBCLASS_START = 100;

    private static final int DIALOG_PRODUCT_FETCH_ERROR = 1;
    private static final String TAG = ActivityStoreGroupPurchases.class.getSimpleName();

    private ProductListAdapter mListAdapter;
    private GroupData mGroup;
    private ProgressBar mProgressBar;

    public int getNorverexActivityAccessFlags() {
        return 4;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        // A missing GROUP_ID extra yields -1, which is still passed to the lookup and to the
        // fallback GroupData.
        final long groupId = intent.getLongExtra( "GROUP_ID", -1 );
        final String groupName = intent.getStringExtra( "GROUP_NAME" );
        // When the controller has no such group, a bare GroupData is built from the extras so the
        // fetch and the row clicks always have a non-null group to use.
        mGroup = GroupController.getInstance().getGroup( groupId );
        if ( mGroup == null ) {
            mGroup = new GroupData( groupId, groupName );
        }

        /** Setup action bar */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled( true );
        actionBar.setTitle( groupName );
        actionBar.setDisplayHomeAsUpEnabled( true );

        setContentView( R.layout.store_product_list );
        mProgressBar = (ProgressBar)findViewById( android.R.id.progress );

        // Starts empty; rows only appear once ItemFetchTask.onPostExecute fills it.
        mListAdapter = ProductListAdapter.create( this, mGroup, new ArrayList<ProductExpiryPair>() );
        getListView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The extras tell the detail screen that this is an existing purchase and pass its
                // expiry and renew flags, plus the group id and name so that screen can identify
                // the same group.
                ProductExpiryPair pep = mListAdapter.getItem( position );
                Intent i = new Intent( ActivityStoreGroupPurchases.this, ActivityStoreProductDetail.class );
                i.putExtra( "product_type_id", pep.getProduct().getProductTypeId() );
                i.putExtra( "product_id", pep.getProduct().getProductId() );
                i.putExtra( "previous_purchase", true );
                i.putExtra( "previous_purchase_expiry", pep.getExpiryTime() );
                i.putExtra( "previous_purchase_autorenew", pep.getAutoRenew() );
                i.putExtra( "previous_purchase_can_autorenew", pep.canAutoRenew() );
                i.putExtra( "GROUP_ID", mGroup.getId() );
                i.putExtra( "GROUP_NAME", mGroup.getGroupName() );
                startActivity( i );
            }
        } );
        setListAdapter( mListAdapter );
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached and nulled here, so a fetch that finishes later must check
        // mListAdapter for null, as onPostExecute does.
        setListAdapter( null );
        mListAdapter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running the fetch on every resume, not only in onCreate, refreshes the list after
        // returning from the detail screen.
        new ItemFetchTask().execute( mGroup );
    }

    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean result;
        if ( item.getItemId() == android.R.id.home ) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected( item );
        }
        return result;
    }

    @Override
    protected Dialog onCreateDialog( int id ) {
        // The base class gets the first chance at every id; this class builds a dialog only when
        // the base returns null.
        Dialog dialog = super.onCreateDialog( id );
        if ( dialog == null ) {
            switch ( id ) {
                case DIALOG_PRODUCT_FETCH_ERROR :
                    final Activity host = this;

                    dialog = new AlertDialog.Builder( this )
                        .setTitle( android.R.string.dialog_alert_title )
                        .setMessage( R.string.failed_to_retrieve_product_details )
                        .setPositiveButton(  R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int which ) {
                                dialog.dismiss();
                                // Acknowledging the error closes the whole screen, because there
                                // is nothing to show.
                                host.finish();
                            }
                        } )
                        .create();
                    break;
            }
        }
        return dialog;
    }

    public void showProgressBar( int toastStringResId ) {
        mProgressBar.setVisibility( View.VISIBLE );
        Toast.makeText( this, toastStringResId, Toast.LENGTH_SHORT ).show();
    }

    /**
     * onPreExecute calls this with a literal null, which resolves to this overload; a null or
     * empty string shows the spinner without a toast.
     */
    public void showProgressBar( String toastString ) {
        mProgressBar.setVisibility( View.VISIBLE );
        if ( !TextUtils.isEmpty( toastString ) ) {
            Toast.makeText( this, toastString, Toast.LENGTH_SHORT ).show();
        }
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility( View.GONE );
    }

    /**
     * Takes exactly one GroupData, does the history lookup off the UI thread, and returns the
     * matching ProductGroup or null. Every UI callback first checks isFinishing so it does not
     * touch a closing activity.
     */
    private class ItemFetchTask extends AsyncTask<GroupData, GroupData, ProductGroup> {

        @Override
        protected void onCancelled() {
            if ( !isFinishing() ) {
                hideProgressBar();
            }
        }

        @Override
        protected void onPreExecute() {
            if ( !isFinishing() ) {
                showProgressBar( null );
            }
        }

        @Override
        protected void onPostExecute( final ProductGroup result ) {
            if ( !isFinishing() ) {
                hideProgressBar();

                if ( result != null ) {
                    Log.d( TAG, "onPostExecute - " + result );
                    if ( mListAdapter != null ) {
                        synchronized( mListAdapter ) {
                            // refill the list and sort the products
                            mListAdapter.setNotifyOnChange( false );
                            mListAdapter.clear();
                            final Vector<ProductExpiryPair> products = result.getProductPairs();
                            for ( ProductExpiryPair product : products ) {
                                mListAdapter.add( product );
                            }
                            mListAdapter.sort( new ProductExpiryPair.ProductExpiryPairComparator() );
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A null result comes both from a failed fetch and from a group with no entry
                    // in the purchase history, so either case shows the error dialog.
                    showDialog( DIALOG_PRODUCT_FETCH_ERROR );
                }
            }
        }

        /**
         * Scans the previous-purchase list in order and returns the first ProductGroup whose
         * related group equals the requested one by equals. Entries with no related group are
         * skipped. If nothing matches, it returns null.
         */
        private ProductGroup fetchProducts( GroupData group ) {
            Log.d( TAG, "fetchProducts: " + group );
            {
                ProductGroup pg = null; 

                Vector<ProductGroup> purchaseHistory = ProductStore.getInstance().fetchPreviousPurchasesList();
                for ( Iterator<ProductGroup> iterator = purchaseHistory.iterator(); iterator.hasNext(); ) {
                    pg = iterator.next();
                    if ( pg.getRelatedGroup() != null && pg.getRelatedGroup().equals( group ) ) {
                        return pg;
                    } 
                }
                pg = null;
                return pg;
            }
        }

        @Override
        protected ProductGroup doInBackground( GroupData... params ) {
            // The assertion throws if the task is started with anything other than one group; the
            // length check below only decides whether a lookup runs.
            final boolean paramVerified = params.length == 1;
            Assert.assertTrue( paramVerified );
            ProductGroup result = null;
            if ( params.length != 0 ){
                final GroupData groupData = params[0];
                result = fetchProducts( groupData );
            }
            return result;
        }
    }

    static class ProductListAdapter extends ArrayAdapter<ProductExpiryPair> {

        private int mViewResId;
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * When an image download reports a non-null resultUri, the whole list is redrawn so the
         * row can show the newly available icon.
         */
        private AbsTaskListener mDlListener = new AbsTaskListener() {
            public void onTaskCompleted( String taskId, Uri taskUri, String callbackTag, Bundle resultData ) {
                final String resultUri = resultData.getString( "resultUri" );
                if ( resultUri != null ) {
                    notifyDataSetChanged();
                }
            }
        };

        /**
         * The group argument is accepted but not used; every adapter uses the purchased-item row
         * layout.
         */
        static ProductListAdapter create( Context context, GroupData group, List<ProductExpiryPair> products ) {
            return new ProductListAdapter( context, R.layout.store_purchased_list_item, products );
        }

        private ProductListAdapter( Context context, int viewListItemResource, List<ProductExpiryPair> products ) {
            super( context, viewListItemResource, products );

            mContext = context;
            mViewResId = viewListItemResource;
            mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        /**
         * Each product added also starts a download of its image, so the refill in onPostExecute
         * issues one download per product; insert does the same.
         */
        public void add( ProductExpiryPair product ) {
            super.add( product );
            TaskService.ImageDownloadTask.start( mContext, product.getProduct().getImage(), mDlListener );
        }

        public void insert( ProductExpiryPair product, int index ) {
            super.insert( product, index );
            TaskService.ImageDownloadTask.start( mContext, product.getProduct().getImage(), mDlListener );
        }

        public View getView( final int position, View view, final ViewGroup parent ) {
            ViewHolder holder;
            if ( view == null ) {
                holder = new ViewHolder();
                // Inflated without a parent. The three child views are cached in a ViewHolder tag
                // so recycled rows skip the findViewById lookups.
                view = mInflater.inflate( mViewResId, null );
                holder.iconView = (ImageView)view.findViewById( R.id.imageview_icon );
                holder.nameView = (TextView)view.findViewById( R.id.textview_name );
                holder.expiryView = (TextView)view.findViewById( R.id.textview_expiry );

                view.setTag( holder );
            } else {
                holder = (ViewHolder)view.getTag();
            }

            final ProductExpiryPair item = getItem( position);
            // The icon and expiry views are null-checked because the layout may omit them; the
            // name view is assumed to exist.
            if ( holder.iconView != null ) {
                StoreUtils.setProductIcon( holder.iconView, item.getProduct() );
            }
            holder.nameView.setText(  StoreUtils.getLocalizedProductName( mContext, item.getProduct() ) );
            if ( holder.expiryView != null ) {
                holder.expiryView.setText( StoreUtils.getExpiry( mContext, item.getExpiryTime(), item.getAutoRenew(), true ) );
                // Expiry is compared in seconds since the epoch, hence the division. For example,
                // an expiry of 1000 with a current time of 900 s is still active and gets the
                // highlight color; otherwise the theme's secondary text color is used.
                if ( item.getExpiryTime() > System.currentTimeMillis() / 1000L ) {
                    holder.expiryView.setTextColor( mContext.getResources().getColor( R.color.text_match_highlight ) );
                } else {
                    holder.expiryView.setTextColor( ThemeManager.getThemeAttr( R.attr.textSecondaryColor, mContext ) ); 
                }
            }

            return view;
        }
    }

    private static class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView expiryView;
    }
}
