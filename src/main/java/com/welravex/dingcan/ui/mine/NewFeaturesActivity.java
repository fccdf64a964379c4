/*
 * Shows a static new-features layout and closes with a custom exit animation.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.os.Bundle;

import com.welravex.dingcan.R;

/**
 * Function: 新功能介绍界面
 */
public class NewFeaturesActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_new_features);
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so that this transition pair replaces the default one.
		overridePendingTransition(R.anim.layout_exit_in,
				R.anim.layout_exit_out);
	}

}
