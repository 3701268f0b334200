/*
 * Runs tasks after a delay by setting one AlarmManager alarm per task and keeping the task in a
 * table keyed by its ID. Each alarm fires a broadcast whose action is a fixed prefix plus the ID,
 * with the ID also sent as an extra. The nested Receiver takes the task out of the table and runs
 * it on a new thread, so it is no longer scheduled while running. Canceling removes the table
 * entry and cancels the alarm through an equal PendingIntent. The singleton must be created
 * through getInstance before alarms fire, because Receiver finds tasks only through that instance.
 */
package com.norverex.android.integration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norverex.android.util.UiUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import client.core.lib.Logger;
import client.core.lib.tasks.TaskScheduler;

/**
 * Schedules tasks with the AlarmManager and runs them when their alarm fires.
 */
public class AndroidTaskScheduler implements TaskScheduler {
    /**
     * Guards the table together with the alarm calls, so a task entry and its alarm are added or
     * removed as one step.
     */
    private static final Object lock = new Object();

    private final Context appContext;
    private final AlarmManager alarmManager;
    private final Hashtable<String, Task> pendingTasks;

    private static AndroidTaskScheduler instance;

    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent != null ? intent.getAction() : null;
            Logger.debug("AndroidTaskScheduler", "onReceive() " + action);

            // The prefix check skips broadcasts not set up by createPendingIntent.
            if (action != null && action.startsWith(ACTION_TRIGGER_PREFIX)) {
                final String taskId = intent.getStringExtra(TASK_ID);
                Logger.info("AndroidTaskScheduler", "onReceive" +
                        " - taskId:" + taskId +
                        ", intent:" + intent);
                // After a restart of the process the instance and its table are gone, so a late
                // alarm ends here as an error and its task does not run.
                if (instance != null && taskId != null) {
                    final Task task;
                    synchronized (lock) {
                        task = instance.pendingTasks.remove(taskId);
                    }
                    if (task != null) {

                        Logger.debug("AndroidTaskScheduler", "task triggered: " + task);
                        new Thread(task).start();
                    } else {
                        Logger.error("AndroidTaskScheduler", "Something wrong - task[" + taskId + "] has not been found");
                    }

                    Logger.debug("AndroidTaskScheduler", "left tasks:" + instance.pendingTasks.size());
                } else {
                    Logger.error("AndroidTaskScheduler", "Something wrong - taskId:" + taskId);
                }
            }

        }
    }

    // Prefix of the action used for generating unique action
    private static final String ACTION_TRIGGER_PREFIX = "com.norverex.android.intent.ACTION_TRIGGER_";

    // Extra key carrying the task ID
    private static final String TASK_ID = "TASK_ID";

    private AndroidTaskScheduler(Context context) {

        // Keeps the application context so the scheduler holds no activity for its lifetime.
        this.appContext = context.getApplicationContext();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.pendingTasks = new Hashtable<String, Task>();
    }

    public synchronized void cancelAll() {
        Logger.debug("AndroidTaskScheduler", "cancelAll");
        // iterate over a copy, cancelTask removes entries from the table
        for (String taskId : new ArrayList<String>(pendingTasks.keySet())) {

            cancelTask(taskId);
        }
    }

    @Override
    public boolean isScheduled(Task task) {
        if (task != null) {

            synchronized (lock) {
                return pendingTasks.containsKey(task.getId());
            }
        }
        return false;
    }

    /**
     * The first context passed creates the instance; later contexts are ignored.
     */
    public static AndroidTaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidTaskScheduler(context);
        }
        return instance;
    }

    private PendingIntent createPendingIntent(final String taskId) {
        Intent intent = new Intent(appContext, Receiver.class);
        // The task ID in the action makes each task's PendingIntent distinct, since intent extras
        // do not count when PendingIntents are compared; one shared action would make every task
        // replace the same alarm.
        intent.setAction(ACTION_TRIGGER_PREFIX + taskId);
        intent.putExtra(TASK_ID, taskId);
        return PendingIntent.getBroadcast(appContext, 0, intent, 0);
    }

    @Override
    public void schedule(Task task, long delayMillis) {
        final long currentTimeMillis = System.currentTimeMillis();
        // The delay is counted from the current wall-clock time, and RTC_WAKEUP wakes the device
        // when that time comes.
        final long wakeupAt = currentTimeMillis + delayMillis;

        synchronized (lock) {
            // Scheduling an ID again replaces both the table entry and the alarm, since the equal
            // PendingIntent supersedes the earlier alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, wakeupAt, createPendingIntent(task.getId()));
            this.pendingTasks.put(task.getId(), task);
        }

        Logger.debug("AndroidTaskScheduler", "schedule: " + task +
                ", wakeupAt:" + UiUtils.formatTime(wakeupAt, currentTimeMillis) +
                ", totalTasks:" + pendingTasks.size());
    }

    @Override
    public void cancel(Task task) {
        if (task != null) {
            cancelTask(task.getId());
        }
    }

    /**
     * Cancel the pending task with a specified ID.
     */
    public void cancelTask(String taskId) {
        synchronized (lock) {
            // Removing first means an unknown ID, or a task already fired, cancels nothing and is
            // a no-op.
            final Task task = this.pendingTasks.remove(taskId);
            if (task != null) {
                Logger.debug("AndroidTaskScheduler", "cancel: " + task);
                alarmManager.cancel(createPendingIntent(task.getId()));
            }
        }
    }
}
