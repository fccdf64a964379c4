/*
 * Vertical LinearLayout whose attribute constructor, also reached from the one-argument
 * constructor, creates an ImageView with the slider_icon background.
 */
package com.welravex.dingcan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welravex.dingcan.R;

public class MSeekBar extends LinearLayout{
	private Context context;
	
	private ImageView slider;
	private LinearLayout instruction;
	private int[] grade;
	
	private MSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Passes null attributes on, so init still runs.
	 */
	public MSeekBar(Context context) {
		this(context, null);
	}
	
	public MSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		context = getContext();
		
		setOrientation(LinearLayout.VERTICAL);
		
		slider = new ImageView(context);
		
		slider.setBackgroundResource(R.drawable.slider_icon);
	}
}
