/*
 * Task listener bound to one ProductListAdapter; it asks the adapter to redraw only when the
 * result bundle's resultUri entry is non-null, and it ignores the tag, uri and message arguments.
 */
package com.norverex.android.gui.activity.store;

import android.net.Uri;
import android.os.Bundle;

import com.norverex.android.service.AbsTaskListener;

class ActivityStoreProductList$ProductListAdapter$1
  extends AbsTaskListener
{
  final ProductListAdapter adapter;

  ActivityStoreProductList$ProductListAdapter$1(ProductListAdapter productListAdapter)
  {
    adapter = productListAdapter;
  }

  // Refreshes the list once a task reports a result URI
  @Override
  public void onTaskFinished(String tag, Uri uri, String message, Bundle result)
  {
    if (result.getString("resultUri") != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
