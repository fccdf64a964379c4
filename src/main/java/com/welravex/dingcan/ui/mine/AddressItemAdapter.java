/*
 * Binds address entries to rows that show the joined address text and a selection marker. The list
 * and map are shared with the owning activity, which fills them and calls notifyDataSetChanged.
 * getView reads both to decide which row gets the selected drawable.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.GetAddressItemV2;

import java.util.HashMap;
import java.util.List;

public  class AddressItemAdapter extends BaseAdapter {
    private List<GetAddressItemV2>list;
    private LayoutInflater flater;
    Activity activity;
    HashMap<Integer,Integer> map;
    String detail_address;
    
    /**
     * address is the caller's current address, already joined by the activity using the same city
     * rule as getView.
     */
    public AddressItemAdapter(Activity activity,List<GetAddressItemV2> list,HashMap<Integer,Integer> map,String address){
        this.list=list;
        this.activity=activity;
        this.detail_address=address;
        flater=LayoutInflater.from(activity);
        this.map=map;
    }
    /**
     * 获取数据条数
     */
    @Override
    public int getCount() {
        return list.size();
    }
    /**
     * 返回指定位置本身
     */
    @Override
    public Object getItem(int position) {
    	// Returns the position itself, not the entry; the activity reads entries from its own
    	// list.
    	return position;
    }    
    /**
     * 获取指定位置的唯一标识
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 获取指定View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated rows keep their looked-up views in a ViewHolder tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.adapter_address_item, null);
            holder.tv_add_item=(TextView)convertView.findViewById(R.id.tv_add_item);
            holder.radio_add_item=(Button)convertView.findViewById(R.id.radio_add_item);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        GetAddressItemV2 getAddressItemV2=list.get(position);
        String city="";
        // Same rule as the activity: a city in AddressActivity.redName is left out of both the
        // displayed and the compared text.
        if(AddressActivity.redName.contains(getAddressItemV2.getCity())){
        	city="";
        }else{
        	city=getAddressItemV2.getCity();
        }
        holder.tv_add_item.setText(getAddressItemV2.getProvince()+city+getAddressItemV2.getDistrict()+getAddressItemV2.getDetailAddress());
       //判断是否选中
        String order_address=getAddressItemV2.getProvince()+city+getAddressItemV2.getDistrict()+getAddressItemV2.getDetailAddress();
        // While nothing has been tapped, a row is selected when its joined text equals the
        // caller's address after trimming. Several identical rows would all be marked.
        if(map.isEmpty()){   // 第一次进入
			if(detail_address.trim().equals(order_address.trim())){ //当地址相同时默认选中
				holder.radio_add_item.setBackgroundResource(R.drawable.radio_add_select);
			}else{
				holder.radio_add_item.setBackgroundResource(R.drawable.radio_add_default);
			}
		}else{
			// Once a tap has filled the map, only that position shows as selected, and the
			// caller's address no longer matters.
			if(map.containsKey(position)){ // 当选中此项
				holder.radio_add_item.setBackgroundResource(R.drawable.radio_add_select);
			}else{
				holder.radio_add_item.setBackgroundResource(R.drawable.radio_add_default);
			}
		}
        return convertView;
    }
    private class ViewHolder{
    	TextView tv_add_item;
    	Button radio_add_item;  // 单选按钮
    }
 }
