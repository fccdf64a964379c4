package com.welravex.dingcan.ui.pub;

import android.view.View;

/**
 * Looks up views by resource id, either untyped or cast to a given class.
 */
public interface InitData {
    <T> T getView(Class<T> clazz, int resId);

    View getView(int resId);
}
