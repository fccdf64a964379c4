/*
 * Provides a search screen whose typing is debounced through a Handler: each text change cancels
 * the pending query and posts a new one 500 ms later. Only when that delay passes does the
 * subclass's doSearch receive the text. The subclass returns results through updateSearch, which
 * refills the list that the adapter shows. Item clicks are passed on to the subclass's
 * onItemClick. A "searchContent" extra in the starting intent fills the box and starts a search
 * without any typing.
 */
package com.welravex.dingcan.ui.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.Search;
import com.welravex.dingcan.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏Activity（基类）
 */
public abstract class BaseSearchActivity extends AbstractAsyncActivity {

    protected EditText etContent;
    private View tvNoData;
    private View btnClearContent;
    private ListView lvSearch;
    private BaseAdapter adapter;    //列表适配器
    /**
     * The adapter is given this same list, so updateSearch changes it in place instead of
     * replacing it.
     */
    private List<Search> searchList;    //列表数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        init();
    }

    private void init() {
        searchList = new ArrayList<Search>();
        tvNoData = findViewById(R.id.tv_no_data);
        etContent = (EditText) findViewById(R.id.et_content);
        btnClearContent = findViewById(R.id.btn_clear_content);

        Intent intent = getIntent();
        // The text watcher is attached only later in initListener, so this setText does not
        // trigger the watcher and the search must be posted here.
        if (intent.hasExtra("searchContent")) {
            String searchContent = intent.getStringExtra("searchContent");
            etContent.setText(searchContent);
            etContent.requestFocus();
            //自动发送查询消息
            Message msg = searchHandler.obtainMessage();
            msg.what = 0;
            msg.obj = searchContent;
            searchHandler.sendMessageDelayed(msg, 500); //延迟500ms发送请求
        }

        lvSearch = (ListView) findViewById(R.id.lv_search);
        adapter = new SearchAdapter(searchList, LayoutInflater.from(activity));
        lvSearch.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        //输入内容搜索
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "a" then "b" within 500 ms removes the "a" message, so only
                // "ab" reaches doSearch.
                searchHandler.removeMessages(0);
                if(s.length() > 0){
                    btnClearContent.setVisibility(View.VISIBLE);
                    Message msg = searchHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = s.toString();
                    searchHandler.sendMessageDelayed(msg, 500); //延迟500ms发送请求
                }else {
                    btnClearContent.setVisibility(View.GONE);
                }
            }
        });
        //条目点击事件,交给子类完成
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The position comes straight from the ListView and is used as the index into
               // searchList.
               BaseSearchActivity.this.onItemClick(searchList,view,position);
            }
        });
    }

    public void onClick_Event(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_content:
                // Setting empty text runs the watcher's empty branch, which hides this button and
                // cancels any pending search.
                etContent.setText("");
                break;
            case R.id.btn_clear:
                //关闭输入法面板并退出
                AppUtils.dismissSoftKeyboard(activity);
                finish();
                break;
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity, the main thread, so doSearch runs on the UI thread.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doSearch((String) msg.obj);
        }
    };

    //文本框输入内容时候实现检索,检索结果通过 updateSearch(List<Search> list)方法更新到界面
    public abstract void doSearch(String content);

    /**
     * This method changes views, so it must run on the main thread; a null or empty list empties
     * the results and shows the no-data view.
     */
    public void updateSearch(List<Search> list) {
        searchList.clear();
        if(list == null || list.isEmpty()){
            tvNoData.setVisibility(View.VISIBLE);
        }else {
            tvNoData.setVisibility(View.GONE);
        }
        if (list != null) {
            searchList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The full list is passed so the subclass can look up the clicked item by position.
     */
    public abstract void onItemClick(List<Search> list,View view,int postion);

}
