/*
 * Shows the images of a single contact or group. onCreate finds that contact or group from the
 * intent extras and inflates the layout. It uses a vertical list in landscape and a horizontal
 * strip otherwise, and binds an ImageGalleryAdapter and an item click listener to whichever list
 * it picked. A background ImageGalleryLoader thread is started first, and its handler is handed to
 * the AvatarPanel image loader, which the pause, resume and destroy callbacks then forward to.
 * galleryTimestamp tracks the item on screen: it is written in onSaveInstanceState, read back in
 * onRestoreInstanceState, and used by onResume to reselect and redisplay that item.
 */
package com.norverex.android.gui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ZoomControls;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.norverex.core.Logger;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.ContactStore;
import com.norverex.core.model.gallery.GalleryItem;
import com.norverex.android.DimenRes;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.MenuRes;
import com.norverex.android.StringRes;
import com.norverex.android.android.widget.GalleryImageView;
import com.norverex.android.android.widget.HorizontalListView;
import com.norverex.android.gui.dialog.DialogFactory;
import com.norverex.android.gui.image.AvatarPanel;
import com.norverex.android.util.LanguageList;

import junit.framework.Assert;

public class ActivityImageGallery extends BaseActivity implements MediaScannerConnection.MediaScannerConnectionClient
{
	static final String TAG = ActivityImageGallery.class.getSimpleName();

	/**
	 * Path of the file the media scanner is asked to scan as a JPEG once its connection is up.
	 */
	private String filePath = null;
	private MediaScannerConnection mediaScanner = null;
	/**
	 * Holds either the landscape ListView or the portrait HorizontalListView, picked in onCreate
	 * by orientation; both are then driven only through the AdapterView interface.
	 */
	private AdapterView galleryView = null;
	private ImageGalleryLoader loader;
	ProgressBar progressBar = null;
	GalleryImageView currentImage = null;
	/**
	 * Pixel sizes read from dimension resources; they are only set when a contact or group was
	 * found in onCreate.
	 */
	int itemWidth;
	int itemHeight;
	private ZoomControls zoomControls = null;
	ImageGalleryAdapter adapter = null;
	/**
	 * Contact or group whose images are shown; if it stays null, onCreate finishes without
	 * building any views.
	 */
	ContactStore contactable = null;
	AvatarPanel imageLoader = null;
	// This is the timestamp of the gallery item currently/last displayed.
	long galleryTimestamp = -1;
	// This is the earliest timestamp received so far.
	long earliestTimestamp;

