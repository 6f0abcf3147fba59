/*
 * Shows a questionnaire fetched from the backend for the record id passed in the launching intent,
 * and sends the user's answers back. initData issues the load request, and initView builds the
 * title bar, the loading view and the list. onSucceed then fills the shared mModellist, which
 * ModelAdapter renders and edits in place. Typed text flows from each row's EditText into its
 * DataBean through a TextWatcher, so the submit handler reads the answers straight from the list.
 * A successful submit returns result code 1001 and closes the screen.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.ModelInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class AddmodelActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private ListView listView;
    private TextView mTitleBarIvRight;
    private LoadingView loading_view;
    private ModelAdapter mModelAdapter;
    private WebView show;

    /**
     * Record id read from the intent extras; it is sent with both the load request and the submit
     * request.
     */
    private int id = 0;
    //全部记录
    private List<ModelInfo.DataBean> mModellist = new ArrayList<>();


    /**
     * Request codes passed to CallServer and handed back as the what argument, so onSucceed and
     * onFailed can tell the load reply from the submit reply.
     */
    private static final int REQUEST_GOOD = 300;
    private static final int REQUEST_Add = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; if the "id" key is absent, Bundle.getInt yields
        // 0 and that value is requested.
        id = bundle.getInt("id");
        String url = "https://www.backend.example/wxapi/getmodel?id=" + id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The stored login token goes in the authorization header; pressing retry on the loading
        // view rebuilds and re-sends this same request.
        request.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_GOOD, request, this, true, false);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("家教建模");
        mTitleBarIvRight.setText("提交");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断内容是否填写完整，符合要求则用“@”拼接后发送后台
                String content = "";
                // Only rows of type 1 are collected, and other rows never block submission. For
                // example, two type-1 rows answered "A" and "B" give content "A@B".
                for (int j = 0; j < mModellist.size(); j++) {
                    if(mModellist.get(j).getType()==1){
                        // A single empty answer aborts the whole submission before any request is
                        // built.
                        if (TextUtils.isEmpty(mModellist.get(j).getDoption())){
                            ToastUtil.show(AddmodelActivity.this,"内容请填写完整");
                            return;
                        }else{
                            if (TextUtils.isEmpty(content)){
                                content += mModellist.get(j).getDoption();
                            }else{
                                content += ("@" + mModellist.get(j).getDoption());
                            }
                        }
                    }
                }

                // Uri.encode escapes the joined answers so that spaces or reserved characters in
                // them keep the query string intact. If the list has no type-1 rows, the content
                // parameter is sent empty.
                String url = "https://www.backend.example/wxapi/addmodel?id=" + id + "&content=" + Uri.encode(content);
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(AddmodelActivity.this, "token"));
                CallServer.getInstance().add(AddmodelActivity.this, REQUEST_Add, request, AddmodelActivity.this, true, false);
            }
        });

        loading_view = findViewById(R.id.loading_view);
        // The loading state stays until a load reply arrives; the retry button reruns initData.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.content_listView);
        // The adapter receives the same list object, so later updates must refill mModellist in
        // place rather than assign a new list.
        mModelAdapter = new ModelAdapter(this, mModellist);
        listView.setAdapter(mModelAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_GOOD:
                ModelInfo modelInfo = new Gson().fromJson(response.get(), ModelInfo.class);
                if (modelInfo.getCode() == 0) {
                    List<ModelInfo.DataBean> content = modelInfo.getData();
                    // clear plus addAll keeps the adapter's reference valid; a non-zero code
                    // leaves the previous rows untouched.
                    mModellist.clear();
                    mModellist.addAll(content);
                    mModelAdapter.notifyDataSetChanged();
                }
                // The content view is shown whether or not the code was 0.
                loading_view.showContent();
                break;
            case REQUEST_Add:
                MessgeInfo messgeInfo = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code = messgeInfo.getCode();
                String msg = messgeInfo.getMsg();
                if (code == 0) {
                    ToastUtil.show(AddmodelActivity.this, msg);
                    // Result code 1001 tells the caller that the model was saved; on a non-zero
                    // code the screen stays open with the server's message.
                    setResult(1001, new Intent());
                    finish();
                } else {
                    ToastUtil.show(AddmodelActivity.this, msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed submit keeps the form and its answers; a failed load switches to the error view.
        if (what == REQUEST_Add) {
            ToastUtil.show(AddmodelActivity.this, "提交失败，请重试");
            return;
        }
        loading_view.showError();
    }


    /**
     * Renders one row per DataBean: a label from getDitem and, for non-zero types, an editable
     * answer field bound to that bean.
     */
    public class ModelAdapter extends BaseAdapter {
        private Context mContext;

        private List<ModelInfo.DataBean> mModellist;

        // 构造方法，完成相关初始化
        public ModelAdapter(Context context, List<ModelInfo.DataBean> dataBeans) {
            this.mContext = context;
            this.mModellist = dataBeans;
        }

        @Override
        public int getCount() {
            return this.mModellist.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mModellist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ModelAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new ModelAdapter.ViewHolder();
                // New rows are inflated only when there is no recycled view; the holder stored as
                // the tag saves repeated findViewById calls.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_model, null);
                holder.ditem = convertView.findViewById(R.id.ditem);
                holder.doption = convertView.findViewById(R.id.tv_doption);
                convertView.setTag(holder);
            } else {
                holder = (ModelAdapter.ViewHolder) convertView.getTag();
            }

            // 复用的视图先移除旧的监听，避免写入其他条目
            if (holder.watcher != null) {
                holder.doption.removeTextChangedListener(holder.watcher);
            }

            holder.ditem.setText(mModellist.get(position).getDitem());
            if (mModellist.get(position).getType() == 0) {
                holder.doption.setVisibility(View.GONE);
            } else {
                holder.doption.setVisibility(View.VISIBLE);
                // setText runs while no watcher is attached, because the old one was removed above
                // and the new one is added afterwards, so filling the field does not write back
                // into any bean.
                holder.doption.setText(mModellist.get(position).getDoption());
            }

            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit copies the whole field text into the bean at this row's position,
                    // which the submit handler later reads.
                    mModellist.get(position).setDoption(s.toString());
                }
            };
            holder.doption.addTextChangedListener(holder.watcher);
            return convertView;
        }

        class ViewHolder {
            public TextView ditem;
            public EditText doption;
            /**
             * Kept on the holder so the next getView call for this recycled view can detach it.
             */
            public TextWatcher watcher;
        }
    }
}
