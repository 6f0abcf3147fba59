/*
 * Shows a content item's title and a single-choice list of options, and when the user picks an
 * option it fetches a result and shows it in a dialog. initData reads the "id" extra and sends two
 * GETs: the content detail, which sets the title and the loading state, and the subject list,
 * which fills the list shared with SubjectAdapter. Tapping an option records it in selectPosition,
 * requests the result for position + 1, and redraws the list so that only that row is checked. The
 * result reply opens the dialog. Any failed request switches the loading view to its error state,
 * whose retry runs initData again.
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
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Fcontent1Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Request codes used to route replies in onSucceed; content, subject and standard each have a
     * branch there.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private static final int REQUEST_Standard = 300;
    private static final int REQUEST_Result = 400;


    private WebView show;
    private TextView tv_title;
    private LoadingView loading_view;
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;

    // 选中的position，-1为未选中
    private int selectPosition = -1;
    /**
     * Taken from the intent and sent as a query parameter on every request.
     */
    private int id = 0;

    private SubjectAdapter mSubjectAdapter;
    private ListView listView;

    /**
     * The same list instance is given to SubjectAdapter, so it is refilled in place and the
     * adapter is notified.
     */
    private java.util.List<SubjectInfo.DataBean> mSubjectlist = new ArrayList<>();
    /**
     * Reset to one zero per subject each time the subject list arrives.
     */
    private java.util.ArrayList<Integer> mContent = new ArrayList<>();

    /**
     * Copied from the content reply.
     */
    private Integer number = 0;
    private Integer number1 = 0;
    private Integer number2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);

        initData();
        initView();
    }


    private void initData() {
        // Precondition: the intent must carry "id" as a decimal string, or parseInt throws.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        Request<String> request = NoHttp.createStringRequest("https://www.backend.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        // The content request is sent without the authorization header; the subject request below
        // adds the stored token.
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request1 = NoHttp.createStringRequest("https://www.backend.example/wxapi/getSubject?id=" + id, RequestMethod.GET);
        request1.setHeader("authorization", SharePreferenceUtil.getString(Fcontent1Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_Subject, request1, this, true, false);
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
            }
        });
        loading_view = findViewById(R.id.loading_view);
        // The loading state stays up until the content reply arrives; the subject reply alone does
        // not clear it.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends both requests again; the subject branch clears its lists first, so a
                // retry does not produce duplicates.
                initData();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);
        mSubjectAdapter = new SubjectAdapter(Fcontent1Activity.this, mSubjectlist);
        listView.setAdapter(mSubjectAdapter);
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
            case REQUEST_Content:

                ContentDetailInfo contentDetailInfo = new Gson().fromJson(response.get(), ContentDetailInfo.class);
                String content = contentDetailInfo.getData().getContent();
                tv_title.setText(contentDetailInfo.getData().getTitle());
                number = contentDetailInfo.getData().getNumber();
                number1 = contentDetailInfo.getData().getNumber1();
                number2 = contentDetailInfo.getData().getNumber2();
                loading_view.showContent();
                break;
            case REQUEST_Subject:
                SubjectInfo subjectInfo = new Gson().fromJson(response.get(), SubjectInfo.class);
                // Both lists are cleared and refilled together, so mContent keeps one entry per
                // subject.
                mSubjectlist.clear();
                mContent.clear();
                mSubjectlist.addAll(subjectInfo.getData());
                System.out.println("11mSubjectlist:" + mSubjectlist);
                int size = subjectInfo.getData().size();
                for (int i = 0; i < size; i++) {
                    mContent.add(0);
                }
                mSubjectAdapter.notifyDataSetChanged();
                break;

            case REQUEST_Standard:
                StandardInfo standardInfo = new Gson().fromJson(response.get(), StandardInfo.class);
                String advise = "";
                AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
                // TextUtils.isEmpty is true for both null and "", so a missing advice value is
                // shown as blank text.
                if (TextUtils.isEmpty(standardInfo.getData().getAdvise())) {
                    advise = "";
                } else {
                    advise = standardInfo.getData().getAdvise();
                }
                // The dialog body is built as HTML paragraphs holding the result and the advice.
                alertDialogUtils.shownoPlayDialog(Fcontent1Activity.this, "结果", "<p>结果：" + standardInfo.getData().getResult() + "</p><p>建议：" + advise + "<p>");
                break;


        }
    }

    /**
     * Runs for a failure of any request, including the result lookup after a tap, and puts the
     * whole screen into its error state.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        // 中途中断网络
        loading_view.showError();
    }

    /**
     * An inner, non-static class, so it reads and writes the activity's selectPosition and id
     * directly; its list is the activity's mSubjectlist, passed in through the constructor.
     */
    public class SubjectAdapter extends BaseAdapter {

        //文本数据
        private List<SubjectInfo.DataBean> mSubjectlist;
        //获取上下文
        private Context mContext;
        private int mHeaderCount;

        public SubjectAdapter(Context context, List<SubjectInfo.DataBean> mSubjectlist) {
            this.mContext = context;
            this.mSubjectlist = mSubjectlist;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled view reuses the RadioButton cached in its tag, and a row is inflated only
            // when no view is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dsubject, null);
                holder.option1 = convertView.findViewById(R.id.option1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //绑定数据
            holder.option1.setText(mSubjectlist.get(position).getItem());

            //设置是否选中
            if (position == selectPosition) {
                //设置为选中
                holder.option1.setChecked(true);
            } else {
                //设置为没选中
                holder.option1.setChecked(false);
            }

            // The listener is set again on every bind, so on a recycled view it captures the
            // position that view shows now. A tap sends sumnum = position + 1, so the first row
            // sends 1. Notifying afterwards redraws every row against the new selectPosition,
            // which unchecks the row picked before.
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置该position为当前点击的position
                    selectPosition = position;
                    Request<String> request = NoHttp.createStringRequest("https://www.backend.example/wxapi/getresult1?sumnum=" + (position + 1) + "&id=" + id, RequestMethod.GET);
                    request.setHeader("authorization", SharePreferenceUtil.getString(Fcontent1Activity.this, "token"));
                    CallServer.getInstance().add(Fcontent1Activity.this, REQUEST_Standard, request, Fcontent1Activity.this, true, true);
                    mSubjectAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's RadioButton so that findViewById runs only when a row is inflated.
         */
        class ViewHolder {
            public RadioButton option1;
        }
    }

    // 保存当前被选中的item Position
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * Stores an explicit checked flag for a position in mSelectedPositions.
     */
    private void setItemChecked(int position, boolean checked) {
        mSelectedPositions.put(position, checked);
    }

    /**
     * Returns false for any position that was never set.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

}
