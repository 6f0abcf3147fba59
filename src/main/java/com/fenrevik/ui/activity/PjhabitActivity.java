/*
 * Shows one habit for evaluation as a list of radio-button options and sends the chosen option to
 * the server. initData reads the id and title from the launching intent and sends a GET for that
 * habit's content. On success, onSucceed refills the subject and standard lists, which the adapter
 * shares, and switches the loading view to its content. Tapping a row POSTs the result and advice
 * at that row's index with the stored token. A zero reply code sets result 1001 and finishes, a
 * nonzero code shows the message as a toast, and any failure shows the loading view's error state
 * with a retry.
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
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.PjhabitInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习惯评价
 */

public class PjhabitActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle, mTitleBarIvRight;
    private WebView show;
    private TextView tv_title;
    private ListView listView;
    private SubjectAdapter mSubjectAdapter;
    private LoadingView loading_view;


    /**
     * Request codes that route each response to its case in onSucceed.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private static final int REQUEST_Standard = 300;
    private static final int REQUEST_Result = 400;

    /**
     * -1 matches no row, so no radio button is checked until the user taps one.
     */
    private int selectPosition = -1;
    private int id = 0;


    /**
     * The adapter holds these same list objects, so responses clear and refill them in place.
     * Assigning new lists here would leave the adapter showing the old ones.
     */
    private List<PjhabitInfo.DataBean.SubjectlistBean> mSubjectlist = new ArrayList<>();
    private List<PjhabitInfo.DataBean.SysStandardBean> mStandardlist = new ArrayList<>();


    private ArrayList<Integer> mContent = new ArrayList<>();


    private String title = "";

    /**
     * Checked flags keyed by row position. get returns false for positions never stored.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content);
        // initData has to run before initView, because it sets title, which initView puts into
        // tv_title.
        initData();
        initView();
    }

    private void initData() {
        // parseInt throws NumberFormatException when the extra is missing or is not an integer, so
        // the screen needs a numeric id string.
        id = Integer.parseInt(getIntent().getStringExtra("id"));//上个页面传的values的值

        title = getIntent().getStringExtra("title");//上个页面传的values的值

        System.out.println("地址：https://www.school.example/wxapi/gethabitContent?id=" + id);

        Request<String> request = NoHttp.createStringRequest("https://www.school.example/wxapi/gethabitContent?id=" + id, RequestMethod.GET);
        CallServer.getInstance().add(PjhabitActivity.this, REQUEST_Content, request, this, true, true);

    }


    private void initView() {


        mTitleBarIvBack = this.findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = this.findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = this.findViewById(R.id.common_titleBar_tv_right);

        mTitleBarTvTitle.setText("习惯评价");


        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent data = new Intent();
                // The back button returns the same result code, 1001, as a successful submission.
                setResult(1001, data);
                finish();
            }
        });


        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the whole load. A later successful response replaces the contents
                // of the lists.
                initData();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);

        mSubjectAdapter = new SubjectAdapter(this, mSubjectlist, mStandardlist);
        listView.setAdapter(mSubjectAdapter);

        tv_title.setText(title);


    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_Content:
                Gson gson = new Gson();
                System.out.println(response.get());
                PjhabitInfo info = gson.fromJson(response.get(), PjhabitInfo.class);

                // A code of 0 means success and replaces the list contents. On any other code the
                // lists stay as they were, but the loading view still switches to content below.
                int code = info.getCode();
                if (code == 0) {

                    mSubjectlist.clear();
                    mStandardlist.clear();
                    mSubjectlist.addAll(info.getData().getSubjectlist());
                    mStandardlist.addAll(info.getData().getSysStandard());

                    mSubjectAdapter.notifyDataSetChanged();

                }
                loading_view.showContent();

                break;

            case REQUEST_Subject:
                Gson gson_1 = new Gson();
                System.out.println(response.get());
                break;

            case REQUEST_Standard:
                Gson gson_2 = new Gson();
                System.out.println("结果:" + response.get());
                // The submit reply is parsed as MessgeInfo. Code 0 closes the screen with result
                // 1001, and any other code keeps the screen open and shows msg as a toast.
                MessgeInfo suc_2 = gson_2.fromJson(response.get(), MessgeInfo.class);

                int code_2 = suc_2.getCode();
                String msg_2 = suc_2.getMsg();

                if (code_2 == 0) {
                    setResult(1001, new Intent());
                    finish();


                } else {
                    ToastUtil.show(PjhabitActivity.this, msg_2);
                }
                break;

            case REQUEST_Result:
                break;
        }
    }


    /**
     * Builds one row per subject. It reads mSubjectlist and mStandardlist by reference, so it
     * reflects their changes after notifyDataSetChanged.
     */
    public class SubjectAdapter extends BaseAdapter {
        private Context mContext;
        private List<PjhabitInfo.DataBean.SubjectlistBean> mSubjectlist;
        private List<PjhabitInfo.DataBean.SysStandardBean> mStandardlist;
        private int mHeaderCount;

        public SubjectAdapter(Context context, List<PjhabitInfo.DataBean.SubjectlistBean> subjectlist, List<PjhabitInfo.DataBean.SysStandardBean> standardlist) {
            mContext = context;
            mSubjectlist = subjectlist;
            mStandardlist = standardlist;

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

            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder mHolder = null;

            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dsubject, null);
                mHolder.option1 = convertView.findViewById(R.id.option1);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.option1.setText(mSubjectlist.get(position).getItem());

            // The checked state is set on every bind. Otherwise a recycled row would keep the
            // check mark of the row it last showed.
            if (position == selectPosition) {
                mHolder.option1.setChecked(true);
            } else {
                mHolder.option1.setChecked(false);
            }


            // The listener is replaced on every bind, so it always captures the position the row
            // currently shows.
            mHolder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the third row sets selectPosition to 2 and sends the result and
                    // advise of mStandardlist element 2. The subject position is used directly as
                    // the index into the standard list.
                    selectPosition = position;
                    Request<String> request = NoHttp.createStringRequest("https://www.school.example/wxapi/edituserhabit", RequestMethod.POST);
                    JSONObject paras = new JSONObject();
                    try {
                        paras.put("id", id);
                        paras.put("result", mStandardlist.get(selectPosition).getResult());
                        paras.put("advise", mStandardlist.get(selectPosition).getAdvise());
                    } catch (JSONException e) {
                        // If a put fails, the exception is only logged and the request still goes
                        // out with the fields added before the failure.
                        e.printStackTrace();
                    }

                    request.setDefineRequestBodyForJson(paras);
                    // The token saved in shared preferences goes into the authorization header.
                    request.setHeader("authorization", SharePreferenceUtil.getString(PjhabitActivity.this, "token"));
                    CallServer.getInstance().add(PjhabitActivity.this, REQUEST_Standard, request, PjhabitActivity.this, true, true);

                    // Rebinds the rows so the check mark moves to the tapped row right away,
                    // before the server replies.
                    mSubjectAdapter.notifyDataSetChanged();

                }
            });


            return convertView;
        }

        class ViewHolder {
            public RadioButton option1;
        }

    }

    /**
     * Records a checked flag for a position in mSelectedPositions.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    /**
     * Returns false for any position never recorded.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failed request, including a submission, switches the loading view to its error
        // state, whose retry reruns initData.
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {

    }

}
