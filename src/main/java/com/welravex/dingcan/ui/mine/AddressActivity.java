/*
 * Shows a form for adding or editing a receiving address: province, city and district are picked
 * from cascading single-choice dialogs filled by DBHelper.getCity, and the detail address is typed
 * in. onCreate chooses add mode (service_aciton -1, starting from the stored location or fixed
 * default codes) or edit mode (codes taken from the intent); initData and initLocationData turn
 * the codes into displayed names and preselected dialog rows. A pick in one dialog posts a message
 * to mDataHandler, which reloads the next level's lists and adapters and shows or hides rows,
 * while removeDialog calls make cached dialogs rebuild with the new adapters. Provinces named in
 * redName skip the city row. After a successful save, the chosen names go back in the result
 * intent and the screen closes one second later.
 */
package com.welravex.dingcan.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welravex.dingcan.DB.DBHelper;
import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.Cities;
import com.welravex.dingcan.entity.request.GetAddressRequest;
import com.welravex.dingcan.entity.request.SaveAddressRequest;
import com.welravex.dingcan.entity.response.BaseResponse;
import com.welravex.dingcan.entity.response.GetAddressResponse;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AppUtils;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.GpConstants;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.PreferenceUtils;
import com.welravex.dingcan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AddressActivity extends AbstractAsyncActivity {

	/**
	 * -1 marks add mode and makes show() report an add; any other value is sent as-is in
	 * SaveAddressRequest and makes show() report an edit. It comes from the intent (default 1) or
	 * from GetAddressResponse.getAddressId().
	 */
	public long service_aciton = 0;
	/** 所在地 */
	private TextView tv_privince,tv_city,tv_district;
	/** 所在地 */
	private LinearLayout ly_privince,ly_city,ly_district;
	// 省
	private List<String> privince;
	/**
	 * Each adapter wraps the name list of one level and is replaced whenever that level is
	 * reloaded, so a dialog only sees new data once it is recreated.
	 */
	private ListAdapter d_adapter,c_adapter,p_adapter;
	// 市
	private List<String> cities; 
	// 区
	private List<String> district;
	/**
	 * Scratch holder for the code found by getScode before it is copied into provinceCode or
	 * cityCode.
	 */
	private String s_code;
	// 详细地址
	private EditText receiving_address;
	private Button btn_address_commit;
	/**
	 * Dialog ids for showDialog/removeDialog; they are a separate set of numbers from the Handler
	 * message codes below.
	 */
	private static final int PRIVINCE = 1;
	private static final int DIALOG_CITY = 2;
	private static final int DIALOG_DISTRICT = 3;
	// Handler消息类型
	private static final int PRIVINCE_ACTION = 0;
	private static final int CITY_ACTION = 1;
	private static final int REDNAME_ACTION = 2;
	/**
	 * Location names read from PreferenceUtils in init; they are matched against names from the
	 * database by initLocationData.
	 */
	String loc_str_province,loc_str_city,loc_str_ditrict; 
	public DBHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * Entity lists parallel to privince, cities and district: the same index gives the same entry,
	 * because convertToStrList keeps order.
	 */
	ArrayList<Cities> p_list;
	ArrayList<Cities> d_list;
	ArrayList<Cities> c_list;
	
	ArrayList<Cities> temp_list;
	
	/**
	 * Codes of the current selection; each one is the parent code used to query the next level.
	 */
	String provinceCode,cityCode,ditrictCode;
	
	/**
	 * Filled by validate_address, then read by SaveAddressTask.send and show().
	 */
	String str_province,str_city, str_ditrict,str_address;
	
	/**
	 * Row checked when a dialog is built; 0 means the first row, -1 (from getIndex) means no row
	 * is checked.
	 */
	private int p_index=0;
	private int c_index = 0;
	private int d_index = 0;
	PreferenceUtils utils = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		init();
		// An extra equal to ADD_ADDRESS_CODE means add mode; any other value, including a missing
		// extra (0), takes the edit branch.
		if(getIntent().getIntExtra("add_address_code", 0)==AddressManageActivity.ADD_ADDRESS_CODE){
			service_aciton = -1;
			p_index=0;
			p_list = dbHelper.getCity("0");
			privince = convertToStrList(p_list);
			p_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, privince);
			
			// Add mode starts from the stored location only when all three stored names are
			// non-blank; otherwise it starts from fixed default codes.
			if(hasLocation()){
				initLocationData();
			}else{
				provinceCode = "19";
	    		cityCode = "10199";
	    		ditrictCode = "201770";
	    		initData();
			}
    		
		}else{
			// Edit mode: the caller passes the address id and the three codes; a missing code
			// stays null and initData then shows the default text for that level.
			service_aciton = getIntent().getLongExtra("service_aciton", 1L);
			provinceCode = getIntent().getStringExtra("provinceCode");
			cityCode = getIntent().getStringExtra("cityCode");
			ditrictCode = getIntent().getStringExtra("ditrictCode");
			
			receiving_address.setText(getIntent().getStringExtra("receiving_address"));
			initData();
		}
		
		// Opens the zw_city.db file under DBHelper.DB_PATH, creating it if absent, and closes it
		// straight away; lookups go through dbHelper.
		database = SQLiteDatabase.openOrCreateDatabase(
				DBHelper.DB_PATH + "/zw_city.db", 
				null);
		database.close();
		ly_privince.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dropping the cached city dialog means the next showDialog(DIALOG_CITY) builds a
				// new one with the c_adapter loaded for the newly picked province.
				showDialog(PRIVINCE);
				removeDialog(DIALOG_CITY);
			}
		});
		
		ly_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same reasoning one level down: the district dialog must be rebuilt after a city
				// pick changes d_adapter.
				showDialog(DIALOG_CITY);
				removeDialog(DIALOG_DISTRICT);
			}
		});
		
		ly_district.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DISTRICT);
			}
		});
		
		btn_address_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate_address())
				new SaveAddressTask().send();
			}
		});
		
		// Touching or dragging anywhere on the content view hides the soft keyboard opened by the
		// detail address field.
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					AppUtils.dismissSoftKeyboard(AddressActivity.this);
				}
				// Returning false leaves the event unconsumed, so child views still receive their
				// touches.
				return false;
			}
			
		});
	}
	
	
	@Override
	public void onBackClick_Event(View back) {
		// Back returns RESULT_OK with no data; only show() adds the address extras.
		setResult(RESULT_OK);
		AppUtils.dismissSoftKeyboard(this);
		finish();
	}
	
	/**
	 * Replaces the city level for the current provinceCode and resets c_index to 0, so a rebuilt
	 * city dialog checks the first row.
	 */
	public void loadCity(){
		c_list.clear();
		cities.clear();
		c_index=0;
		c_list = dbHelper.getCity(provinceCode);
		cities = convertToStrList(c_list);
		c_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, cities);
	}
	
	public void loadDistrict(){
		d_list.clear();
		district.clear();
		d_index=0;
		d_list = dbHelper.getCity(cityCode);
		district = convertToStrList(d_list);
		d_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, district);
	}
	
	/**
	 * Reads the three labels and the detail text, then shows a toast for the first failing check
	 * in order province, city, district, detail, and returns true only when all pass.
	 */
	public boolean validate_address(){
		boolean valid = false;
		str_province = tv_privince.getText().toString();
		str_city = tv_city.getText().toString();
		// For a province in redName the city label is hidden, so the province name is used as the
		// city name.
		if(str_province!=null&&!str_province.equals("请选择…")){
			if(validate_city(str_province)){
				str_city = str_province;
			}
		}
		str_ditrict = tv_district.getText().toString();
		str_address = receiving_address.getText().toString();
		if(str_province==null||str_province.equals("请选择…")){
			ToastUtil.showMessage(R.string.empty_province);
		}else if(str_city==null||str_city.equals("请选择…")){
			ToastUtil.showMessage(R.string.empty_city);
		}else if(str_ditrict==null||str_ditrict.equals("请选择…")){
			ToastUtil.showMessage(R.string.empty_district);
		}else if(str_address==null||str_address.length()<5){
			ToastUtil.showMessage(R.string.empty_detail);
		}else{
			valid = true;
		}
		return valid;
	}
	
	/**
	 * Has to run before anything else in onCreate: it creates dbHelper and the lists that loadCity
	 * and loadDistrict clear.
	 */
	public void init(){
		 dbHelper= new DBHelper(this);
		 utils = new PreferenceUtils(this);
		 loc_str_province = utils.getProvinceName();
		 loc_str_city = utils.getCityName();
		 loc_str_ditrict = utils.getDistrictName();
		 c_list = new ArrayList<Cities>();
		 d_list = new ArrayList<Cities>();
		 cities = new ArrayList<String>();;
	 	 district = new ArrayList<String>();
		 ly_privince = (LinearLayout) findViewById(R.id.ly_privince);
		 tv_privince = (TextView) findViewById(R.id.tv_privince);
		 ly_city = (LinearLayout) findViewById(R.id.ly_city);
		 tv_city = (TextView) findViewById(R.id.tv_city);
		 ly_district = (LinearLayout) findViewById(R.id.ly_district);
		 tv_district = (TextView) findViewById(R.id.tv_district);
		 receiving_address = (EditText) findViewById(R.id.receiving_address);
		 btn_address_commit = (Button) findViewById(R.id.btn_address_commit);
	}
	
	/**
	 * True only when the stored province, city and district names all contain non-whitespace text.
	 */
	public boolean hasLocation(){
		boolean has_location = true;
		if(loc_str_province.trim().equals("")||loc_str_province.trim()==null){has_location = false;}
		if(loc_str_city.trim().equals("")||loc_str_city.trim()==null){has_location = false;}
		if(loc_str_ditrict.trim().equals("")||loc_str_ditrict.trim()==null){has_location = false;}
		return has_location;
	}
	
	/**
	 * 集合实体转换成字符串
	 * @param list
	 * @return
	 */
	public List<String> convertToStrList(List<Cities> list){
   		// Keeps the input order, so a dialog row index also indexes the entity list it came from.
   		List<String> str = new ArrayList<String>();;
   		for(Cities c:list){
   			str.add(c.getsName());
   		}
   		return str;
   	}
	
	/**
	 * 根据名称获取code
	 * @param name
	 * @return
	 */

	public String getScode(String name,List<Cities> list){
		// Returns the code of the first entry whose trimmed name equals the trimmed name given, or
		// null if none match; with duplicate names the first one wins.
		String sCode = null;
			for(Cities c:list){
				if(c.getsName().trim().equals(name.trim())){
					sCode = c.getsCode();
					break;
				}
			}
		return sCode;
	}
	
	/**
	 * Province names that skip the city level: after a pick, the city row is hidden, cityCode is
	 * set to the province's first child, and the province name is reused as the city name.
	 */
	public static HashSet<String> redName = new HashSet<String>();
	static {
		redName.add("北京市");redName.add("上海市");redName.add("重庆市");redName.add("天津市");
		redName.add("台湾省");redName.add("香港特别行政区");redName.add("澳门特别行政区");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PRIVINCE:
			// The province dialog is never removed, so it keeps the p_index it was built with.
			dialog = new AlertDialog.Builder(AddressActivity.this).setSingleChoiceItems(
					p_adapter, p_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							tv_privince.setText(privince.get(whichButton));
							s_code = getScode(privince.get(whichButton),p_list);
							provinceCode = s_code;
							// For a redName province the district label is reset, because
							// REDNAME_ACTION goes straight to districts; otherwise the city label
							// is reset and the district row is hidden by PRIVINCE_ACTION.
							if(redName.contains(privince.get(whichButton))){
								tv_district.setText(getString(R.string.sp_default));
								mDataHandler.sendEmptyMessage(REDNAME_ACTION);
							}else{
								tv_city.setText(getString(R.string.sp_default));
								mDataHandler.sendEmptyMessage(PRIVINCE_ACTION);
							}
							dismissDialog(PRIVINCE);
						}
					}).create();
			return dialog;

		case DIALOG_CITY:
			// Picking a city resets the district label and reloads districts through CITY_ACTION.
			dialog = new AlertDialog.Builder(AddressActivity.this).setSingleChoiceItems(
					c_adapter, c_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							tv_city.setText(cities.get(whichButton));
							tv_district.setText(getString(R.string.sp_default));
							s_code = getScode(cities.get(whichButton),c_list);
							cityCode = s_code;
							mDataHandler.sendEmptyMessage(CITY_ACTION);
							dismissDialog(DIALOG_CITY);
						}
					}).create();
			return dialog;
		case DIALOG_DISTRICT:
			// Only the district label and code change here; no further level is loaded.
			dialog = new AlertDialog.Builder(AddressActivity.this).setSingleChoiceItems(
					d_adapter, d_index,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							tv_district.setText(district.get(whichButton));
							ditrictCode = getScode(district.get(whichButton),d_list);
							dismissDialog(DIALOG_DISTRICT);
						}
					}).create();
			return dialog;
		}
		return dialog;
		
	}
	
	
	/** 省市区联动消息Handler */
	private Handler mDataHandler = new Handler() {

		// Runs on the main thread after a dialog pick, so lists, adapters and row visibility
		// change in the order the picks were made.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PRIVINCE_ACTION:
				loadCity();
				ly_city.setVisibility(View.VISIBLE);
				ly_district.setVisibility(View.GONE);
				break;
			// A city with no districts hides the district row and sets its text and code to "",
			// which validate_address accepts.
			case CITY_ACTION:
				loadDistrict();
				if(district==null||district.isEmpty()){
					ly_district.setVisibility(View.GONE);
					tv_district.setText("");
					ditrictCode = "";
				}else{
					ly_district.setVisibility(View.VISIBLE);
				}
				break;
			// Hides the city row, loads the province's cities, takes the first one's code as
			// cityCode, and loads its districts into a district dialog rebuilt on next show.
			case REDNAME_ACTION:
				ly_city.setVisibility(View.GONE);
				ly_district.setVisibility(View.VISIBLE);
				removeDialog(DIALOG_DISTRICT);
				removeDialog(DIALOG_DISTRICT);
				loadCity();
				cityCode = c_list.get(0).getsCode();
				loadDistrict();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * True only when the given name is one of the redName entries.
	 */
	public boolean validate_city(String str_city){
		boolean validate = false;
		if(redName.contains(str_city)){
			validate = true;
		}
		return validate;
	}
	
	/**
	 * On RES_OK, builds the result intent, shows the add or edit success dialog, and finishes
	 * after 1000 ms. Any other response shows its error text as a toast when
	 * LoginManager.checkingLogin returns true.
	 */
	public void show(BaseResponse response){
		if (response != null&&response.getRetCode().equals(GpConstants.RES_OK)) {
			AppUtils.dismissSoftKeyboard(this);
			// For a redName city, addressCity is filled with the province name.
			if(validate_city(str_city)){
				setResult(RESULT_OK,new Intent()
				.putExtra("addressProvince", str_province)
				.putExtra("addressCity", str_province)
				.putExtra("addressDistrict", str_ditrict)
				.putExtra("addressDetail", str_address));
			}else{
				setResult(RESULT_OK,new Intent()
				.putExtra("addressProvince", str_province)
				.putExtra("addressCity", str_city)
				.putExtra("addressDistrict", str_ditrict)
				.putExtra("addressDetail", str_address));
			}
			// -1 means the save created a new address, so the add message is shown instead of the
			// edit one.
			if(service_aciton==-1){
				showDoSuccessProgressDialog(getString(R.string.add_address_success));
				// 延时1秒
	            new Handler().postDelayed(new Runnable() {
	                public void run() {
	                	dismissProgressDialog();
	                	AddressActivity.this.finish();
	                }
	            }, 1000);
			}else{
				showDoSuccessProgressDialog(getString(R.string.edit_address_success));
				// 延时1秒
	            new Handler().postDelayed(new Runnable() {
	                public void run() {
	                	dismissProgressDialog();
	                	AddressActivity.this.finish();
	                }
	            }, 1000);
			}
			
		} else {
			if(LoginManager.checkingLogin(this, response.getRetCode(),
					response.getErrorInfo())){
				ToastUtil.showMessage(response.getErrorInfo());
			}
		}
	}
	
	
	public void noData(){
		
		// Switches to add mode with the same default codes as onCreate, used when loading an
		// address finds no network or no data.
		service_aciton = -1;
		p_index=0;
		p_list = dbHelper.getCity("0");
		privince = convertToStrList(p_list);
		p_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, privince);
		
		provinceCode = "19";
    	cityCode = "10199";
    	ditrictCode = "201770";
    	initData();
	}
	
	/**
	 * Edit mode from a server response: the address id becomes service_aciton, so the save updates
	 * that address.
	 */
	public void showAdd(GetAddressResponse getAddress){
		service_aciton = getAddress.getAddressId();
		provinceCode = getAddress.getProvinceCode();
		cityCode = getAddress.getCityCode();
		ditrictCode = getAddress.getDistrictCode();
		receiving_address.setText(getAddress.getDetailAddress());
		initData();
	}
	
	
	
	/**
	 * Rebuilds all three levels from provinceCode, cityCode and ditrictCode, stopping at the first
	 * code not found. Labels below that level keep their old text.
	 */
	public void initData(){
		
		// Dropping the cached city and district dialogs makes them rebuild with the adapters
		// created below.
		removeDialog(DIALOG_CITY);
		removeDialog(DIALOG_DISTRICT);
		removeDialog(DIALOG_DISTRICT);
		//设置显示
		ly_privince.setVisibility(View.VISIBLE);
		ly_district.setVisibility(View.VISIBLE);
		ly_city.setVisibility(View.VISIBLE);
		p_list = dbHelper.getCity("0");
		privince = convertToStrList(p_list);
		p_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, privince);
		
		
		
		//获取对象
		Cities p = getCities(provinceCode+"",p_list);
		// provinceCode+"" turns a null code into "null", which matches no entry, so a missing code
		// falls into the default text branch.
		if(p==null){
			tv_privince.setText(getString(R.string.sp_default));
		}else{
			tv_privince.setText(p.getsName());
			p_index = getIndex(p,privince);
			
			// The city list is still loaded for a hidden city row, so a stored cityCode can
			// resolve the district level.
			if(redName.contains(p.getsName())){
				//隐藏城市
				ly_city.setVisibility(View.GONE);
			}
			
			c_list = dbHelper.getCity(provinceCode + "");
			cities = convertToStrList(c_list);
			c_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, cities);
			
			// Only a matched city loads districts; an unmatched one leaves the district label and
			// adapter as before.
			Cities c = getCities(cityCode+"",c_list);
			if(c==null){
				tv_city.setText(getString(R.string.sp_default));
			}else{
				tv_city.setText(c.getsName());
				c_index = getIndex(c,cities);
				
				d_list = dbHelper.getCity(cityCode + "");
				district = convertToStrList(d_list);
				d_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, district);
				
				Cities d = getCities(ditrictCode+"",d_list);
				if(d==null){
					tv_district.setText(getString(R.string.sp_default));
				}else{
					tv_district.setText(d.getsName());
					d_index = getIndex(d,district);
				}
			}
		}
		
		
	}
	
	/**
	 * Same cascade as initData, but each code is first looked up by the stored location name with
	 * getCode. A name that does not match yields null, which becomes "null" and shows the default
	 * text.
	 */
	public void initLocationData(){
		
		removeDialog(DIALOG_CITY);
		removeDialog(DIALOG_DISTRICT);
		removeDialog(DIALOG_DISTRICT);
		//设置显示
		ly_privince.setVisibility(View.VISIBLE);
		ly_district.setVisibility(View.VISIBLE);
		ly_city.setVisibility(View.VISIBLE);
		p_list = dbHelper.getCity("0");
		privince = convertToStrList(p_list);
		p_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, privince);
		provinceCode = getCode(loc_str_province,p_list);
		//获取对象
		Cities p = getCities(provinceCode+"",p_list);
		if(p==null){
			tv_privince.setText(getString(R.string.sp_default));
		}else{
			tv_privince.setText(p.getsName());
			p_index = getIndex(p,privince);
			
			if(redName.contains(p.getsName())){
				//隐藏城市
				ly_city.setVisibility(View.GONE);
			}
			
			c_list = dbHelper.getCity(provinceCode + "");
			cities = convertToStrList(c_list);
			c_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, cities);
			cityCode = getCode(loc_str_city,c_list);
			Cities c = getCities(cityCode+"",c_list);
			if(c==null){
				tv_city.setText(getString(R.string.sp_default));
			}else{
				tv_city.setText(c.getsName());
				c_index = getIndex(c,cities);
				
				d_list = dbHelper.getCity(cityCode + "");
				district = convertToStrList(d_list);
				d_adapter = new ArrayAdapter<String>(AddressActivity.this, R.layout.city_select_item, district);
				ditrictCode = getCode(loc_str_ditrict,d_list);
				Cities d = getCities(ditrictCode+"",d_list);
				if(d==null){
					tv_district.setText(getString(R.string.sp_default));
				}else{
					tv_district.setText(d.getsName());
					d_index = getIndex(d,district);
				}
			}
		}
		
		
	}
	
	/**
	 * Returns the first entry whose trimmed code equals the trimmed argument, or null; calls
	 * trim() on the argument, so callers pass code+"".
	 */
	public Cities getCities(String code,List<Cities> list){
		Cities temp = null;
		for(Cities c:list){
			if(c.getsCode().trim().equals(code.trim())){
				temp = c;
				break;
			}
		}
		return temp;
	}
	
	/**
	 * Same lookup as getScode: first trimmed-name match wins, null if none.
	 */
	public String getCode(String name,List<Cities> list){
		String code = null;
		for(Cities c:list){
			if(c.getsName().trim().equals(name.trim())){
				code = c.getsCode();
				break;
			}
		}
		return code;
	}
	
	/**
	 * Looks up the trimmed name in the untrimmed name list, so a stored name with surrounding
	 * spaces yields -1 and no row is checked.
	 */
	public int getIndex(Cities temp,List<String> list){
		return list.indexOf(temp.getsName().trim());
	}
	
	
	  /**
	   * Loads the saved address: a normal response becomes edit mode via showAdd, no network or no
	   * data falls back to noData, and an error passing the login check resets to the default
	   * codes.
	   */
	  private class SelectAddressTask extends AsyncHttpTask<GetAddressResponse> {
			public SelectAddressTask() {
				super(activity);
			}

			public void send() {
				GetAddressRequest request = new GetAddressRequest();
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
				noData();
			}

			@Override
			public void onNoData() {
				noData();
			}

			@Override
			public void onNormal(GetAddressResponse response) {
				showAdd(response);
			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				// Repeats noData inline with activity as the adapter context.
				if (LoginManager.checkingLogin(activity, errorCode,
						errorMsg)){
					service_aciton = -1;
					p_index=0;
					p_list = dbHelper.getCity("0");
					privince = convertToStrList(p_list);
					p_adapter = new ArrayAdapter<String>(activity, R.layout.city_select_item, privince);
					
					provinceCode = "19";
			    	cityCode = "10199";
			    	ditrictCode = "201770";
			    	initData();
				}
			}
		}
	
	
	  /**
	   * Posts the values captured by validate_address; progress callbacks are empty, and a normal
	   * response goes to show().
	   */
	  private class SaveAddressTask extends AsyncHttpTask<BaseResponse> {
			public SaveAddressTask() {
				super(activity);
			}

			public void send() {
				// Repeats the redName city mapping so the request carries the province name as the
				// city name.
				if(validate_city(str_province)){
					str_city = str_province;
				}
				// The first argument is the current time in milliseconds; service_aciton tells the
				// server whether to add (-1) or which address to update.
				SaveAddressRequest request = new SaveAddressRequest(System.currentTimeMillis(),service_aciton,str_province,str_city, str_ditrict,provinceCode,
						 cityCode,ditrictCode,str_address);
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
				// No network and no data both show the same no_net message.
				ToastUtil.showMessage(getString(R.string.no_net));
			}

			@Override
			public void onNoData() {
				ToastUtil
				.showMessage(getString(R.string.no_net));
			}

			@Override
			public void onNormal(BaseResponse response) {
				AddressActivity.this.show(response);
			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				if (LoginManager.checkingLogin(activity, errorCode,
						errorMsg)){
					ToastUtil.showMessage(errorMsg);
				}
			}
		}

}
