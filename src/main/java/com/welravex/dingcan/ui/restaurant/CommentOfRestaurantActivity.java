/*
 * Shows one restaurant's comments in a pull-to-refresh list that loads pages of 20. On start and
 * on pull-down, CommentListTask asks for page 1 and replaces the list. On pull-up,
 * MoreCommentListTask asks for the current pageNum and appends. pageNum holds the next page to
 * request and grows by one after each page that loads. The haveNext flag in each response decides
 * whether pull-up stays enabled, and every answer ends the pull so the list can be pulled again.
 */
package com.welravex.dingcan.ui.restaurant;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.CommentV2;
import com.welravex.dingcan.entity.request.CommentListV2Request;
import com.welravex.dingcan.entity.response.CommentListV2Response;
import com.welravex.dingcan.ui.pub.AbstractAsyncActivity;
import com.welravex.dingcan.util.AsyncHttpTask;
import com.welravex.dingcan.util.GpConstants;
import com.welravex.dingcan.util.LoginManager;
import com.welravex.dingcan.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅评论页
 */
public class CommentOfRestaurantActivity extends AbstractAsyncActivity {

    /**
     * Read from the intent's extras; the intent must carry extras, or getExtras() returns null and
     * init fails.
     */
    private Long restaurantId;          //餐厅Id
    private String restaurantName;     //餐厅名称
    private List<CommentV2> commentList; //评论list
    private CommentOfRestaurantAdapter adapter;
    private PullToRefreshListView lv_comment; // 下拉刷新listView
    private TextView tv_restaurant;
    private int pageSize = 20;
    /**
     * The page to request next; 1 means the first page, and it is incremented only after a page is
     * shown.
     */
    private int pageNum = 1;
    private int listViewHeaderCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_restaurant);
        init();
    }

    private void init() {
        restaurantId = getIntent().getExtras().getLong("restaurantId");
        restaurantName = getIntent().getExtras().getString("restaurantName");
        lv_comment = (PullToRefreshListView) findViewById(R.id.lv_comment);
        tv_restaurant = (TextView) findViewById(R.id.tv_restaurant);
        tv_restaurant.setText(restaurantName);
        // The refresh view wraps a plain ListView with the standard list id, which is needed to
        // count its header views.
        ListView lv = (ListView) lv_comment.findViewById(android.R.id.list);
        commentList = new ArrayList<CommentV2>();
        adapter = new CommentOfRestaurantAdapter(activity, commentList);
        lv_comment.setAdapter(adapter);
        listViewHeaderCount = lv.getHeaderViewsCount();
        lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is reset before sending because the request reads pageNum when it is
                // built.
                pageNum = 1;
                new CommentListTask().send();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reuses the current pageNum, e.g. 2 after the first page has loaded.
                new MoreCommentListTask().send();
            }
        });

        pageNum = 1;
        new CommentListTask().send();
    }

    /**
     * 更新刷新时间，并根据是否有下一页设置刷新模式
     *
     * @param haveNext
     */
    private void updateListStatus(int haveNext) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL); // 更新显示上次刷新时间
        lv_comment.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // For example, haveNext 0 gives PULL_FROM_START, which disables pull-up loading until a
        // later response reports more pages.
        lv_comment.setMode(haveNext > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 获取该餐厅下的评论
     */
    private class CommentListTask extends AsyncHttpTask<CommentListV2Response> {

        public CommentListTask() {
            super(activity);
        }

        public void send() {
            // The request is built at send time, so it carries the pageNum current at that moment.
            CommentListV2Request request = new CommentListV2Request(restaurantId, pageSize, pageNum);
            super.send(request);
        }

        @Override
        public void onStart() {
            // Only first-page loads show the blocking dialog; MoreCommentListTask overrides this
            // with an empty method.
            showLoadingProgressDialog();
        }

        @Override
        public void onFinish() {
            dismissProgressDialog();
            // Ends a pull on every answer, including errors and none, so the list can be pulled again.
            lv_comment.onRefreshComplete();
        }

        @Override
        public void onNoNet() {
            lv_comment.onRefreshComplete();
        }

        @Override
        public void onNoData() {

        }

        @Override
        public void onNormal(CommentListV2Response rest) {
            showComment(rest);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            // A toast is shown only when LoginManager.checkingLogin returns true.
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }

        public void showComment(CommentListV2Response response) {
            lv_comment.onRefreshComplete();
            // equals is called on retCode, so a response without a code throws
            // NullPointerException.
            if (response.getRetCode().equals(GpConstants.RES_OK)) {
                updateListStatus(response.getHaveNext());
                // With a nonzero total the page replaces the list, and pageNum rises from 1 to 2
                // so the next pull-up asks for page 2.
                if (response.getTotal() != null && response.getTotal() != 0) {
                    commentList.clear();
                    commentList.addAll(response.getCommentList());
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    // This overrides the mode set just above, so a zero or missing total always
                    // disables pull-up.
                    updateListStatus(0);
                    commentList.clear();
                    commentList.addAll(response.getCommentList());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On a failed code the list keeps its old rows and pull-up is disabled.
                updateListStatus(0);
                ToastUtil.showMessage(response.getErrorInfo());
            }
        }
    }

    /**
     * 上拉加载时调用此任务获取更多评论
     */
    private class MoreCommentListTask extends CommentListTask {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            lv_comment.onRefreshComplete();
        }

        @Override
        public void onNoNet() {
            lv_comment.onRefreshComplete();
        }

        @Override
        public void onNoData() {

        }

        @Override
        public void onNormal(CommentListV2Response rest) {
            // showComment is virtual, so the parent's onNormal would already reach this class's
            // showComment.
            showComment(rest);
        }

        @Override
        public void onError(String retCode, String errorInfo) {
            if (LoginManager.checkingLogin(activity, retCode, errorInfo)) {
                ToastUtil.showMessage(errorInfo);
            }
        }

        @Override
        public void showComment(CommentListV2Response response) {
            lv_comment.onRefreshComplete();
            updateListStatus(response.getHaveNext());
            // Appends and advances pageNum whenever total is present, without checking the return
            // code.
            if (response.getTotal() != null) {
                commentList.addAll(response.getCommentList());
                adapter.notifyDataSetChanged();
                pageNum++;
            }
        }
    }

}
