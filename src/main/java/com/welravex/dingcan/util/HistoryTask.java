/*
 * Callback with no arguments or result, stored and run by HistoryTaskManager.
 */
package com.welravex.dingcan.util;

public interface HistoryTask {

    void doTask();
}
