/*
 * Lists saved addresses for management and handles the add, edit and delete screens started here
 * or from AddressManageAdapter. AddressListTask loads the list and hands it to show, which builds
 * a new adapter, or opens AddressActivity at once when the list is empty. Results return through
 * onActivityResult. Code 1000 (add or edit) and 2000 (delete) reload through AddressListTask.
 * NO_ADDRESS_CODE reloads through GetAddressListTask, which closes the screen if there is still no
 * address. del_code carries the last request code into the task callbacks, so a delete refresh
 * shows a success dialog instead of the loading dialog.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.GetAddressItemV2;
import com.welravex.dingcan.entity.request.GetAddressV2Request;
import com.welravex.dingcan.entity.response.GetAddressV2Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.welravex.dingcan.widget.MListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddressManageActivity extends AbstractAsyncActivity {
	public static final int ADD_ADDRESS_CODE = 1000;
	public static final int NO_ADDRESS_CODE = 3000;//没有地址

	private MListView listview;
	private AddressManageAdapter adapter;
	private List<GetAddressItemV2> list;
	private Activity mContext;
	/**
	 * Holds 0 on first load and afterwards the last OK request code, 1000 or 2000; AddressListTask
	 * and show check it against 2000.
	 */
	public int del_code=0;   //为删除进界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		init();
		AddressListTask task=new AddressListTask();
		task.send();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);  //umeng统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);// umeng统计
	}
	
	
	public void init(){
		mContext=this;
		listview =(MListView)findViewById(R.id.listview);
		list =new ArrayList<>();
	}
	
	@Override
	public void onBackClick_Event(View v){
		mContext.finish();
	}
	
	/**添加新地址*/
	public  void btn_add_address(View v){
		startActivityForResult(new Intent(mContext, AddressActivity.class)
		.putExtra("add_address_code", ADD_ADDRESS_CODE),ADD_ADDRESS_CODE);
	}
	
	/**
	 * Builds a fresh adapter over the same list each time instead of notifying the previous one.
	 */
	private void show(GetAddressV2Response response){
		int size=response.getGetAddressItemV2List().size();
		// An empty list sends the user straight to AddressActivity. The extra still says
		// ADD_ADDRESS_CODE, but the request code is NO_ADDRESS_CODE, so the result is routed to
		// GetAddressListTask.
		if(size<=0){  
			startActivityForResult(new Intent(mContext, AddressActivity.class)
			.putExtra("add_address_code", ADD_ADDRESS_CODE),NO_ADDRESS_CODE);
		}else{
			list.clear();
			list.addAll(response.getGetAddressItemV2List());
			adapter = new AddressManageAdapter(mContext,list);
			listview.setAdapter(adapter);
			// For example, a delete screen returns RESULT_OK for 2000 and del_code becomes 2000.
			// The loading dialog is skipped, and here the success dialog shows and is dismissed
			// 1000 ms later by the posted runnable.
			if(del_code==2000){ // 删除地址后返回
				showDoSuccessProgressDialog(getString(R.string.del_add_success));
				new Handler().postDelayed(new Runnable () {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				}, 1000);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only RESULT_OK is handled; a cancelled add from the empty-list case leaves the
			// screen open with no rows.
			if(resultCode==Activity.RESULT_OK){
				if(requestCode==ADD_ADDRESS_CODE){
					// Setting 1000 replaces any earlier 2000, so the loading dialog shows again
					// and no delete message appears.
					del_code=requestCode;
					AddressListTask task=new AddressListTask();
					task.send();
				}

				// 2000 is the request code AddressManageAdapter uses when it starts DelAddress
				// through this activity.
				if(requestCode==2000){
					del_code=requestCode;
					AddressListTask task=new AddressListTask();
					task.send();
				}
				
				if(requestCode==NO_ADDRESS_CODE){
					GetAddressListTask task=new GetAddressListTask();
					task.send();
				}
		}	
	}
	
	/**
	 * 获取地址列表返回，若无地址则关闭界面
	 */
	private class GetAddressListTask extends AsyncHttpTask<GetAddressV2Response> {
		public GetAddressListTask() {
			super(activity);
		}
		public void send() {
			GetAddressV2Request request = new GetAddressV2Request(System.currentTimeMillis());
			super.send(request);
		}
		@Override
		public void onStart() {
			showLoadingProgressDialog();
		}
		
		@Override
		public void onFinish() {
			dismissProgressDialog();
		}
		
		@Override
		public void onNoNet() {

		}
		
		@Override
		public void onNoData() {

		}
		
		@Override
		public void onNormal(GetAddressV2Response response) {
			int size=response.getGetAddressItemV2List().size();
			// There is still no address after the add screen returned, so the screen closes
			// instead of reopening AddressActivity.
			if(size<=0){  
				mContext.finish();
			}else{
				list.clear();
				list.addAll(response.getGetAddressItemV2List());
				adapter = new AddressManageAdapter(mContext,list);
				listview.setAdapter(adapter);
			}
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
		public AddressListTask() {
			super(activity);
		}
		public void send() {
			GetAddressV2Request request = new GetAddressV2Request(System.currentTimeMillis());
			super.send(request);
		}
		@Override
		public void onStart() {
			// Skipped after a delete, when show puts up a success dialog instead; onFinish and
			// onError apply the same check.
			if(del_code!=2000){
				showLoadingProgressDialog();
			}
			
		}
		
		@Override
		public void onFinish() {
			if(del_code!=2000){
				dismissProgressDialog();
			}
		}
		
		@Override
		public void onNoNet() {

		}
		
		@Override
		public void onNoData() {

		}
		
		@Override
		public void onNormal(GetAddressV2Response response) {
			show(response);
		}
		
		@Override
		public void onError(String retCode, String errorInfo) {
			if(LoginManager.checkingLogin(activity, retCode, errorInfo)){
				if(del_code!=2000){
					dismissProgressDialog();
				}
				ToastUtil.showMessage(errorInfo);
			}
		}
	}
}
