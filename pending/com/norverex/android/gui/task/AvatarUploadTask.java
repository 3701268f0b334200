/*
 * Uploads an avatar image off the UI thread. For each given Uri it resizes the image and hands the
 * bytes to the shared AvatarController, as a personal avatar when the group id is -1 and as that
 * group's avatar otherwise. onPreExecute locks screen rotation and shows a progress dialog built
 * by createDialog, which keeps it in mAvatarProgressDialog so onProgressUpdate can change its
 * message for the resizing and uploading stages. doInBackground returns how many images it sent
 * and stretches the run to at least two seconds. onPostExecute dismisses the dialog, reports
 * success or failure by dialog or toast and unlocks rotation, as onCancelled also does; each of
 * these steps first checks that the weakly held activity is still there.
 */
package com.norverex.android.gui.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.gui.UriImage;
import com.norverex.android.gui.activity.ActivityFragmentBase;
import com.norverex.android.gui.util.GuiUtility;
import com.norverex.core.Log;
import com.norverex.core.controller.avatar.AvatarController;

import java.lang.ref.WeakReference;

/**
 * Takes Uris as input, reports progress as Integer stage codes, and yields a Long count of
 * uploaded images.
 */
public class AvatarUploadTask extends AsyncTask<Uri, Integer, Long> {

    /*
     * Both personal and group avatars are resized through the UriImage class.
     * This sets a new avatar but it does not check whether one is
     * already set up.
     */
    
    private static final String TAG = AvatarUploadTask.class.getSimpleName();

    // The following variables are used to define the progress of the
    // upload routines
    private static final int PROGRESS_RESIZING = 10;
    /**
     * Stage codes given to publishProgress; onProgressUpdate matches them to pick the dialog
     * message, so they must stay distinct.
     */
    private static final int PROGRESS_UPLOADING = 50;

    // The following variables are used to define the various states of the
    // upload routine to the Activity
    // A progress dialog is used to show upload state
    private static final int DIALOG_UPLOADING_AVATAR = 0;
    /**
     * Values for the aState argument of createDialog; any other value makes it return null.
     */
    private static final int DIALOG_UPLOADING_PASSED = 1;
    private static final int DIALOG_UPLOADING_FAILED = 2;
    
    
	private WeakReference<ActivityFragmentBase> mWeakReferenceActivityFragmentBase;
	/**
	 * Set only when createDialog builds the progress dialog; while it is null, onProgressUpdate
	 * skips every update.
	 */
	private ProgressDialog mAvatarProgressDialog;
	/**
	 * -1 selects the personal avatar path in doInBackground; any other value is sent as the group
	 * id, so passing -1 to the group constructor acts as a personal upload.
	 */
	private long mGroupId;	
	
	/**
	 * Lower bound on the time spent in doInBackground; SECOND_IN_MILLIS is 1000, so this is 2000
	 * ms.
	 */
	private static final long MIN_PROGRESS_DURATION = 2 * DateUtils.SECOND_IN_MILLIS;
	
	public AvatarUploadTask(ActivityFragmentBase af) {				
		// We're using activity only for GUI stuff.
		// A weak reference avoids keeping the activity alive across a configuration change.
		mWeakReferenceActivityFragmentBase = new WeakReference<ActivityFragmentBase>(af);
		mGroupId = -1; // Personal Avatar
	}	
	
	public AvatarUploadTask(ActivityFragmentBase af, long groupId) {
		// We're using activity only for GUI stuff.
		// A weak reference avoids keeping the activity alive across a configuration change.
		mWeakReferenceActivityFragmentBase = new WeakReference<ActivityFragmentBase>(af);
		// Group Id for Avatar
		mGroupId = groupId; 
	}
	
