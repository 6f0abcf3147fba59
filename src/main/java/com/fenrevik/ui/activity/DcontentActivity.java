/*
 * initData reads the string id extra and sends two GET requests at once, one for the record's
 * title and one for its questions, each with its own code that onSucceed switches on. The question
 * reply resets mSubjectlist and mContent together, keeping one unanswered slot (-1) per question,
 * and the adapter's radio groups then fill those slots. Submit checks every slot, sums the scores
 * and sends a third request, whose reply opens the result dialog. A failed load shows the retry
 * view, while a failed submit only toasts.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * 自主体验 (self-experience) of one record: its title and its questions (subjects), each answered with
 * one of three options scored 0, 1, 2; "提交" sends the sum and shows the result and advice. Back
 * returns 1001, so the list reloads and shows the record's new result.
 */
public class DcontentActivity extends BaseActivity implements HttpListener<String> {

    /**
     * These three codes are how onSucceed and onFailed tell the replies apart.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private static final int REQUEST_Standard = 300;

    private TextView tv_title;
    private LoadingView loading_view;
    private int id = 0;
    // 每题选中的选项(0-2)，-1为未选
    private List<Integer> mContent = new ArrayList<>();
    private SubjectAdapter mSubjectAdapter;
    /**
     * This is the adapter's backing list. It changes only in onSucceed, which then calls
     * notifyDataSetChanged.
     */
    private List<SubjectInfo.DataBean> mSubjectlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        initView();
        initData();
    }

    /**
     * System back and the title bar's back button both set 1001 before finishing, so the caller
     * gets the same result from either.
     */
    @Override
    public void onBackPressed() {
        setResult(1001, new Intent());
        super.onBackPressed();
    }

    private void initData() {
        // The id is parsed here rather than in onCreate, so every retry reads it again. The extra
        // must be a String of digits, or parseInt throws NumberFormatException.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        // The title request is sent without the token header, unlike the question and result
        // requests.
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request1 = NoHttp.createStringRequest("https://www.app.example/wxapi/getSubject?id=" + id, RequestMethod.GET);
        request1.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        // Each reply is handled in its own case and writes its own views, so neither depends on
        // the other having arrived.
        CallServer.getInstance().add(this, REQUEST_Subject, request1, this, true, false);
    }

    private void initView() {
        ((TextView) findViewById(R.id.common_titleBar_tv_title)).setText("自主体验");
        findViewById(R.id.common_titleBar_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1001, new Intent());
                finish();
            }
        });
        TextView right = findViewById(R.id.common_titleBar_tv_right);
        right.setText("提交");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums the chosen option indexes: three questions answered 0, 2 and 1 give a total
                // of 3. Any -1 stops before a request is sent. If no questions loaded, the loop is
                // empty and a total of 0 is submitted.
                int total = 0;
                for (int score : mContent) {
                    if (score < 0) {
                        ToastUtil.show(DcontentActivity.this, "请将问题回答完整");
                        return;
                    }
                    total += score;
                }
                Request<String> request = NoHttp.createStringRequest("https://www.app.example/wxapi/getresult?sumnum=" + total + "&id=" + id, RequestMethod.GET);
                request.setHeader("authorization", SharePreferenceUtil.getString(DcontentActivity.this, "token"));
                // The result comes back as REQUEST_Standard and opens the result dialog in
                // onSucceed.
                CallServer.getInstance().add(DcontentActivity.this, REQUEST_Standard, request, DcontentActivity.this, true, true);
            }
        });
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        // Retry repeats both load requests. The answers already chosen are wiped when the question
        // list comes back.
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        // The adapter reads the activity's lists directly, which is why it is an inner, non-static
        // class.
        mSubjectAdapter = new SubjectAdapter(this);
        ((ListView) findViewById(R.id.content_listView)).setAdapter(mSubjectAdapter);
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Content:
                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                tv_title.setText(contentDetailInfo.getData().getTitle());
                // The content is shown as soon as the title arrives, whether or not the questions
                // have come in yet.
                loading_view.showContent();
                break;
            case REQUEST_Subject:
                SubjectInfo subjectInfo = new Gson().fromJson(response.get(), SubjectInfo.class);
                // Clearing both lists first keeps a reload from appending to the old questions.
                // mContent then gets one -1 per question, so 5 questions give five -1 slots and
                // submit stays blocked until each is answered.
                mSubjectlist.clear();
                mContent.clear();
                mSubjectlist.addAll(subjectInfo.getData());
                for (int i = 0; i < mSubjectlist.size(); i++) {
                    mContent.add(-1);
                }
                mSubjectAdapter.notifyDataSetChanged();
                break;
            case REQUEST_Standard:
                StandardInfo standardInfo = new Gson().fromJson(response.get(), StandardInfo.class);
                // An empty or missing advice becomes a blank string, so the dialog never prints
                // "null" after 建议.
                String advise = TextUtils.isEmpty(standardInfo.getData().getAdvise()) ? "" : standardInfo.getData().getAdvise();
                // The dialog text is HTML built by concatenation, and the result is inserted as
                // received.
                AlertDialogUtils.shownoPlayDialog(this, "结果", "<p>结果：" + standardInfo.getData().getResult() + "</p><p>建议：" + advise + "</p>");
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed submit leaves the loaded questions and chosen answers in place. A failed title
        // or question load turns the whole screen to the error view.
        if (what == REQUEST_Standard) {
            ToastUtil.show(DcontentActivity.this, "提交失败，请重试");
            return;
        }
        loading_view.showError();
    }

    /**
     * Each row is one question with a RadioGroup. getView expects the group's first three children
     * to be RadioButtons in option order.
     */
    public class SubjectAdapter extends BaseAdapter {
        private Context mContext;

        public SubjectAdapter(Context context) {
            mContext = context;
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
            // The position doubles as the id, so ids only hold until the next reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so all the state below is rebuilt from mContent on each call and
            // none is kept in the row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_subject, null);
            }
            SubjectInfo.DataBean subject = mSubjectlist.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(subject.getItem());
            RadioGroup radiogroup = convertView.findViewById(R.id.radiogroup);
            // The listener is detached first. Otherwise clearCheck and setChecked would fire the
            // recycled row's old listener and write into the slot of the position that row last
            // showed.
            radiogroup.setOnCheckedChangeListener(null);
            radiogroup.clearCheck();
            String[] texts = {subject.getOption1(), subject.getOption2(), subject.getOption3()};
            for (int k = 0; k < 3; k++) {
                RadioButton option = (RadioButton) radiogroup.getChildAt(k);
                option.setText(texts[k]);
                // Checks the button matching the stored score. A -1 leaves every button unchecked,
                // so the question shows as unanswered.
                option.setChecked(mContent.get(position) == k);
            }
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Stores the checked button's index among the group's children, which is the
                    // score of 0, 1 or 2 that submit adds up.
                    mContent.set(position, group.indexOfChild(group.findViewById(checkedId)));
                }
            });
            return convertView;
        }
    }
}
