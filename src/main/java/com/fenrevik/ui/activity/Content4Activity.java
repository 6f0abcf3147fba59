/*
 * Shows one content item, chosen by the "id" extra of the launching intent, along with a list of
 * standard entries fetched for that id. Tapping an entry's button sends an advice request and,
 * once it succeeds, opens a dialog with that entry's advice. Every request goes through CallServer
 * with this activity as listener, and onSucceed branches on the request code. The adapter and the
 * activity share state: `id` is set in initData and read by the click listener, and `advice` is
 * written on each tap and read when the advice response arrives. initView has to have run before
 * any response is handled, because onSucceed uses the views and adapter it creates.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.StandardList1;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Content4Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    private LoadingView loading_view;
    private TextView tv_title;
    private WebView show;
    private ListView listView;

    /**
     * Request codes handed to CallServer; they come back as `what` in onSucceed and onFailed to
     * pick the branch.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Standard = 200;
    private static final int REQUEST_Result = 400;
    /**
     * Comes from the "id" extra and is reused in the advice URL that the adapter builds, so every
     * request targets the same content.
     */
    private int id = 0;
    private StandardAdapter mStandardAdapter;
    /**
     * Shared by reference with StandardAdapter, so refilling this list and notifying the adapter
     * updates the ListView without creating a new adapter.
     */
    private List<StandardList1.DataBean> mStandardlist = new ArrayList<>();
    private ArrayList<Integer> mContent = new ArrayList<>();
    /**
     * Holds the advice of the most recently tapped entry; the dialog shows this field, not the
     * response body, so overlapping taps show the last tap's text.
     */
    private String advice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initData();
        initView();
    }

    private void initData() {
        // The launching intent must carry extras, because `b` is dereferenced without a check; a
        // missing "id" key reads as 0.
        Bundle b = getIntent().getExtras();
        id = b.getInt("id");
        Request<String> request = NoHttp.createStringRequest("https://www.content-api.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        // The content request is sent without the authorization header that the standard request
        // below carries.
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request1 = NoHttp.createStringRequest("https://www.content-api.example/wxapi/getstandard?id=" + id, RequestMethod.GET);
        request1.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_Standard, request1, this, true, false);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("内容详情");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                // Reports result code 1001 with an empty intent to the activity that started this
                // one.
                setResult(1001, i);
                finish();
            }
        });
        loading_view = findViewById(R.id.loading_view);
        // Stays in the loading state until the content response calls showContent; the standard
        // response alone does not end it.
        loading_view.showLoading();
        // Retry resends both requests; the standard branch clears the list before refilling it, so
        // a repeated success does not duplicate rows.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击重试
                initData();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);
        mStandardAdapter = new StandardAdapter(Content4Activity.this, mStandardlist);
        listView.setAdapter(mStandardAdapter);

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Result: {
                Gson gson = new Gson();
                AlertDialogUtils.getInstance();
                AlertDialogUtils.shownoPlayDialog(this, "建议", advice);
                break;
            }
            case REQUEST_Content: {
                String content = response.get();
                Gson gson = new Gson();
                // The parsed object must have non-null data, because both getContent and getTitle
                // are called on it directly.
                ContentDetailInfo contentDetailInfo = gson.fromJson(content, ContentDetailInfo.class);
                String content_sub = contentDetailInfo.getData().getContent();
                tv_title.setText(contentDetailInfo.getData().getTitle());
                loading_view.showContent();
                break;
            }
            case REQUEST_Standard: {
                String standard = response.get();
                Gson gson = new Gson();
                System.out.println(response.get());
                StandardList1 standardlist2 = gson.fromJson(standard, StandardList1.class);
                // Clearing before addAll keeps the list equal to the latest response, even after a
                // retry.
                mStandardlist.clear();
                mStandardlist.addAll(standardlist2.getData());
                mStandardAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every request code, including the advice request, switches to the error view, from which
        // the retry listener can reload.
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Row adapter over the activity's list; each row shows a numbered result and a button that
     * requests that entry's advice.
     */
    public class StandardAdapter extends BaseAdapter {


        private int mHeaderCount = 0;
        private Context mContext;
        private List<StandardList1.DataBean> mStandardlist;

        public StandardAdapter(Context mContext, List<StandardList1.DataBean> mStandardlist) {

            this.mContext = mContext;
            this.mStandardlist = mStandardlist;

        }

        @Override
        public int getCount() {

            return mStandardlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mStandardlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, because the entries carry no id that is
            // read here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row view is inflated only when none is recycled; a recycled view gets its views
            // back from the tag instead of findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_standard, null);
                viewHolder.result = convertView.findViewById(R.id.result);
                viewHolder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Numbering starts at 1: position 0 with result "X" shows "1：X".
            viewHolder.result.setText((position + 1) + "：" + mStandardlist.get(position).getResult());
            //获取点击答案的建议
            final String newadvice = mStandardlist.get(position).getAdvise();
            // The listener is replaced on every bind, so a recycled row's button always uses the
            // advice of the position it currently shows.
            viewHolder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    advice = newadvice;
                    // The advice text is trimmed, encoded and appended to the query after the
                    // content id.
                    String url = "https://www.content-api.example/wxapi/getadvise2?" + "id=" + id + "&advise=" + Uri.encode(newadvice.trim());
                    System.out.println("url:" + url);
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(Content4Activity.this, "token"));
                    CallServer.getInstance().add(Content4Activity.this, REQUEST_Result, request, Content4Activity.this, true, true);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView result;
            public TextView clickon1;
        }
    }
}
