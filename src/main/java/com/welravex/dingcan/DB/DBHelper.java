/*
 * Manages a SQLite file in the app's data directory. On first use it copies the bundled raw city
 * database there and adds an empty tb_address table; later, open just reopens the same file. Each
 * query method opens the database itself and closes it before returning, so callers never hold a
 * connection and the methods can run in any order. insertAddress clears the address table before
 * adding its row, so after it succeeds the table holds one address.
 */
package com.welravex.dingcan.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.Cities;
import com.welravex.dingcan.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {
	
	public static final String DATABASE_TABLE = "tb_address";//地址表
    /**
     * Size of each chunk read while copying the raw resource; any file size works, a larger buffer
     * only means fewer reads.
     */
    private final int BUFFER_SIZE = 400000;//第一次加载数据的缓存
	public static final String PACKAGE_NAME = "com.welravex.dingcan";
	/**
	 * With a data directory of "/data", this gives "/data/data/com.welravex.dingcan".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DB_NAME = "zw_city.db";
	
	private SQLiteDatabase database;
	private Context context;
	private Cursor cursor = null;

	public DBHelper(Context context) {
		this.context = context;
	}

	/**
	 * 初始化或修改数据库，目前功能是创建数据库
	 */
	public void openDatabase() {
		// Only the first-time copy and table creation matter here; DingCanApp closes the result at
		// once, and the later methods reopen through open.
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private void updateDatabase(){
	}

	/**
	 * 初始化表存取操作数据库
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			// mkdirs' result is ignored, so a folder that can't be made shows up as the
			// FileNotFoundException below.
			new File(dbfile).getParentFile().mkdirs();
			// Existence is the only check: a present file is never recopied, so a changed raw
			// resource doesn't reach a file already copied.
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getResources()
						.openRawResource(R.raw.city); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream; the loop also stops on a 0 return.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();


				//创建地址表
				String address_sql = "CREATE TABLE tb_address( province text,city text,district text,address text)";
				// The table is created on a separate connection that is closed before the one
				// returned below is opened.
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,null);

				LogUtil.trace("执行增加表");
				db.execSQL(address_sql);
				db.close();
			}
			
			return SQLiteDatabase.openOrCreateDatabase(
					dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			// A partial copy must not stay: later starts would take it for the database.
			new File(dbfile).delete();
		}
		// Reached only after a failure, so the database field becomes null, which closeDatabase
		// allows.
		return null;
	}

	public void closeDatabase() {
		if (this.database != null) {
			this.database.close();
		}
	}

	public void open() {
		// Replaces the shared database field; each method below pairs this with a close before it
		// returns.
		this.database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/"
				+ DB_NAME, null);
	}
	
	/**
	 * 传个省的编号，返回其下所有市
	 */
	public ArrayList<Cities> getCity(String Belong_code) {
		open();
		// Selects cities whose sBelongCode equals the argument, e.g. passing "11" returns every
		// row with sBelongCode "11".
		Cursor cur = database.query("tCity", new String[] { "iCityId", "sCode",
				"sName", "sBelongCode" }, "sBelongCode=?", new String[] { String.valueOf(Belong_code) },
				null, null, null);
		if (cur != null) {
			// Sizes the list to the row count so adding rows doesn't grow it.
			final int NUM_CITY = cur.getCount();
			ArrayList<Cities> list = new ArrayList<Cities>(NUM_CITY);

			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur.getColumnIndex("iCityId"));
					String sCode = cur.getString(cur.getColumnIndex("sCode"));
					String sName = cur.getString(cur.getColumnIndex("sName"));
					String sBelongCode = cur.getString(cur
							.getColumnIndex("sBelongCode"));
					Cities city = new Cities();
					System.out.println(sName);
					city.setiCityId(id);
					city.setsCode(sCode);
					city.setsName(sName);
					city.setsBelongCode(sBelongCode);
					list.add(city);

				} while (cur.moveToNext());
			}
			cur.close();
			database.close();
			return list;
		} else {
			database.close();
			return null;
		}

	}

	public void insertAddress(Address tb_address){
		// deleteAddress opens and closes its own connection before this method opens a new one.
		deleteAddress();
		ContentValues initialValues = null;
		open();
		try {
			initialValues = new ContentValues();
			initialValues.put("province", tb_address.getProvince());
			initialValues.put("city", tb_address.getCity());
			initialValues.put("district", tb_address.getDistrict());
			initialValues.put("address", tb_address.getAddress());
			// Failures are logged, not thrown, so a failed insert leaves the table empty after the
			// delete above.
			database.insert(DATABASE_TABLE, null, initialValues);
		} catch (Exception e) {
			LogUtil.trace(e);
		} finally{
			database.close();
		}
	}
	
	/**
	 * 清空地址表
	 */
	public void deleteAddress(){
		open();
		try {
			String sql = "delete from "+DATABASE_TABLE;
			database.execSQL(sql);
		} catch (Exception e) {
			LogUtil.trace(e);
		} finally{
			database.close();
		}
	}
	
	/**
	 * 查询地址表内容
	 */
	public List<Address> selectAddress(){
		open();
		List<Address> list = new ArrayList<>();
		try {
			// The cursor is kept in a field so the finally block can close it even when the query
			// throws.
			cursor = database.query(DATABASE_TABLE, new String[] { "province",
					"city", "district", "address"}, 
					null, null, null, null, null, null);
			// On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and an empty list comes back.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String province = cursor.getString(cursor.getColumnIndex("province"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String district = cursor.getString(cursor.getColumnIndex("district"));
				String address = cursor.getString(cursor.getColumnIndex("address"));

				Address ad = new Address();
				ad.setProvince(province);
				ad.setCity(city);
				ad.setDistrict(district);
				ad.setAddress(address);
				if(ad != null){
					list.add(ad);
				}
			}
		} catch (Exception e) {
			// A failure mid-loop is logged and the rows read so far are still returned.
			LogUtil.trace(e);
		} finally{
			if(cursor != null){
				cursor.close();
			}
			database.close();
		}
		return list;
	}
}
