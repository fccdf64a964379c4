/*
 * Grid of text cells, four per row, separated by 1 px divider lines, with one selected cell
 * highlighted. initTab builds the rows from a string array and marks the initial selection. Each
 * cell carries its index as its tag and routes clicks to onClick, which moves the highlight and
 * reports the index to the listener. selectPosition and selectView together track the current
 * selection.
 */
package com.welravex.dingcan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welravex.dingcan.R;

public class MTableView extends LinearLayout implements View.OnClickListener{
	
	private Context context;
	private int itemHeight,itemWidth;
	private String[] items;
	private int selectPosition;
	private TextView selectView;
	
	public MTableView(Context context) {
		this(context, null);
	}

	public MTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		context = getContext();
		
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Appends to any existing children and clears nothing first.
	 */
	public void initTab(String[] list, int position){
		// Reads the current width, so this must run after layout; before that getWidth() is 0 and
		// the integer division gives cells 0 px wide. With a width of 402 px, each cell is (402 -
		// 2) / 4 = 100 px square.
		itemWidth = (getWidth() - 2) / 4;
		itemHeight = itemWidth;
		items = list;
		selectPosition = position;
		
		int i = 0,k;
		LinearLayout temp = null;
		for (String item : items) {
			// Indexes 0, 4, 8 and so on start a new row, which is added at once with its
			// horizontal line beneath it. Vertical lines follow cells in columns 0 to 2, never
			// column 3. With 6 items, row two holds cells 4 and 5, each followed by a line.
			if(i % 4 == 0){
				temp = getNewLine();
				temp.addView(getNewItem(item, i));
				temp.addView(getNewVerticalDividingLine());
				addView(temp);
				
				addView(getNewHorizontalDividingLine());
			}else{
				temp.addView(getNewItem(item, i));
				k = i % 4;
				if(k != 3){
					temp.addView(getNewVerticalDividingLine());
				}
			}
			i++;
		}
	}
	
	private LinearLayout getNewLine(){
		LinearLayout temp = new LinearLayout(context);
		temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		temp.setOrientation(LinearLayout.HORIZONTAL);
		return temp;
	}
	
	private TextView getNewItem(String item, int i){
		TextView temp = new TextView(context);
		temp.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
		temp.setPadding(0, 0, 0, 0);
		temp.setGravity(Gravity.CENTER);
		
		temp.setText(item);
		temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		temp.setTag(i);
		temp.setOnClickListener(this);
		// Each new cell starts in the unselected colours; only the one matching selectPosition is
		// highlighted and stored in selectView.
		cancelSelectedItem(temp);
		if(selectPosition == i){
			selectedItem(temp);
		}
		return temp;
	}
	
	private ImageView getNewHorizontalDividingLine(){
		ImageView temp = new ImageView(context);
		temp.setBackgroundResource(R.drawable.horizontal_dividing_line);
		temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return temp;
	}
	
	private ImageView getNewVerticalDividingLine(){
		ImageView temp = new ImageView(context);
		temp.setBackgroundResource(R.drawable.vertical_dividing_line);
		temp.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		return temp;
	}
	
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener){
    	itemClickListener = onItemClickListener;
    }
    
    public interface OnItemClickListener{
    	public void onItemClick(View view, int index);
    }

    public OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}
    
    public int getSelectPosition() {
		return selectPosition;
	}
    
	@Override
	public void onClick(View v) {
		// selectView is null when no cell matched the initial position, and cancelSelectedItem
		// ignores null.
		cancelSelectedItem(selectView);
		selectedItem((TextView) v);
		selectPosition = (Integer) v.getTag();
		if(itemClickListener != null){
			itemClickListener.onItemClick(v, selectPosition);
		}
	}
	
	private void selectedItem(TextView v){
		v.setBackgroundColor(getResources().getColor(R.color.item_select));
		v.setTextColor(0XFFFFFFFF);
		selectView = v;
	}
	
	private void cancelSelectedItem(TextView v){
		if(v != null){
			v.setBackgroundColor(0XFFFFFFFF);
			v.setTextColor(0XFF000000);
		}
	}
}
