/*
 * Bottom action sheet that lists strings in a ListView and reports which row was tapped. The
 * superclass constructor sets up the window first. This class's own init then loads the list
 * layout, so the overridden setContentView wires its cancel button. It also attaches an adapter
 * that reads the shared list and measures one row. initData replaces that list and sizes the
 * ListView to fit every row.
 */
package com.welravex.dingcan.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.ui.pub.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表型菜单
 *
 */
public class ActionSheetListDialog extends ActionSheetDialog{

	public ActionSheetListDialog(Context context) {
		super(context);
		init();
	}
	
	private ListView listView;
	private BaseAdapter adapter;
	private List<String> list;
	private int itemHeight;
	/**
	 * Separate from the superclass's private init, which already ran inside super(context). The
	 * layout loaded here must contain both lv_ and btn_cancel.
	 */
	private void init(){
		setContentView(R.layout.action_sheet_list_dialog_layout);
		list = new ArrayList<>();
		listView = (ListView) findViewById(R.id.lv_);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Closes the sheet first, then forwards the tap, if a listener is set, with the
				// row index as position.
				ActionSheetListDialog.this.dismiss();
				if(itemClickListener != null){
					itemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
		setAdapter(new ActionSheetAdapter());
		View item = getLayoutInflater().inflate(R.layout.action_sheet_list_dialog_item, null);
		// A measure spec of 0 means unspecified, so the row reports its natural height, which is
		// reused for every row.
		item.measure(0, 0);
		itemHeight = item.getMeasuredHeight();
	}
	
	private void setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}
	
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	public void initData(List<String> l) {
		list.clear();
		list.addAll(l);
		adapter.notifyDataSetChanged();
		
		int k = list.size();
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		
		// Height is the row count times the row height, plus one divider between each pair. For
		// example, 3 rows of 48 px with 1 px dividers give 3*48 + 2*1 = 146 px. An empty list gets
		// 0 rather than the formula's negative value.
		if(list.isEmpty()){
			lp.height = 0;
		}else {
			lp.height = k * itemHeight + (k - 1) * listView.getDividerHeight();
		}
		listView.setLayoutParams(lp);
	}
	
	private class ActionSheetAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0, so only position tells rows apart in the listener.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder pc = null;
			// A fresh row gets a ViewHolder stored in its tag, while a recycled row gets its
			// holder back from the tag.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.action_sheet_list_dialog_item, null);
				pc = new ViewHolder(convertView, R.id.tv_);
				convertView.setTag(pc);
			}else{
				pc = (ViewHolder) convertView.getTag();
			}
			
			updateList(pc, position);
			return convertView;
		}
		
		private void updateList(ViewHolder pc, int position){
			pc.getView(TextView.class, R.id.tv_).setText(list.get(position));
		}
		
	}
	
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
    	itemClickListener = onItemClickListener;
    }
    
	public interface OnItemClickListener extends AdapterView.OnItemClickListener{

        @Override
        public abstract void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }
}
