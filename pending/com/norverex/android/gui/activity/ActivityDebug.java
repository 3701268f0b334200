/*
 * Shows a read-only diagnostics list to developer or staff accounts. onCreate checks access
 * through the account controller, then reads system memory, native heap figures and the counts of
 * contacts, groups and messages. It formats each as one text row and hands the rows to the list
 * view through a simple adapter.
 */
package com.norverex.android.gui.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Debug;
import android.widget.ArrayAdapter;

import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.controller.message.MessageController;
import com.norverex.core.model.group.Group;

public class ActivityDebug
	extends BaseActivity2
{
	/**
	 * Returns false when no account controller instance exists; otherwise returns true only if the
	 * account is a developer or a staff account.
	 */
	public static boolean isDebugAccessAllowed()
	{
		boolean isDebugAccessAllowed = false;
		final AccountController controller = AccountController.getInstance();
		if (controller != null)
		{
			isDebugAccessAllowed = controller.isDeveloper() || controller.isStaff();
		}

		return isDebugAccessAllowed;
	}

	@Override
	public int getTabIndex()
	{
		return 6;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (!isDebugAccessAllowed())
		{
			// You shouldn't get here... Exit ASAP
			finish();
		}

		setTitle("Debug Panel");

		final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		manager.getMemoryInfo(memoryInfo);
		// availMem and threshold are in bytes, so dividing by 1024*1024 gives whole megabytes with
		// truncation, e.g. 1,610,612,736 bytes becomes 1536; the native heap figures below are
		// divided by 1024 to give kilobytes.
		final long memAvail = memoryInfo.availMem / (1024 * 1024);
		final long memThresh = memoryInfo.threshold / (1024 * 1024);
		final long nativeHeapSize = Debug.getNativeHeapSize() / 1024;
		final long nativeAllocSize = Debug.getNativeHeapAllocatedSize() / 1024;
		final long nativeFreeSize = Debug.getNativeHeapFreeSize() / 1024;

		adapter.add("Memory Avail/Thresh (MB): " + memAvail + "/" + memThresh);
		adapter.add("Native Heap total/alloc/free (KB): " + nativeHeapSize + "/" + nativeAllocSize + "/" + nativeFreeSize);
		adapter.add("Number of Contacts: " + ContactController.getInstance().getContactCount());

		final Group[] groups = GroupController.getInstance().getGroups();
		// A null group array is reported as zero groups rather than failing.
		final int numGroups = groups != null ? groups.length : 0;
		adapter.add("Number of Groups: " + numGroups);
		adapter.add("Number of Messages: " + MessageController.getInstance().getMessageCount());

		getListView().setAdapter(adapter);
	}

}
