/*
 * Binds address entries to rows with a default marker and edit and delete buttons, and runs the
 * network calls for changing the default. One shared ClickListener reads the row position from
 * each button's tag. It then sends SetDefaultAddressTask, opens AddressActivity for editing, or
 * opens DelAddress. The last two are started through the host activity, so their results reach
 * AddressManageActivity.onActivityResult. A successful default change chains into AddressListTask,
 * which refills the shared list, redraws the rows and shows a success dialog for one second. The
 * host must be an AbstractAsyncActivity, because the list task casts to it for its dialogs.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.GetAddressItemV2;
import com.welravex.dingcan.entity.request.GetAddressV2Request;
import com.welravex.dingcan.entity.request.SetDefaultAddressRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.GetAddressV2Response;
import com.welravex.dingcan.ui.DelAddress;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;

import java.util.List;

public  class AddressManageAdapter extends BaseAdapter {
    private List<GetAddressItemV2>list;
    private LayoutInflater flater;
    Activity activity;
    /**
     * One listener instance serves every button in every row; it tells rows apart only by the
     * position tag set in getView.
     */
    private ClickListener cl;
    Drawable img_default;
    Drawable img_select;
    
    public AddressManageAdapter(Activity activity,List<GetAddressItemV2> list){
        this.list=list;
        this.activity=activity;
        cl =new ClickListener();
        Resources res=activity.getResources();
        img_default=res.getDrawable(R.drawable.radio_add_default);
        img_select=res.getDrawable(R.drawable.radio_add_select);
        // setCompoundDrawables draws with bounds already set on the drawable, so the bounds are
        // fixed here once to the minimum size. The same two instances are reused on every row.
        img_default.setBounds(0, 0,img_default.getMinimumWidth(), img_default.getMinimumHeight());
        img_select.setBounds(0, 0,img_select.getMinimumWidth(), img_select.getMinimumHeight());
        flater=LayoutInflater.from(activity);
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
    	// Returns the position, not the entry.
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = flater.inflate(R.layout.adapter_address_manage_item, null);
            holder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
            holder.radio_set_default=(Button)convertView.findViewById(R.id.radio_set_default);
            holder.btn_edit_add=(Button)convertView.findViewById(R.id.btn_edit_add);
            holder.btn_del_add=(Button)convertView.findViewById(R.id.btn_del_add);
            // Listeners are attached only when a row is inflated, since the shared listener never
            // changes.
            holder.btn_del_add.setOnClickListener(cl);
            holder.btn_edit_add.setOnClickListener(cl);
            holder.radio_set_default.setOnClickListener(cl);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }

        // Tags are rewritten on every bind because a recycled row may now show a different
        // position; a stale tag would act on the wrong address.
        holder.btn_del_add.setTag(position);
        holder.btn_edit_add.setTag(position);
        holder.radio_set_default.setTag(position);

        GetAddressItemV2 getAddressItemV2=list.get(position);
        String city="";
        // A city listed in AddressActivity.redName is left out of the displayed text.
        if(AddressActivity.redName.contains(getAddressItemV2.getCity())){
        	city="";
        }else{
        	city=getAddressItemV2.getCity();
        }
        holder.tv_address.setText(getAddressItemV2.getProvince()+city+getAddressItemV2.getDistrict()+getAddressItemV2.getDetailAddress());
       //判断是否为默认地址
        if(getAddressItemV2.getSetDefault()==1){
			holder.radio_set_default.setCompoundDrawables(img_select, null, null, null);
		}else{
			holder.radio_set_default.setCompoundDrawables(img_default, null, null, null);
		}
        return convertView;
    }
    private class ViewHolder{
		TextView tv_address;
    	Button radio_set_default;//设为默认地址
    	Button btn_edit_add; //编辑地址
    	Button btn_del_add;  //删除地址
    }
    private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GetAddressItemV2 address;
			switch (v.getId()) {
			case R.id.radio_set_default:
				// The tag holds the Integer position set in getView, and unboxing it picks the
				// entry from the shared list.
				address=list.get((Integer)v.getTag());
				SetDefaultAddressTask task=new SetDefaultAddressTask();
				task.send(address.getAddressId());
				break;
			case R.id.btn_edit_add:
				 address=list.get((Integer)v.getTag());
				// Request code ADD_ADDRESS_CODE sends an OK result to AddressManageActivity's list
				// reload, the same path as adding.
				Intent i=new Intent(activity,AddressActivity.class);
				i.putExtra("service_aciton",address.getAddressId());//地址ID
				i.putExtra("provinceCode",address.getProvinceCode());//省区域码
				i.putExtra("cityCode",address.getCityCode());//市区域码
				i.putExtra("ditrictCode",address.getDistrictCode());//区区域码
				i.putExtra("receiving_address",address.getDetailAddress());//详细地址
				activity.startActivityForResult(i, AddressManageActivity.ADD_ADDRESS_CODE);
				break;
			case R.id.btn_del_add:
				 address=list.get((Integer)v.getTag());
				 // The default address cannot be deleted from here; the user only gets a toast.
				 if(address.getSetDefault()==1){
					 ToastUtil.showMessage(R.string.del_default_msg);
				 }else{
					 Intent j=new Intent(activity,DelAddress.class);
					 j.putExtra("AddressId",address.getAddressId());//地址ID
					 activity.startActivityForResult(j, 2000); // 删除地址请求码
					 // Passing 0 for both animations turns off the transition into the delete
					 // screen.
					 activity.overridePendingTransition(0, 0);
				 }
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * 设置默认地址成功返回
	 */
	private class SetDefaultAddressTask extends AsyncHttpTask<BaseResponse> {
		public SetDefaultAddressTask() {
			super(activity);
		}
		
		/**
		 * The id comes from the tapped entry's getAddressId.
		 */
		public void send(Long set_addressId) {
			SetDefaultAddressRequest request = new SetDefaultAddressRequest(System.currentTimeMillis(),set_addressId);
			super.send(request);
		}
		
		@Override
		public void onStart() {

		}
		
		@Override
		public void onFinish() {

		}
		
		@Override
		public void onNoNet() {

		}
		
		@Override
		public void onNoData() {

		}
		
		@Override
		public void onNormal(BaseResponse response) {
			// The list is not updated locally. It is fetched again, so every row's setDefault
			// value comes from the server reply, and action 1 asks for the success dialog.
			AddressListTask task=new AddressListTask();
			task.send(1);
		}
		
		@Override
		public void onError(String retCode, String errorInfo) {
			if(LoginManager.checkingLogin(activity, retCode, errorInfo)){
				ToastUtil.showMessage(errorInfo);
			}
		}
	}
	
	/**
	 * 获取地址列表返回
	 */
	private class AddressListTask extends AsyncHttpTask<GetAddressV2Response> {
		/**
		 * 1 shows a success dialog after the refresh, and 0 stays silent; only send(1) is called
		 * here.
		 */
		int do_what=0;
		public AddressListTask() {
			super(activity);
		}
		public void send(int action) {
			this.do_what=action;
			GetAddressV2Request request = new GetAddressV2Request(System.currentTimeMillis());
			super.send(request);
		}
		@Override
		public void onStart() {

		}
		
		@Override
		public void onFinish() {
		}
		
		/**
		 * Without network or data the list is not refreshed, and a failure dialog for setting the
		 * default is shown instead.
		 */
		@Override
		public void onNoNet() {
			((AbstractAsyncActivity)activity).showDoFailProgressDialog(activity.getString(R.string.set_add_fail));
		}
		
		@Override
		public void onNoData() {
			((AbstractAsyncActivity)activity).showDoFailProgressDialog(activity.getString(R.string.set_add_fail));
		}
		
		@Override
		public void onNormal(GetAddressV2Response response) {
			// Clearing and refilling the same list keeps the adapter's reference valid, so
			// notifyDataSetChanged is enough.
			list.clear();
			list.addAll(response.getGetAddressItemV2List());
			AddressManageAdapter.this.notifyDataSetChanged();
		    if(do_what == 1){
				((AbstractAsyncActivity)activity).showDoSuccessProgressDialog(activity.getString(R.string.set_add_sucess));
				// The success dialog is dismissed after 1000 ms through a Handler bound to the
				// current thread's looper.
				new Handler().postDelayed(new Runnable () {
					@Override
					public void run() {
						((AbstractAsyncActivity)activity).dismissProgressDialog();
					}
				}, 1000);
			}
		}
		@Override
		public void onError(String retCode, String errorInfo) {
			if(LoginManager.checkingLogin(activity, retCode, errorInfo)){
				ToastUtil.showMessage(errorInfo);
			}
		}
	}
}
