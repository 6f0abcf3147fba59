/*
 * Shows one content item, picked by the "id" extra, as a list of questions that each offer three
 * radio options. initData fetches the content, whose title and three numbers are stored, and the
 * question list, which sends the stored token. Each question's choice is kept in mContent, indexed
 * like the list, with 0 for none and 1 to 3 for the options. Tapping an option records it and asks
 * getadvise1 for advice on that question. A reply with code 0 shows its data in a dialog, and any
 * other code shows its message as a toast.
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.StandardList2;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Responses and failures of every request come back to this activity as the HttpListener.
 */
public class Content2Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * These request codes are routed in onSucceed.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private static final int REQUEST_Standard = 300;
    private static final int REQUEST_Standard1 = 400;

    private LoadingView loading_view;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    private ListView listView;
    private TextView tv_title;
    private WebView show;

    //添加列表跳转来调用id区分内容
    private int id=0;

    private SubjectAdapter mSubjectAdapter;
    /**
     * Shared by reference with SubjectAdapter, so changes followed by notifyDataSetChanged redraw
     * the list.
     */
    private List<StandardList2.DataBean> mSubjectlist = new ArrayList<StandardList2.DataBean>();


    //记录content各题选项
    private ArrayList<Integer> mContent = new ArrayList<>();
    //记录每个项目分值
    private Integer number=0;
    private Integer number1=0;
    private Integer number2=0;

    //SparseBooleanArray  设置是否选中标识位的SparseBooleanArray
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions2 = new SparseBooleanArray();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initData();

        initView();
    }

    private void initData() {
        Bundle bundle= getIntent().getExtras();
        // A missing "id" key yields 0 from Bundle.getInt, so the requests then ask for item 0.
        id=bundle.getInt("id");
        Request<String> stringRequest = NoHttp.createStringRequest("https://www.content-service.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, stringRequest, this, true, false);
        Request<String> mRequest2= NoHttp.createStringRequest("https://www.content-service.example/wxapi/getstandard?id=" + id, RequestMethod.GET);
        // Only the question request carries the authorization token; the content request is sent
        // without a header.
        mRequest2.setHeader("authorization",SharePreferenceUtil.getString(this,"token"));
        CallServer.getInstance().add(this, REQUEST_Subject, mRequest2, this, true, false);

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
                // Result code 1001 and an empty intent report to the caller that the screen was
                // closed through the back arrow.
                setResult(1001, intent);
                Content2Activity.this.finish();
            }
        });

        loading_view = findViewById(R.id.loading_view);

        // Only a successful content response ends this loading state.
        loading_view.showLoading();

        loading_view.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry sends both requests again; the question branch clears its lists first, so
                // rows and choices are not doubled.
                initData();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);

        mSubjectAdapter = new SubjectAdapter(this, mSubjectlist);
        listView.setAdapter(mSubjectAdapter);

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
                // The three numeric values are kept from the content response for the activity;
                // nothing else in this file reads them.
                this.number=contentDetailInfo.getData().getNumber();
                this.number1=contentDetailInfo.getData().getNumber1();
                this.number2=contentDetailInfo.getData().getNumber2();
                loading_view.showContent();
                break;
            }
            case REQUEST_Subject: {

                Gson gson = new Gson();
                System.out.println("获取");
                System.out.println(response.get());
                StandardList2 standardList = gson.fromJson(response.get(), StandardList2.class);

                // Replaces the list, so a retry does not duplicate rows.
                mSubjectlist.clear();
                // Both lists are cleared and refilled together so indexes line up: for four
                // questions mContent becomes [0, 0, 0, 0], which means no option is chosen, and
                // any earlier choices are dropped on retry.
                mContent.clear();
                mSubjectlist.addAll(standardList.getData());
                for (int i=0;i<standardList.getData().size();i++){
                    mContent.add(0);
                }

                mSubjectAdapter.notifyDataSetChanged();
                break;
            }
            case REQUEST_Standard:{
                Gson gson = new Gson();
                MessgeInfo msgInfo = gson.fromJson(response.get(),MessgeInfo.class);
                // A code of 0 counts as success and the data string is the advice text; on any
                // other code the server's msg is shown instead.
                if (msgInfo.getCode()==0){
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(this,"建议",msgInfo.getData());
                }else {
                    ToastUtil.show(Content2Activity.this, msgInfo.getMsg());
                }
                break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every request code ends here, so a failed advice request after an option tap also puts
        // the whole page in the error state.
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {
    }


    public class SubjectAdapter extends BaseAdapter {

        private Context mContext;
        private List<StandardList2.DataBean> mSubjectlist;
        private int mHeaderCount;

        public SubjectAdapter(Context context, List<StandardList2.DataBean> mSubjectlist) {
            this.mContext = context;
            this.mSubjectlist = mSubjectlist;
        }

        @Override
        public int getCount() {
            return mSubjectlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mSubjectlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and the holder is kept in its tag
            // so that later binds reuse the found views.
            if (convertView == null) {
                //将item布局转化为view对象
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_subject, null);

                holder.title=convertView.findViewById(R.id.tv_title);
                holder.option1 = convertView.findViewById(R.id.option1);
                holder.option2 = convertView.findViewById(R.id.option2);
                holder.option3 = convertView.findViewById(R.id.option3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mSubjectlist.get(position).getResult());
            holder.option1.setText(mSubjectlist.get(position).getOption1());
            holder.option2.setText(mSubjectlist.get(position).getOption2());
            holder.option3.setText(mSubjectlist.get(position).getOption3());

            // Captured as final so each option listener sends the id of the question currently
            // bound to this row.
            final  int subjectId=mSubjectlist.get(position).getId();
            // Each branch sets all three buttons because a recycled row still holds the checks of
            // whatever position it showed before. With mContent [0, 2, 0], row 1 checks option2
            // and clears the others, while rows 0 and 2 clear all three.
            if (mContent.get(position)==1){
                holder.option1.setChecked(true);
                holder.option2.setChecked(false);
                holder.option3.setChecked(false);
            }else if (mContent.get(position)==2){
                holder.option2.setChecked(true);
                holder.option1.setChecked(false);
                holder.option3.setChecked(false);
            }else if (mContent.get(position)==3){
                holder.option3.setChecked(true);
                holder.option1.setChecked(false);
                holder.option2.setChecked(false);
            }else {
                holder.option1.setChecked(false);
                holder.option2.setChecked(false);
                holder.option3.setChecked(false);
            }

            //单选选择标准1
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is written before the request so that scrolling the row away and
                    // back restores it, whether or not the advice request succeeds.
                    mContent.set(position,1);
                    // The val parameter runs opposite to the option number, val = 3 − choice:
                    // option1 sends 2, option2 sends 1 and option3 sends 0.
                    Request<String> mRequest2 = NoHttp.createStringRequest("https://www.content-service.example/wxapi/getadvise1?id=" + subjectId+"&val=2", RequestMethod.GET);
                    mRequest2.setHeader("authorization", SharePreferenceUtil.getString(Content2Activity.this, "token"));
                    CallServer.getInstance().add(Content2Activity.this, REQUEST_Standard, mRequest2, Content2Activity.this, true, true);

                }
            });
            //单选选择标准2
            holder.option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.set(position,2);
                    Request<String> mRequest2 = NoHttp.createStringRequest("https://www.content-service.example/wxapi/getadvise1?id=" + subjectId+"&val=1", RequestMethod.GET);
                    mRequest2.setHeader("authorization", SharePreferenceUtil.getString(Content2Activity.this, "token"));
                    CallServer.getInstance().add(Content2Activity.this, REQUEST_Standard, mRequest2, Content2Activity.this, true, true);
                }
            });
            //单选选择标准3
            holder.option3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing 3 makes getView check option3 and clear the other two when this row
                    // is bound again.
                    mContent.set(position,3);

                    Request<String> mRequest2 = NoHttp.createStringRequest("https://www.content-service.example/wxapi/getadvise1?id=" + subjectId+"&val=0", RequestMethod.GET);
                    mRequest2.setHeader("authorization", SharePreferenceUtil.getString(Content2Activity.this, "token"));
                    CallServer.getInstance().add(Content2Activity.this, REQUEST_Standard, mRequest2, Content2Activity.this, true, true);

                }
            });
            return convertView;
        }


        class ViewHolder {
            /**
             * Radio buttons are used so each option shows a checked state, which getView sets from
             * mContent on every bind.
             */
            public RadioButton option1,option2,option3;
            public TextView title;
        }
    }

}
