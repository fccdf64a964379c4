/*
 * Shows the user's own comments in a pull-to-refresh list, fetched 20 per request. The first load
 * and every pull-down request page 1 and replace the list. A pull-up requests the current pageNum
 * and appends to it. pageNum is shared by both tasks and only moves forward after a successful
 * load. The server's haveNext flag decides whether pull-up stays available, and tapping a comment
 * opens that restaurant's comments.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MineCommentV2;
import com.welravex.dingcan.entity.request.MineCommentListV2Request;
import com.welravex.dingcan.entity.response.MineCommentListV2Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.ui.restaurant.CommentOfRestaurantActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评
 */
public class CommentActivity extends AbstractAsyncActivity {

    private Context mContext;
    private CommentAdapter adapter;
    private List<MineCommentV2> commentList;
    private PullToRefreshListView listView;
    private View ly_no_comment;
    /**
     * The next 1-based page to request. A page-1 load that returns comments moves it to 2, and
     * each later pull-up that gets a list advances it by one more.
     */
    private int pageNum = 1;
    private static final int PAGE_SIZE = 20;

    /**
     * The list's header rows shift click positions, so this count is subtracted to get a comment
     * index.
     */
    private int listViewHeaderCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        init();
    }

    public void init() {
        mContext = this;
        ly_no_comment = findViewById(R.id.ly_no_comment);

        listView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        // The inner ListView is used only to count its header views.
        ListView lv = (ListView) listView.findViewById(android.R.id.list);

        commentList = new ArrayList<MineCommentV2>();
        adapter = new CommentAdapter(mContext, commentList);
        listView.setAdapter(adapter);

        listViewHeaderCount = lv.getHeaderViewsCount();
        initListener();

        pageNum = 1;
        new MineCommentListTask().send();
    }

    private void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pull) {
                // Resetting to 1 makes the refresh replace the list instead of appending.
                pageNum = 1;
                new MineCommentListTask().send();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pull) {
                // The "more" task sends the current pageNum and appends its results to the
                // existing comments.
                new CommentActivity.MoreMineCommentListTask().send();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For example, with one header row, a tap at position 1 maps to commentList index
                // 0.
                MineCommentV2 comment = commentList.get(position - listViewHeaderCount);

                Intent intent = new Intent(CommentActivity.this, CommentOfRestaurantActivity.class);
                intent.putExtra("restaurantId", comment.getRestaurantId());
                intent.putExtra("restaurantName", comment.getRestaurantName());
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Stamps the current date and time as the last-updated label. A positive haveNext allows both
     * pull directions, and anything else allows only pull-down, which turns off paging on the last
     * page.
     */
    private void haveNext(int haveNext) {

        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        listView.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);

    }

    private class MineCommentListTask extends AsyncHttpTask<MineCommentListV2Response> {

        public MineCommentListTask() {
            super(activity);
        }

        /**
         * Reads pageNum when the request is sent, so the page number at call time decides which
         * page is fetched.
         */
        public void send() {
            MineCommentListV2Request request = new MineCommentListV2Request(PAGE_SIZE, pageNum);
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
            // Every outcome calls onRefreshComplete so the pull indicator stops.
            listView.onRefreshComplete();
            ly_no_comment.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNoData() {
            listView.onRefreshComplete();
            ly_no_comment.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNormal(MineCommentListV2Response response) {
            show(response);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            listView.onRefreshComplete();
            // The empty view and the error toast appear only when checkingLogin returns true.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ly_no_comment.setVisibility(View.VISIBLE);
                ToastUtil.showMessage(errorInfo);
            }
        }

        public void show(MineCommentListV2Response response) {

            listView.onRefreshComplete();

            haveNext(response.getHaveNext());

            // The list is cleared and refilled rather than replaced, because the adapter holds
            // this same list object. A null or empty result shows the empty view and leaves
            // pageNum unchanged.
            if ((response.getMineCommentList() != null) && (response.getMineCommentList().size() > 0)) {
                ly_no_comment.setVisibility(View.GONE);
                commentList.clear();
                commentList.addAll(response.getMineCommentList());

                adapter.notifyDataSetChanged();
                pageNum++;
            } else {
                ly_no_comment.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inherits send(), so it requests the current pageNum. Its failures show a toast instead of
     * the empty view, which keeps the comments already loaded on screen.
     */
    private class MoreMineCommentListTask extends MineCommentListTask {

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
            listView.onRefreshComplete();
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNoData() {
            listView.onRefreshComplete();
            ToastUtil.showMessage(R.string.no_net);
        }

        @Override
        public void onNormal(MineCommentListV2Response response) {

            listView.onRefreshComplete();

            haveNext(response.getHaveNext());

            // A null list leaves pageNum as it was. An empty list still advances it, because
            // addAll adds nothing and the increment still runs.
            if (response.getMineCommentList() != null) {

                commentList.addAll(response.getMineCommentList());
                pageNum++;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            listView.onRefreshComplete();
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }

    }

}
