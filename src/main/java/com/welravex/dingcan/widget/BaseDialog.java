/*
 * Non-cancelable message dialog with a text area and a row of buttons built at run time. The
 * public constructor applies the fullscreen theme and inflates the layout. initBtns rebuilds the
 * buttons from a list of labels; each button dismisses the dialog and reports its index to the
 * listener. The show overloads set the message and show the dialog only if it is not already
 * showing, so repeated calls just replace the text.
 */
package com.welravex.dingcan.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;

public class BaseDialog extends Dialog{
    private Context mContext;
    private int margin;
    private TextView content;
    private LinearLayout btns;
    private LayoutInflater flater;

    private BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor runs init; the private ones leave content and btns unset.
     */
    public BaseDialog(Context context) {
        this(context, R.style.dialog_fullscreen);
        init();
    }

    private void init(){

        mContext = getContext();
        margin = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_btns_margin);
        flater = LayoutInflater.from(mContext);

        View v = flater.inflate(R.layout.base_dialog_layout, null);

        content = (TextView) v.findViewById(R.id.content);
        btns = (LinearLayout) v.findViewById(R.id.btns);

        setContentView(v);
        // Back presses and outside touches won't close it; a button press or a direct dismiss
        // does.
        setCancelable(false);
    }

    public void setContent(CharSequence s){
        content.setText(s);
    }

    @Override
    public void show() {
        // The no-argument form blanks any previous message.
        content.setText("");
        if(!isShowing()) super.show();
    }
    public void show(int s) {
        show(mContext.getText(s));
    }
    public void show(CharSequence s) {
        content.setText(s);
        if(!isShowing()) super.show();
    }
    
    public void initBtns(boolean cancelFinal, CharSequence...btnNames){
    	
    	btns.removeAllViews();
    	// length is the index of the last button. With no labels it is -1, the loop never runs and
    	// the row stays empty.
    	int length = btnNames.length - 1, id = 0;
    	
    	for (CharSequence text : btnNames) {
			Button btn = new Button(mContext);
			
			// Width 0 with weight 1 splits the row equally among the buttons.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// Outer edges get no side margin and inner edges get half, so neighbours sit a full
			// margin apart. With margin 20 and three buttons, the left/right margins are 0/10,
			// 10/10 and 10/0.
			if(length == 0){
				lp.setMargins(0, margin, 0, margin);
			}else if(id == 0){
				lp.setMargins(0, margin, margin / 2, margin);
			}else if(id == length){
				lp.setMargins(margin / 2, margin, 0, margin);
			}else{
				lp.setMargins(margin / 2, margin, margin / 2, margin);
			}
			btn.setLayoutParams(lp);
			
			// With cancelFinal set, the last button gets the gray background and the others keep
			// the exit style.
			if(id == length && cancelFinal){
				btn.setBackgroundResource(R.drawable.btn_gray_selector);
			}else{
				btn.setBackgroundResource(R.drawable.btn_exit_selector);
			}
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			btn.setTextColor(0xFFFFFFFF);

			// id changes on every pass, so each listener captures its own copy.
			final int finalId = id;
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismisses before calling back; position is the button's index in btnNames.
					dismiss();
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(v, finalId);
					}
				}
			});
			
			btns.addView(btn);
			id++;
		}
    }
    
    private OnItemClickListener onItemClickListener;
    public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }
}
