/*
 * Shows the user's saved addresses as a pick list and returns the chosen one to the caller.
 * onCreate builds the views through init and then sends an AddressListTask, whose reply fills the
 * list that AddressItemAdapter reads. The map field is shared by reference with the adapter and
 * marks the tapped row. Tapping a row puts its province, city, district and detail strings into
 * the result intent and finishes the screen. Returning from AddressActivity with RESULT_OK sends a
 * fresh list request.
 */
package com.welravex.dingcan.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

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
import java.util.HashMap;
import java.util.List;

public class AddressItemActivity extends AbstractAsyncActivity {
	private MListView listview;
	private Button btn_add_address, im_back;
	private AddressItemAdapter adapter;
	private List<GetAddressItemV2> list;
	private Activity mContext;
	private HashMap<Integer,Integer> map=new HashMap<>();
	public static final int ADD_ADDRESS_CODE=1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_item);
		// init must run before the task is sent, because the task's reply writes into list and
		// adapter, which init creates.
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
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// Clearing first keeps at most one key in the map, so the adapter marks only the
				// tapped row; only the key is read, never the value 100.
				map.clear();
				map.put(i, 100);
				adapter.notifyDataSetChanged();
				GetAddressItemV2 getAddressItemV2=list.get(i);
				setResult(Activity.RESULT_OK,new Intent()
						.putExtra("addressProvince",getAddressItemV2.getProvince())//省
						.putExtra("addressCity",getAddressItemV2.getCity())//市
						.putExtra("addressDistrict",getAddressItemV2.getDistrict())//区
						.putExtra("addressDetail",getAddressItemV2.getDetailAddress())//详细地址
				);
				mContext.finish();
			}
		});
		
       //添加新地址
		btn_add_address=(Button)findViewById(R.id.btn_add_address);
		btn_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, AddressActivity.class)
				.putExtra("add_address_code", ADD_ADDRESS_CODE),ADD_ADDRESS_CODE);
			}
		});
		im_back=(Button)findViewById(R.id.im_back);
		im_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});

		// The launching intent must carry extras with these four keys. The joined string is what
		// the adapter compares each row against to preselect the caller's current address.
		Bundle bundle=getIntent().getExtras();
		String addressProvince = bundle.getString("addressProvince");//省
		String addressCity =bundle.getString("addressCity");//市
		String addressDistrict =bundle.getString("addressDistrict");//区
		String addressDetail=bundle.getString("addressDetail");//详细地址
		// A city found in AddressActivity.redName is dropped, the same rule the adapter applies to
		// each row. For example, province "A", a redName city "B", district "C" and detail "D"
		// give "ACD" on both sides, so the comparison can match.
		if(AddressActivity.redName.contains(addressCity)){
			addressCity="";
		}
		String detail_address= addressProvince+addressCity+addressDistrict+addressDetail;
		// The adapter holds these same list and map instances, so later clear and addAll calls
		// here appear after notifyDataSetChanged without building a new adapter.
		list =new ArrayList<>();
		adapter=new AddressItemAdapter(mContext,list,map,detail_address);
		listview.setAdapter(adapter);
	}
	
	/**
	 * 获取地址列表返回
	 */
	private class AddressListTask extends AsyncHttpTask<GetAddressV2Response> {
		public AddressListTask() {
			super(activity);
		}
		public void send() {
			// The request carries only the current time in milliseconds.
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
			// An empty reply leaves the rows already shown in place.
			if(size>0){
				list.clear();
				list.addAll(response.getGetAddressItemV2List());
				adapter.notifyDataSetChanged();
			}

		}
		
		@Override
		public void onError(String retCode, String errorInfo) {
			// The dialog is dismissed and the message shown only when LoginManager.checkingLogin
			// returns true.
			if(LoginManager.checkingLogin(activity, retCode, errorInfo)){
				dismissProgressDialog();
				ToastUtil.showMessage(errorInfo);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled add, leaves the list untouched.
		if(resultCode==Activity.RESULT_OK && requestCode==ADD_ADDRESS_CODE){
			AddressListTask task=new AddressListTask();
			task.send();
		}
	}
}
