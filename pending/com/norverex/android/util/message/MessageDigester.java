/*
 * Submits digest tasks to a shared pool and keeps a static list of tasks in flight, so digest
 * returns false for a task equal to one still listed. digest is synchronized on the class and adds
 * the task to the list before handing it to the executor, and finish removes a task from the list.
 * The executor's queue inserts at its head, so among the tasks waiting for a thread, the most
 * recently submitted one runs first.
 */
package com.norverex.android.util.message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lib.core.common.Logger;

/**
 * Runs message digest tasks on a small thread pool, newest first, skipping tasks that are already in progress.
 */
public class MessageDigester {
    private static final String TAG = MessageDigester.class.getSimpleName();
    private static MessageDigester INSTANCE = new MessageDigester();
    private static ArrayList<DigestTask> inProgress;
    private DigestExecutor executor;

    static {
        inProgress = new ArrayList<DigestTask>();
    }

    public interface DigestCallback {
        void onResult(String uuid, String text, List<DigestResult> otherTasks);
    }

    private MessageDigester() {
        executor = new DigestExecutor();
    }

    public static synchronized boolean digest(String uuid, String body, DigestCallback callback) {
        Logger.log(TAG, String.format("Digest: %s", uuid));
        DigestTask task = new DigestTask(uuid, body, callback);
        if (inProgress.contains(task)) {
            Logger.log(TAG, "In progress: " + uuid);
            return false;
        }
        inProgress.add(task);
        // The list holds at most 500 entries. The oldest entry is dropped even if that task has
        // not finished, and after that an equal task is accepted again.
        if (inProgress.size() > 500) {
            inProgress.remove(0);   // drop the oldest entry
        }
        INSTANCE.executor.execute(task);

        return true;
    }

    static void finish(DigestTask task) {
        Logger.log(TAG, "finishing this: " + task);

        inProgress.remove(task);
    }

    private static class DigestExecutor extends ThreadPoolExecutor {
        DigestExecutor() {
            // The pool has two core threads and a maximum of five; extra threads are ended after
            // 120 idle seconds.
            super(2, 5, 120, TimeUnit.SECONDS, new LifoBlockingDeque());
        }
    }

    private static class LifoBlockingDeque extends LinkedBlockingDeque<Runnable> {
        private static final long serialVersionUID = 5193983357048891641L;

        /**
         * ThreadPoolExecutor hands new tasks to its queue through offer, so inserting at the front
         * makes the deque behave as a stack. put and add are redirected the same way.
         */
        @Override
        public boolean offer(Runnable task, long timeout, TimeUnit unit) throws InterruptedException {
            return super.offerFirst(task, timeout, unit);
        }

        @Override
        public boolean offer(Runnable task) {
            return super.offerFirst(task);
        }

        @Override
        public void put(Runnable task) throws InterruptedException {
            super.putFirst(task);
        }

        @Override
        public boolean add(Runnable task) {
            return super.offerFirst(task);
        }
    }
}
