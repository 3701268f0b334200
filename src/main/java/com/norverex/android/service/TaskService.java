/*
 * Runs background tasks for intents sent to this IntentService and reports progress to a
 * ResultReceiver. onHandleIntent builds a task from the intent action; only CompressTask's action
 * is recognized. The task goes to a process-wide TaskManager, which starts it on its own
 * TaskThread or queues it. A TaskThread tells the manager when its task starts and, in a finally
 * block, when it ends. The manager then sends the completed result, starts the oldest pending
 * task, and drops the singleton once nothing is pending or running. CompressTask puts the image
 * bytes for its URI into the result bundle and can delete the source file.
 */
package com.norverex.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.norverex.android.StringResources;
import com.norverex.android.gui.UriImage;
import com.norverex.common.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.LinkedList;

public class TaskService extends IntentService {

    private static final String TAG = "TaskService";

    static String getTag() {
        return TAG;
    }

    public TaskService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "onHandleIntent() " + intent);

        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        final String action = intent.getAction();
        final Uri uri = intent.getData();
        final String tag = intent.getStringExtra("tag");

        AbstractTask task = null;

        if (CompressTask.ACTION.equals(action)) {
            boolean deleteAfterCompress = intent.getBooleanExtra("deleteAfterCompress", false);
            task = new CompressTask(this, uri, tag, deleteAfterCompress, receiver);
        }

        // The class lock is the same monitor that getInstance, releaseIfIdle and onTaskFinished
        // use, so creating the manager and adding the task happen together and cannot interleave
        // with a release.
        synchronized (TaskManager.class) {
            TaskManager.getInstance(true).putTask2(task);
        }
    }

    private static class TaskManager implements TaskCallback {

        private static TaskManager instance;

        /**
         * With create false this can return null.
         */
        static synchronized TaskManager getInstance(boolean create) {
            if (instance == null && create) {
                instance = new TaskManager();
            }

            return instance;
        }

        /**
         * Static synchronized, so it holds the class lock; onTaskFinished calls it while already
         * holding that lock.
         */
        static synchronized void releaseIfIdle() {
            if (instance != null && instance.runningTasks.isEmpty()) {
                instance = null;
                Logger.debug(getTag(), "nullifyInstanceIfEmpty() TaskManager is nullified");
            }
        }

        /**
         * runningTasks is a hash set, so two equal tasks cannot run together; for CompressTask,
         * equal means the same URI. pendingTasks is served first-in, first-out.
         */
        private HashSet runningTasks = new HashSet();
        private LinkedList pendingTasks = new LinkedList();

        @Override
        public void onTaskStarted(AbstractTask task) {
            Logger.debug(TAG, "onStarted() " + task);
            final ResultReceiver listener = task.receiver;
            if (listener != null) {
                AbsTaskListener.sendStarted(listener, task.result);
            }
        }

        @Override
        public void onTaskFinished(AbstractTask task) {
          // Holding the class lock keeps this step in order with onHandleIntent's call to putTask2
          // and with releaseIfIdle.
          synchronized (TaskManager.class) {
            Logger.debug(TAG, "onFinished() " + task);

            runningTasks.remove(task);

            final ResultReceiver listener = task.receiver;
            if (listener != null) {
                // The completed result is sent before the next pending task is started.
                AbsTaskListener.sendCompleted(listener, task.result);
            }

            // Exactly one pending task, the oldest, takes the place of the one that finished.
            AbstractTask pendingTask = (AbstractTask)pendingTasks.poll();
            if (pendingTask != null) {
                runningTasks.add(pendingTask);
                new TaskThread(pendingTask, this).start();

            } else {
                releaseIfIdle();
            }
          }
        }

        public synchronized void putTask2(AbstractTask task) {
            if (task.exclusive) {
                // exclusive tasks only start when nothing else is running
                if (runningTasks.isEmpty()) {
                    runningTasks.add(task);
                    new TaskThread(task, this).start();

                } else {
                    // A queued task's listener gets code 0 right away, then code 1 and code 2 once
                    // it is polled and run.
                    pendingTasks.add(task);
                    final ResultReceiver listener = task.receiver;
                    if (listener != null) {
                        AbsTaskListener.sendQueued(listener, task.result);
                    }
                }
            } else {
                // At most 8 non-exclusive tasks run at once; a ninth goes to pendingTasks and its
                // listener is told it is queued.
                if  (runningTasks.size() < 8) {
                    // add returns false when an equal task is already running, and then the
                    // duplicate is logged and dropped with no callback.
                    if (runningTasks.add(task)) {
                        new TaskThread(task, this).start();

                    } else {
                        Logger.fatal(getTag(), "putTask() Already in queue: " + task);
                    }

                } else {
                    pendingTasks.add(task);
                    final ResultReceiver listener = task.receiver;
                    if (listener != null) {
                        AbsTaskListener.sendQueued(listener, task.result);
                    }
                }
            }
        }
    }

    private static class TaskThread extends Thread {

        private AbstractTask task;
        private TaskCallback manager;

        public TaskThread(AbstractTask task, TaskCallback manager) {
            // Passing the task to Thread's constructor makes super.run() call task.run().
            super(task);
            this.task = task;
            this.manager = manager;
        }

        @Override
        public void run() {
            if (task != null) {
                if (manager != null) {
                    manager.onTaskStarted(task);
                }
                try {
                    super.run();

                } finally {
                    if (manager != null) {
                        manager.onTaskFinished(task);
                    }
                }
            }
        }
    }

    private interface TaskCallback {
        public void onTaskStarted(AbstractTask task);
        public void onTaskFinished(AbstractTask task);
    }

    private static abstract class AbstractTask implements Runnable {

        /**
         * Holds the application context weakly; getContext2 logs and returns null if it has been
         * cleared.
         */
        private final WeakReference contextRef;

        protected final String taskId;
        protected final Uri uri;
        protected final String tag;
        protected final boolean exclusive;
        protected final ResultReceiver receiver;
        protected final Bundle result;

        public AbstractTask(Context context, String type, Uri uri, String tag, ResultReceiver receiver, boolean exclusive) {
            contextRef = new WeakReference(context.getApplicationContext());
            this.receiver = receiver;
            this.uri = uri;
            this.tag = tag;
            this.exclusive = exclusive;
            result = new Bundle();
            // taskId is the type string, so all tasks of one kind share an id. The taskId, uri and
            // tag keys are the ones AbsTaskListener reads back, and uri.toString() requires a
            // non-null uri.
            this.taskId = type;
            result.putString("taskId", taskId);
            result.putString("uri", uri.toString());
            result.putString("tag", tag);
        }

        public Context getContext2() {
            Context context = (Context)contextRef.get();
            if (context == null) {
                Logger.fatal(getType(), "getContext() weak reference lost for " + this);
            }
            return context;
        }

        public abstract String getType();

        @Override
        public String toString() {
            return "AtomTask { taskId=" + taskId + ", uri:" + uri + " }";
        }
    }

    public static class CompressTask extends AbstractTask {

        /**
         * This string serves as the intent action, the task type and the taskId.
         */
        public static final String ACTION = "TaskService$b";

        /**
         * The receiver travels as a Parcelable extra under "receiver", and onHandleIntent reads it
         * back under that key.
         */
        public static void startTask(Context context, Uri uri, String tag, boolean deleteAfterCompress, ResultReceiver receiver) {
            final Intent intent = new Intent(context, TaskService.class);
            intent.setAction(ACTION);
            intent.setData(uri);
            intent.putExtra("tag", tag);
            intent.putExtra("deleteAfterCompress", deleteAfterCompress);
            intent.putExtra("receiver", receiver);
            context.startService(intent);
        }

        private boolean deleteAfterCompress;

        CompressTask(Context context, Uri uri, String tag, boolean deleteAfterCompress, ResultReceiver receiver) {
            // Always exclusive, so a compress task starts only when nothing else is running or
            // after another task finishes.
            super(context, ACTION, uri, tag, receiver, true);
            this.deleteAfterCompress = deleteAfterCompress;
        }

        @Override
        public String getType() {
            return ACTION;
        }

        @Override
        public boolean equals(Object obj) {
            boolean isEqual = false;
            if (obj != null) {
                if (obj instanceof CompressTask) {
                    AbstractTask other = (AbstractTask)obj;
                    isEqual = uri.equals(other.uri);
                }
            }
            return isEqual;
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }

        @Override
        public void run() {
            final Context context = getContext2();
            try {
                if (context != null) {
                    // The bytes are stored under "data" and reach onCompleted in the result
                    // bundle; if the context was lost, no data is stored.
                    byte[] data = UriImage.loadBytes(context, uri, 1024, 1024, 98304, UriImage.Quality.BEST_QUALITY);
                    result.putByteArray("data", data);
                }

                // Deletion runs even when the context was lost. uri.getPath() is treated as a
                // local file path, and the exists check skips paths with no matching file.
                if (deleteAfterCompress) {
                    File temp = new File(uri.getPath());
                    if (temp.exists()) {
                        boolean result = temp.delete();
                        Logger.debug(getType(), "Delete file:" + temp.getPath() + ", result:" + result);
                    }
                }
            } catch (SecurityException e) {
                Logger.error(getTag(), "Security Exception: " + uri.toString(), e);
                if (context != null) {
                    // A Toast has to be shown on the main thread, so it is posted to a Handler on
                    // the main looper.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            final Context context = getContext2();
                            if (context != null) {
                                Toast.makeText(context, StringResources.imageAccessDenied, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }
    }
}
