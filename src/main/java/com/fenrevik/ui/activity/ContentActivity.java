/*
 * Shows a content item and a three-option questionnaire, then submits the summed option scores to
 * get a result and advice. initData queues the content and subject requests, and the retry button
 * calls it again. The content response supplies the three scores that the options map to. The
 * subject response rebuilds the question list, sets each answer slot in mContent to 100 and marks
 * each row unanswered. Tapping an option stores its score and marks the row answered; submit
 * requires every row answered, sums mContent and shows the server's result and advice in a dialog.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.StandardInfo;
import com.fenrevik.entity.SubjectInfo;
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

public class ContentActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    /**
     * Request codes handed back as what, so the callbacks can tell the content, subject and submit
     * responses apart.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private WebView show;
    private ListView listView;
    private TextView tv_title;
    private SubjectAdapter mSubjectAdapter;
    /**
     * One chosen score per question, index-aligned with mSubjectlist; each slot starts at 100 when
     * subjects load.
     */
    private ArrayList<Integer> mContent;
    private static final int REQUEST_Result = 400;
    private int id = 0;
    private List<SubjectInfo.DataBean> mSubjectlist = new ArrayList<>();

    public ContentActivity(){
        mContent = new ArrayList<>();
    }

    /**
     * Scores for options one to three, taken from the content response; they stay 0 until it
     * arrives, so an option tapped earlier stores 0.
     */
    private Integer number = 0;
    private Integer number1 = 0;
    private Integer number2 = 0;
    private static final int REQUEST_Standard = 300;
    /**
     * Answered flag per question position; unset positions read as false.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private LoadingView loading_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initData();
        initView();
    }

    private void initData() {
        // Integer.parseInt throws NumberFormatException when the string extra is missing or not
        // numeric.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/showcontent?id="+id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request2 = NoHttp.createStringRequest("https://www.app.example/wxapi/getSubject?id="+id, RequestMethod.GET);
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
                setResult(1001, intent);
                finish();
            }});

        loading_view = findViewById(R.id.loading_view);
        // The loader stays up until the content response arrives. A failed load switches it to
        // the error state, and retry re-sends both requests.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Retry re-sends both requests; the subject handler clears its lists first, so a
                // repeated response does not duplicate rows.
                initData();
            }
        });

        mTitleBarIvRight.setText("提交");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ztotal = 0;
                int total = 0;
                // Counts answered rows and sums their scores in one pass. With three questions
                // answered 1, 2 and 3, ztotal is 3 and total is 6; with one unanswered, ztotal is
                // 2 < 3 and a toast is shown. With no questions, 0 < 0 is false and sumnum=0 is
                // sent.
                for(int i = 0; i<mContent.size(); i++){
                    if(isItemChecked(i)){
                        ztotal ++;
                    }
                    total = total+mContent.get(i);
                }
                System.out.println("ztotal:"+ztotal+",mContent:"+mContent.size()+",total:"+total);
                if(ztotal<mContent.size()){
                    ToastUtil.show(ContentActivity.this,"请将问题回答完整");
                    return;
                }
                // Only the summed score and the content id reach the server; the individual
                // answers are not sent.
                Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getresult?sumnum="+total+"&id="+id, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(ContentActivity.this, "token"));
                CallServer.getInstance().add(ContentActivity.this, REQUEST_Standard, request, ContentActivity.this, true, true);
            }
        });
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);
        mSubjectAdapter = new SubjectAdapter(this,mSubjectlist);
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
                ContentDetailInfo info = gson.fromJson(response.get(),ContentDetailInfo.class);
                String page = info.getData().getContent();
                tv_title.setText(info.getData().getTitle());
                number = info.getData().getNumber();
                number1 = info.getData().getNumber1();
                number2 = info.getData().getNumber2();
                // Only the content response hides the loader; the subject response updates the
                // list without touching it.
                loading_view.showContent();
            }
            break;
            case REQUEST_Subject: {
                Gson gson = new Gson();
                SubjectInfo info = gson.fromJson(response.get(),SubjectInfo.class);
                // Clearing both lists first keeps mSubjectlist and mContent the same length and
                // index-aligned after a retry.
                mSubjectlist.clear();
                mContent.clear();
                mSubjectlist.addAll(info.getData());
                System.out.println("11mSubjectlist:"+mSubjectlist);
                // Flags are reset only for the new indices; flags left from a longer earlier list
                // are not cleared, but the submit loop reads only up to mContent.size().
                for(int i = 0; i<info.getData().size(); i++){
                    mContent.add(100);
                    setItemChecked(i,false);
                }
                mSubjectAdapter.notifyDataSetChanged();
            }
            break;
            case REQUEST_Standard: {
                Gson gson = new Gson();
                StandardInfo info = gson.fromJson(response.get(),StandardInfo.class);
                String adv = "";
                // adv stays empty when the response has no advice, so the advice paragraph is
                // shown without text.
                if(!TextUtils.isEmpty(info.getData().getAdvise())){
                    adv = info.getData().getAdvise();
                }
                AlertDialogUtils.getInstance();
                // The body is built as two HTML paragraphs, one for the result and one for the
                // advice.
                AlertDialogUtils.shownoPlayDialog(ContentActivity.this, "结果", "<p>结果："+info.getData().getResult()+"</p>"
                        +"<p>建议："+adv+"<p>");
            }
            break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed submit only shows a toast and keeps the content visible; any other failure
        // switches the loader to its error state.
        if (what == REQUEST_Standard) {
            ToastUtil.show(ContentActivity.this, "提交失败，请重试");
            return;
        }
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {

    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    public class SubjectAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * This field hides the Activity's list of the same name but holds the same list object,
         * passed in through the constructor.
         */
        private List<SubjectInfo.DataBean> mSubjectlist;

        public SubjectAdapter(Context context, List<SubjectInfo.DataBean> list) {
            mContext = context;
            mSubjectlist = list;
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

            // The title, group and three buttons are cached in the tag, so recycled rows skip
            // findViewById but must be fully rebound.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_list_subject, null);
                holder.title = contentView.findViewById(R.id.tv_title);
                holder.radiogroup = contentView.findViewById(R.id.radiogroup);
                holder.option1 = contentView.findViewById(R.id.option1);
                holder.option2 = contentView.findViewById(R.id.option2);
                holder.option3 = contentView.findViewById(R.id.option3);
                contentView.setTag(holder);

            }else{
                holder = (SubjectAdapter.ViewHolder) contentView.getTag();
            }

            holder.title.setText(mSubjectlist.get(position).getItem());
            holder.option1.setText(mSubjectlist.get(position).getOption1());
            holder.option2.setText(mSubjectlist.get(position).getOption2());
            holder.option3.setText(mSubjectlist.get(position).getOption3());
            // The group is cleared before the stored choice is applied, so a recycled row does not
            // keep another question's selection.
            holder.radiogroup.clearCheck();
            // The stored score is matched against number, then number1, then number2, and the
            // first match decides which option shows checked; with no match, all three are
            // cleared.
            if(mContent.get(position) == number){
                holder.option1.setChecked(true);
                holder.option2.setChecked(false);
                holder.option3.setChecked(false);
            } else if(mContent.get(position) == number1){
                holder.option2.setChecked(true);
                holder.option1.setChecked(false);
                holder.option3.setChecked(false);
            } else if(mContent.get(position) == number2){
                holder.option3.setChecked(true);
                holder.option1.setChecked(false);
                holder.option2.setChecked(false);
            } else{
                holder.option1.setChecked(false);
                holder.option2.setChecked(false);
                holder.option3.setChecked(false);
            }
            // Listeners are rebound on each bind to capture this position. A tap stores the
            // option's score and marks the row answered without notifying the adapter, so the
            // button's own checked state shows the choice until the row is rebound.
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.set(position,number);
                    setItemChecked(position,true);
                }
            });
            holder.option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.set(position,number1);
                    setItemChecked(position,true);
                }
            });
            holder.option3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContent.set(position,number2);
                    setItemChecked(position,true);
                }
            });

            return contentView;
        }

        class ViewHolder {
            public TextView title;
            public RadioButton option1,option2,option3;
            public RadioGroup radiogroup;

        }
    }
}