	@Override
	protected Long doInBackground(Uri ... params) {
		// Counts images whose resized data was non-empty and was handed to the controller; it
		// stays 0 when the activity is gone or finishing, or when no Uri yields data.
		Long resultsCount = (long) 0;
		ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
        // With no usable activity nothing is resized or sent and no minimum time is kept, so 0
        // comes back at once.
        if (af == null || af.isFinishing()) {
        	Log.w(TAG, "doInBackground(): activity is " + ((af == null) ? "null" : "finishing"));
        }
        else {
			int count = params.length;
			long mIntialTime = System.currentTimeMillis();
			for (int i = 0; i < count; i++) {
		        Uri uri = params[i];
		        if (uri != null) {			       
		            publishProgress(PROGRESS_RESIZING);			           
		            byte[] imageData;
		    		UriImage uriImage = new UriImage(af, uri);
		            if (mGroupId == -1) {
		            	 // Personal and group images pass the same 300 and BEST_QUALITY arguments;
		            	 // only the second argument differs, 98304 here against 1024000 for
		            	 // groups.
		            	 imageData = uriImage.getResizedImageData(
		            			 300, 
		            			 98304, 
		            			 UriImage.ResizeHint.BEST_QUALITY);	            	 	            	
		            }
		            else
		            {
		            	 imageData = uriImage.getResizedImageData(
			            			 300, 
			            			 1024000, 
			            			 UriImage.ResizeHint.BEST_QUALITY);
		        	}
		            // A null or empty result skips the upload and leaves the count unchanged, so
		            // that Uri counts as a failure.
		            if (imageData != null && imageData.length > 0) {
		            	Log.e("GTest", "avatar is " + imageData.length + " bytes");		            	
		                publishProgress(PROGRESS_UPLOADING);
		                
		                if (mGroupId == -1)
		        		{		                
			                // Send avatar to server
			            	AvatarController.getInstance().setPersonalAvatar(imageData);		            		            	
		        		}		            	
		            	else
		            	{
		            		AvatarController.getInstance().setGroupAvatar(imageData, mGroupId);
		            	}		            	
		                // Counted once the controller call returns; no result is read from either
		                // call.
		                resultsCount++;		                
		            }
		        } else {
		            Log.w(TAG, "uri is null");
		        }
		    }
			// Example: if the loop took 500 ms, the thread sleeps the remaining 2000 - 500 = 1500
			// ms; a run of 2000 ms or more does not sleep at all.
			if (System.currentTimeMillis() - mIntialTime < MIN_PROGRESS_DURATION) {
				try		{
					// Make sure the progress dialog is still displayed for a minimum time 
					Thread.sleep(MIN_PROGRESS_DURATION - (System.currentTimeMillis() - mIntialTime)); 
				}
				catch (InterruptedException e) {
					// Just go on if we can't sleep.
				}
			}
        }
        // onPostExecute treats any value above 0 as success.
        return resultsCount;
    }
	
	@Override
	protected void onCancelled() {
		Log.v(TAG, "onCanceled()");
		ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
		if (af != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the dialog and
			// the rotation lock set in onPreExecute must be released here too.
			af.getUiHandler().dismissCustomDialogue();
			GuiUtility.unlockScreenRotation(af);
		}
		else {
        	Log.w(TAG, "onCancelled(): activity is null");
        }
	}
	
	@Override
	protected void onPostExecute(Long result) {				
		ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
        if (af == null) {
        	Log.w(TAG, "onPostExecute(): activity is null");
        }
        else
        {	      
	    	// The progress dialog is dismissed before any result is shown, whichever branch
	    	// follows.
	    	af.getUiHandler().dismissCustomDialogue();
	        if (af.isFinishing()) {
	        	// Activity is finishing, so show a toast instead of a dialog
	        	if (result > 0) {
		        	Toast.makeText(af, R.string.avatar_upload_complete, Toast.LENGTH_LONG).show();
		        }
		    	else {
		    		Toast.makeText(af, R.string.avatar_upload_failed, Toast.LENGTH_LONG).show();
		    	}
	        }	        
	        else if (result > 0) {
	            af.getUiHandler().showCustomDialogue(createDialog(DIALOG_UPLOADING_PASSED));	            	
	        }
	        else {	
	            af.getUiHandler().showCustomDialogue(createDialog(DIALOG_UPLOADING_FAILED));	            	
	        }
	        // Pairs with lockScreenRotation in onPreExecute; reached whenever the activity is
	        // still referenced, finishing or not.
	        GuiUtility.unlockScreenRotation(af);
	    }
    }

