/*
 * Keeps one pending HistoryTask per request id in a static SparseArray; doTask runs a task and
 * removes it, and removeTask drops it unrun.
 */
package com.welravex.dingcan.util;

import android.util.SparseArray;

public class HistoryTaskManager {

    private static final SparseArray<HistoryTask> HISTORY_TASK = new SparseArray<>();

    public final static void setHistoryTask(int reqID, HistoryTask task) {

        HISTORY_TASK.append(reqID, task);
    }

    public final static void doTask(int reqID) {

        try {
            HistoryTask task = HISTORY_TASK.get(reqID);
            // The task is removed before it runs, so each task runs at most once.
            HISTORY_TASK.remove(reqID);
            task.doTask();
        } catch (Exception e) {
            LogUtil.trace(e);
        }
    }

    public final static void removeTask(int reqID) {

        HISTORY_TASK.remove(reqID);
    }
}
