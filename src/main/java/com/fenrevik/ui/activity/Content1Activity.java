/*
 * Shows one content item, picked by the int "id" extra in the launching intent, with a list of
 * standards under its title. initData sends two GET requests: one for the content and one,
 * carrying the stored token as an authorization header, for the standards. onSucceed routes each
 * response by its request code. The content response sets the title and ends the loading state.
 * The standards response refills the list that the activity and StandardAdapter share. A row's
 * button stores that row's advice text in advice and sends a third request, and when it succeeds a
 * dialog shows the stored text.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.fenrevik.entity.StandardList;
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

public class Content1Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Request codes passed to CallServer come back as the what argument of onSucceed and onFailed,
     * and the switch in onSucceed uses them to choose how to parse the body.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Standard = 200;
    private static final int REQUEST_Result = 400;

    private LoadingView loading_view;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    private ListView listView;
    private TextView tv_title;
    private WebView show;

    //添加列表跳转来调用id区分内容
    private int id=0;

    /**
     * Holds the advise text of the most recently tapped row; the REQUEST_Result branch reads it,
     * so it must be set before that request is queued.
     */
    private  String advice="";
    private StandardAdapter mStandardAdapter;
    /**
     * The same list instance is handed to StandardAdapter, so clearing or filling it here and then
     * calling notifyDataSetChanged is enough to redraw the ListView.
     */
    private List<StandardList.DataBean> mStandardlist = new ArrayList<StandardList.DataBean>();

    //记录content各题选项
    private ArrayList<Integer> mContent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initData();

        initView();
    }

    private void initData() {
        // Bundle.getInt returns 0 when the "id" key is absent, so a caller that omits it requests
        // item 0.
        Bundle bundle= getIntent().getExtras();
        id=bundle.getInt("id");
        Request<String> stringRequest = NoHttp.createStringRequest("https://www.content-service.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, stringRequest, this, true, false);
        Request<String> mRequest2= NoHttp.createStringRequest("https://www.content-service.example/wxapi/getstandard?id=" + id, RequestMethod.GET);
        // The authorization header is the "token" string from shared preferences; the showcontent
        // request above is sent without it.
        mRequest2.setHeader("authorization",SharePreferenceUtil.getString(this,"token"));
        CallServer.getInstance().add(this, REQUEST_Standard, mRequest2, this, true, false);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("内容详情");

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1001 with an empty intent tells the calling screen that this one was
                // left through the back arrow.
                setResult(1001, intent);
                Content1Activity.this.finish();
            }
        });

        loading_view = findViewById(R.id.loading_view);

        // The loading state stays until the content response arrives; the standards response never
        // changes it.
        loading_view.showLoading();

        loading_view.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry sends both requests again.
                initData();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);

        mStandardAdapter = new StandardAdapter(this, mStandardlist);
        listView.setAdapter(mStandardAdapter);

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Content: {
                Gson gson = new Gson();
                ContentDetailInfo contentDetailInfo=gson.fromJson(response.get(),ContentDetailInfo.class);
                String content=contentDetailInfo.getData().getContent();
                tv_title.setText(contentDetailInfo.getData().getTitle());
                // Only this content response moves the loading view to its content state, so a
                // page whose standards arrive but whose content fails stays in the error state.
                loading_view.showContent();
                break;
            }
            case REQUEST_Standard: {
                Gson gson = new Gson();
                StandardList standardList = gson.fromJson(response.get(), StandardList.class);
                // Replaces the list, so a retry does not duplicate rows.
                mStandardlist.clear();
                // The parsed body must carry a non-null data list, because addAll would throw on
                // null.
                mStandardlist.addAll(standardList.getData());
                mStandardAdapter.notifyDataSetChanged();
                break;
            }

            case REQUEST_Result:{
                Gson gson = new Gson();
                
                String result=response.get();
                System.out.println("结果:"+result);
                AlertDialogUtils.getInstance();
                // The dialog shows the advice captured when the row was tapped; the response body
                // is only printed.
                AlertDialogUtils.shownoPlayDialog(this,"建议",advice);
                break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every request code lands here, so a failed advice request from a row button also
        // switches the whole page to the error state.
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Kept as an inner class so its click handlers can write the activity's advice field and pass
     * the activity as context and listener.
     */
    public class StandardAdapter extends BaseAdapter {

        private Context mContext;
        private List<StandardList.DataBean> mStandardlist;
        private int mHeaderCount;

        public StandardAdapter(Context context, List<StandardList.DataBean> mStandardlist) {
            this.mContext = context;
            this.mStandardlist = mStandardlist;
        }

        @Override
        public int getCount() {
            return mStandardlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mStandardlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, since the data beans are not given stable ids
            // here.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle; its ViewHolder is
            // stored as the tag so later binds skip findViewById.
            if (convertView == null) {
                //将item布局转化为view对象
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_standard, null);
                holder.result = convertView.findViewById(R.id.result);
                holder.clickon1 = convertView.findViewById(R.id.clickon1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.result.setText("环境："+mStandardlist.get(i).getResult());

            holder.clickon1.setText("建议");

            // Copied into final locals for the listener; each bind sets a fresh listener, so a
            // recycled row sends the id and advice of its current position.
            final int standardId=mStandardlist.get(i).getId();
            final String standardAdvice=mStandardlist.get(i).getAdvise();
            //点击查看建议
            holder.clickon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    advice=standardAdvice;

                    Request<String> mRequest2 = NoHttp.createStringRequest("https://www.content-service.example/wxapi/getadvise?id=" + standardId, RequestMethod.GET);
                    mRequest2.setHeader("authorization", SharePreferenceUtil.getString(Content1Activity.this, "token"));
                    CallServer.getInstance().add(Content1Activity.this, REQUEST_Result, mRequest2, Content1Activity.this, true, true);
                }
            });
            return convertView;
        }


        class ViewHolder {
            public TextView result,clickon1;
        }
    }

}