	@Override
	protected void onPreExecute() {		
        ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
        // A missing or finishing activity gets no dialog and no rotation lock, while
        // doInBackground still runs its own check.
        if (af == null || af.isFinishing()) {
        	Log.w(TAG, "onPreExecute(): activity is " + ((af == null) ? "null" : "finishing"));
        }
        else {
	        GuiUtility.lockScreenRotation(af);	        
	    	af.getUiHandler().showCustomDialogue(createDialog(DIALOG_UPLOADING_AVATAR));	    	        
        }                
	}

	@Override
    protected void onProgressUpdate(Integer ... values) {
        ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
        if (af == null) {
        	Log.w(TAG, "onProgressUpdate(): activity is null");
        }
        else {
	        // Only the first value is read; each publishProgress call in doInBackground passes a
	        // single stage code.
	        int value = values[0];
	        if (mAvatarProgressDialog != null) {
		        // An unknown code leaves the message unchanged.
		        switch (value) {
		            case PROGRESS_RESIZING :
		            	mAvatarProgressDialog.setMessage(af.getString(R.string.resizing_image));
		                break;
		            case PROGRESS_UPLOADING :
		            	mAvatarProgressDialog.setMessage(af.getString(R.string.uploading));
		                break;
		        }
	        }
        }
    }
	
    public Dialog createDialog(int aState) {
    	Dialog dialog = null;
    	ActivityFragmentBase af = mWeakReferenceActivityFragmentBase.get();
        if (af == null) {
        	Log.w(TAG, "createDialog(): activity is null");
        }
        else {
	        AlertDialog.Builder aBuilder = new AlertDialog.Builder(af);
	        // The builder is made for every state but used only by the two result dialogs.
	        switch (aState) {
	            case DIALOG_UPLOADING_AVATAR:
	            	ProgressDialog progressDialog = new ProgressDialog(af);
	            	dialog = progressDialog;
	            	// setCancelable(false) stops the back key from closing the dialog while the
	            	// upload runs.
	            	progressDialog.setCancelable(false);
	            	progressDialog.setTitle(R.string.avatar_upload);
	            	progressDialog.setMessage(af.getString(R.string.please_wait));
	            	// Kept so onProgressUpdate can change the message later; each build of this
	            	// state replaces the reference.
	            	mAvatarProgressDialog = progressDialog;
	                break;
	            case DIALOG_UPLOADING_PASSED:
	                aBuilder.setIcon(android.R.drawable.ic_dialog_info);
	                aBuilder.setTitle(R.string.avatar_upload);
	                aBuilder.setMessage(R.string.avatar_upload_complete);
	                aBuilder.setPositiveButton(af.getString(R.string.ok),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                // Closing with OK only dismisses the dialog; no further action
	                                // follows a success.
	                                dialog.dismiss();
	                            }
	                });
	                dialog = aBuilder.create();
	                break;
	            case DIALOG_UPLOADING_FAILED:
	                aBuilder.setIcon(android.R.drawable.ic_dialog_alert);
	                aBuilder.setTitle(R.string.avatar_upload);
	                aBuilder.setMessage(R.string.avatar_upload_failed);
	                aBuilder.setPositiveButton(af.getString(R.string.ok),
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int which) {
	                                // A failure offers no retry; OK only closes the dialog.
	                                dialog.dismiss();
	                            }
	                });
	                dialog = aBuilder.create();
	                break;
	        }
        }
        return dialog;
    }
}
