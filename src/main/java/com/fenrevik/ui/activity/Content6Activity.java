/*
 * Shows one content item and two tick lists built from a single subject list, then opens a dialog
 * with the stored advice once every row in both lists is ticked. initData reads the integer id and
 * queues the content and subject requests; initView then creates the views and adapters that
 * onSucceed later writes to. onSucceed routes each response by request code: content fills the
 * titles and the advice string, and subject appends rows to the list that both adapters read. Each
 * adapter shows one field of every subject as a RadioButton and flips its own SparseBooleanArray,
 * and the title-bar button counts those arrays before opening the dialog.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.fenrevik.util.ToastUtil;
import com.fenrevik.view.MyListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Content6Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    /**
     * Request codes passed to CallServer and handed back as what, so onSucceed and onFailed can
     * tell the content response from the subject response.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private WebView show;
    private MyListView listView,listView1;
    private TextView tv_title;
    private TextView tv_title1;
    private TextView tv_title2;
    private ContentAdapter mContentAdapter,mContentAdapter1;
    private ArrayList<Integer> mContent;
    private static final int REQUEST_Result = 400;

    private int id = 0;
    /**
     * Set only by a failed subject request and never cleared, so once true the result dialog stays
     * blocked while this Activity lives.
     */
    private boolean mSubjectFailed = false;
    /**
     * Both adapters hold this same list, so one addAll followed by a notify on each adapter
     * updates both lists.
     */
    private List<StandardList.DataBean> mStandardlist = new ArrayList<>();
    /**
     * Tick state per row, keyed by list position: the first array serves the result list and the
     * second serves the advice list.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();

    public Content6Activity(){
        mContent = new ArrayList<>();
    }
    /**
     * Filled from content3 of the content response; it stays empty if that response never
     * succeeds, and the dialog then shows an empty body.
     */
    private String advice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content5);
        initData();
        initView();
    }

    private void initData() {
        // Bundle.getInt returns 0 when the id key is absent, so both requests would then be sent
        // with id=0.
        id = getIntent().getExtras().getInt("id");
        Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/showcontent?id="+id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request2 = NoHttp.createStringRequest("https://www.app.example/wxapi/getSubject?id="+id, RequestMethod.GET);
        // Only the subject request carries the stored token as its authorization header; the
        // content request is sent without it.
        request2.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_Subject, request2, this, true, false);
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
                // The back arrow always returns result code 1001 with an empty Intent to the
                // caller.
                setResult(1001, intent);
                finish();
            }});
        mTitleBarIvRight.setText("过程检视");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed subject request leaves the lists empty and keeps the dialog shut.
                // Otherwise every row must be ticked in both lists. With 3 items, count has to
                // reach 6. With an empty list, 0 < 0 is false, so the dialog opens at once.
                if (mSubjectFailed) {
                    ToastUtil.show(Content6Activity.this,"请体验完成再提交");
                    return;
                }
                // count sums ticks from both arrays, so the full mark is twice the list size.
                int count = 0;
                for(int i = 0; i< mStandardlist.size(); i++){
                    if (isItemChecked(i)){
                        count++;
                    }
                }
                for(int i = 0; i< mStandardlist.size(); i++){
                    if (isItemChecked1(i)){
                        count++;
                    }
                }
                if(count < mStandardlist.size()*2){
                    ToastUtil.show(Content6Activity.this,"请体验完成再提交");
                    return;
                }
                AlertDialogUtils.getInstance();
                AlertDialogUtils.shownoPlayDialog(Content6Activity.this, "结果", advice);
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title1 = findViewById(R.id.tv_title1);
        tv_title2 = findViewById(R.id.tv_title2);
        listView = findViewById(R.id.content_listView);
        listView1 = findViewById(R.id.content_listView1);
        // Mode 1 renders getResult and reads the first tick array; mode 2 renders getAdvise and
        // reads the second.
        mContentAdapter = new ContentAdapter(this,mStandardlist,1);
        mContentAdapter1 = new ContentAdapter(this,mStandardlist,2);

        listView.setAdapter(mContentAdapter);
        listView1.setAdapter(mContentAdapter1);
    }
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Content: {
                Gson gson = new Gson();
                ContentDetailInfo info = gson.fromJson(response.get(),ContentDetailInfo.class);
                String page = info.getData().getContent();
                tv_title.setText(info.getData().getTitle());
                String[] temps = info.getData().getContent2().split("@");
                tv_title1.setText("● 看过程");
                tv_title2.setText("● 看结果");
                // The dialog opened from the title bar shows this text.
                advice = info.getData().getContent3();
            }
            break;
            case REQUEST_Subject: {
                Gson gson = new Gson();
                StandardList info = gson.fromJson(response.get(), StandardList.class);
                // Rows are appended without clearing, so every successful subject response adds
                // its rows after any already present.
                mStandardlist.addAll(info.getData());
                mContentAdapter.notifyDataSetChanged();
                mContentAdapter1.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Only a subject failure is recorded; a failed content request leaves titles and advice at
        // their defaults.
        if (what == REQUEST_Subject) {
            mSubjectFailed = true;
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        // SparseBooleanArray.get returns false for a key never put, so rows that were never tapped
        // count as unticked.
        return mSelectedPositions.get(position);
    }

    private void setItemChecked1(int position, boolean isChecked) {
        mSelectedPositions1.put(position, isChecked);
    }

    private boolean isItemChecked1(int position) {
        return mSelectedPositions1.get(position);
    }

    /**
     * One adapter class serves both lists; mNumber picks which subject field is shown and which
     * tick array is read and toggled.
     */
    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<StandardList.DataBean> mSubjectlist;
        private Integer index = -1;
        private int mNumber = 0;

        public ContentAdapter(Context context, List<StandardList.DataBean> list,int number) {
            mContext = context;
            mSubjectlist = list;
            mNumber = number;
        }

        @Override
        public int getCount() {
            return mSubjectlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubjectlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and their RadioButton is cached in the view tag, so a
            // recycled row must have its text, checked state and listener set again on every bind.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dsubject, null);
                holder.option1 = contentView.findViewById(R.id.option1);
                contentView.setTag(holder);

            }else{
                holder = (ContentAdapter.ViewHolder) contentView.getTag();
            }

            if(mNumber == 1){
                // The int addition runs before string concatenation, so position 0 with result "A"
                // shows "1A".
                holder.option1.setText(position+1+mSubjectlist.get(position).getResult());
                // The checked state is copied from the array because a recycled button may still
                // show another row's state.
                if (isItemChecked(position)){
                    holder.option1.setChecked(true);
                }else{
                    holder.option1.setChecked(false);
                }
            }
            if(mNumber == 2){
                holder.option1.setText(position+1+mSubjectlist.get(position).getAdvise());
                if (isItemChecked1(position)){
                    holder.option1.setChecked(true);
                }else{
                    holder.option1.setChecked(false);
                }
            }


            // The listener is replaced on each bind so it captures this row's position. A tap
            // flips the stored flag and notifies this adapter, and getView then redraws the button
            // from the array. Because the redraw follows the array, a second tap clears a tick
            // that RadioButton alone would keep.
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mNumber == 1){
                        if (isItemChecked(position)) {
                            setItemChecked(position,false);
                        } else {
                            setItemChecked(position, true);
                        }
                        mContentAdapter.notifyDataSetChanged();
                    }
                    if(mNumber == 2){
                        if (isItemChecked1(position)) {
                            setItemChecked1(position,false);
                        } else {
                            setItemChecked1(position, true);
                        }
                        mContentAdapter1.notifyDataSetChanged();
                    }
                }
            });

            return contentView;
        }

        class ViewHolder {
            public RadioButton option1;
        }
    }
}
