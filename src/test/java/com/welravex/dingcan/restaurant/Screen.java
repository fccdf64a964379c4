/*
 * Imitates a user's touches on list rows, pull-to-refresh lists and seek bars, and reads rows and
 * text back, by dispatching MotionEvents or by calling adapters and listeners directly. The touch
 * helpers run the main looper afterwards, so the screen's handlers have reacted before the test
 * reads it. Row indexes from the tests count data rows only; the helpers add the list's header
 * count themselves.
 */
package com.welravex.dingcan.restaurant;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the restaurant tests (and the other lists' pulls) do to the screens as a user would, and read back from them. */
public final class Screen {

    private Screen() {
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps (search debounce, map settling). */
    static void idleFor(long ms) {
        // Advances the looper clock by ms and runs what falls due, so delays such as a 500 ms
        // debounce or a one-second map rest pass without real waiting.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Row i as the list draws it. */
    static View row(PullToRefreshListView v, int i) {
        ListView lv = v.getRefreshableView();
        // The view is built fresh from the adapter rather than taken from the attached children,
        // so rows off screen can be read too; the header count is added to reach data row i.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static void tapRow(PullToRefreshListView v, int i) {
        ListView lv = v.getRefreshableView();
        lv.performItemClick(row(v, i), i + lv.getHeaderViewsCount(), 0);
    }

    /** A long press on row i ends in the list's item-long-click listener. */
    static void longPressRow(PullToRefreshListView v, int i) {
        ListView lv = v.getRefreshableView();
        // The listener is called directly, with no touch-and-hold timing, so the list must have
        // one set.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(v, i), i + lv.getHeaderViewsCount(), 0);
    }

    /** A finger pulling the list down from its top, or up from its end. */
    public static void pull(PullToRefreshListView v, boolean up) {
        ListView lv = v.getRefreshableView();
        // Scrolling to the last or first item, then idling so the list lays out, puts it at the
        // edge the pull starts from.
        lv.setSelection(up ? lv.getCount() - 1 : 0);
        idleFor(50);
        float x = v.getWidth() / 2f;
        // An up pull starts at 90% of the height and a down pull at 10%; the finger moves 8 px per
        // step over 60 moves, 480 px in all, upward for an up pull, with events 10 ms apart, so
        // the release comes at 620 ms.
        float y = up ? v.getHeight() * 0.9f : v.getHeight() * 0.1f;
        float step = up ? -8 : 8;
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 60; i++) {
            touch(v, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        touch(v, t + 620, MotionEvent.ACTION_UP, x, y + 60 * step);
        // Idling with no time runs what is already queued, such as the refresh started by the
        // release.
        ShadowLooper.idleMainLooper();
    }

    /** A finger sliding the bar's thumb to the given fraction of its track and letting go. */
    static void slide(SeekBar bar, float fraction) {
        // x is the point along the track between the paddings; for example, width 500 with 20 px
        // padding on each side and fraction 0.65 gives 20 + 0.65 * 460 = 319.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(bar, t, MotionEvent.ACTION_DOWN, x, y);
        // Down, move and up all land on the same point, so the thumb goes straight to that spot
        // and the change is reported on release.
        touch(bar, t + 10, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, t + 20, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View v, long time, int action, float x, float y) {
        // Every event uses the same time as both down time and event time, with meta state 0;
        // recycle returns it to the pool after the view has handled it.
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The TextView under root showing exactly this text, or null. */
    static TextView find(View root, String shown) {
        // Depth-first search in child order that returns the first exact match, so partial text
        // never matches.
        if (root instanceof TextView && shown.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