	@Override
	public void onMediaScannerConnected()
	{
		Logger.info(TAG, "Telling MediaScanner to scan '" + filePath + "'");
		// The scan result arrives later in onScanCompleted, which ends the connection.
		mediaScanner.scanFile(filePath, "image/jpeg");
	}

	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		Logger.info(TAG, "Disconnecting from MediaScanner.");
		// One connection serves one scan, so it is closed as soon as that scan reports back.
		mediaScanner.disconnect();
	}

	@Override
	public int getActivityType()
	{
		return 4;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home closes the screen; every item, matched or not, is reported as handled by returning
		// true.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		else if (item.getItemId() == IdRes.menu_save_image)
		{
			SaveImageClickListener saveListener = new SaveImageClickListener(this);
			// The save itself runs in SaveImageClickListener, attached to a confirmation dialog
			// rather than run straight away.
			final Dialog dialog = DialogFactory.createConfirmDialog(this, StringRes.save_image, StringRes.save_image_in_gallery, saveListener, null);
			getDialogHelper().showDialog(dialog);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(StringRes.photo_gallery);
		actionBar.setDisplayHomeAsUpEnabled(true);

		imageLoader = AvatarPanel.create(this);

		// The handler is read right after start(), and the assertion fails if the thread has not
		// made one by then.
		loader = new ImageGalleryLoader(this, this);
		loader.start();
		Assert.assertNotNull(loader.getHandler());
		if (imageLoader != null)
		{
			imageLoader.setHandler(loader.getHandler());
		}

		// Reset so that missing extras leave the earliest timestamp at -1.
		earliestTimestamp = -1;
		// Get arguments
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle extras = intent.getExtras();
			if (extras != null)
			{
				long groupId = extras.getLong("GROUP_ID", -1);
				long contactId = extras.getLong("CONTACT_ID", -1);
				galleryTimestamp = extras.getLong("MESSAGE_TIMESTAMP", -1);
				earliestTimestamp = extras.getLong("EARLIEST_TIMESTAMP", -1);

				// A contact id wins over a group id: if the extras carry both, the group id is
				// ignored.
				if (contactId != -1)
				{
					contactable = ContactController.getInstance().getContact(contactId);
				}
				else if (groupId != -1)
				{
					contactable = GroupController.getInstance().getGroup(groupId);
				}
			}
		}

		if (contactable == null)
		{
			Logger.error(TAG, "Couldn't find given contactable or none was supplied!!!");
			// finish() does not return from onCreate, so only the else branch keeps the views from
			// being built when nothing was found.
			finish();
		}
		else
		{
			itemWidth = getResources().getDimensionPixelSize(DimenRes.gallery_item_width);
			itemHeight = getResources().getDimensionPixelSize(DimenRes.gallery_item_height);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(LayoutRes.image_gallery, null);
			progressBar = (ProgressBar) view.findViewById(IdRes.progressBar);
			currentImage = (GalleryImageView) view.findViewById(IdRes.imageCurrent);

			zoomControls = (ZoomControls) view.findViewById(IdRes.zoomControls);

			// Zoom buttons are wired only on devices without multi-touch; where multi-touch is
			// reported, the controls are hidden.
			if (!LanguageList.isMultiTouchSupported(getApplicationContext()))
			{
				zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));

				zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
			}
			else
			{
				zoomControls.setVisibility(View.GONE);
			}

			// Orientation at creation time decides which list is used; each variant is looked up
			// by its own id in the same inflated layout.
			int orientation = getResources().getConfiguration().orientation;
			switch (orientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				Logger.info(TAG, "Landscape orientation");
				ListView listView = (ListView) view.findViewById(IdRes.galleryListView);
				galleryView = listView;
				// All dividers are removed so landscape items stack with no gaps.
				listView.setDivider(null);
				listView.setHeaderDividersEnabled(false);
				listView.setFooterDividersEnabled(false);
				listView.setDividerHeight(0);
				break;
			default:
				Logger.info(TAG, "Portrait orientation");
				HorizontalListView horizontalListView = (HorizontalListView) view.findViewById(IdRes.gallery);
				galleryView = horizontalListView;
				horizontalListView.setPaddingLeft(3);
				horizontalListView.setPaddingRight(3);
				// The strip gets 3 px padding on each side and the item width from resources.
				horizontalListView.setImageWidth(itemWidth);
				break;
			}

			adapter = new ImageGalleryAdapter(this, this);
			galleryView.setAdapter(adapter);

			galleryView.setOnItemClickListener(new GalleryItemClickListener(this));

			// The content view is set only after the list, adapter and listener are wired.
			setContentView(view);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();

		// The save menu is added only when external storage is writable; otherwise the menu stays
		// empty but true is still returned.
		if (Environment.getExternalStorageDirectory().canWrite())
		{
			MenuInflater menuInflater = getSupportMenuInflater();
			if (menuInflater == null)
			{
				// Returning false here means no menu is shown.
				return false;
			}

			menuInflater.inflate(MenuRes.menu_image_view, menu);
		}

		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (loader != null)
		{
			// The thread is shut down only while it is still running, but the reference is dropped
			// either way.
			if (loader.isAlive())
			{
				loader.shutdown();
			}

			loader = null;
		}

		if (imageLoader != null)
		{
			imageLoader.destroy();
			imageLoader = null;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (imageLoader != null)
		{
			imageLoader.pause();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The bundle has the timestamp of the last item viewed (or in focus
		// at least), so the gallery can be brought back to this item in onResume().
		galleryTimestamp = savedInstanceState.getLong("gallery_position", -1);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (imageLoader != null)
		{
			imageLoader.resume(this);
		}

		// Bring the restored item into focus in the gallery.
		if (galleryTimestamp != -1)
		{
			Logger.info(TAG, "Restored item with timestamp " + galleryTimestamp);
			// The item is found by timestamp and then mapped to a list position; a position of -1
			// skips both the selection and the display.
			GalleryItem item = adapter.findItem(galleryTimestamp);
			int position = adapter.indexOf(item);
			if (position != -1)
			{
				galleryView.setSelection(position);
				if (item != null)
				{
					// Loads the full image into the main view, with the progress bar shown while
					// it loads.
					imageLoader.displayImage(currentImage, item, false, progressBar);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Logger.info(TAG, "Saving item timestamp " + galleryTimestamp);
		// The key says position, but the value stored is the item's timestamp, which is what
		// onRestoreInstanceState reads back.
		outState.putLong("gallery_position", galleryTimestamp);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
