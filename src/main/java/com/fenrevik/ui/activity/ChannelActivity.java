/*
 * Walks the user through channels numbered 1 to 9 and confirms the first channel where enough
 * statements are ticked. Each channel shows two lists of statements fetched from the backend.
 * initData loads the channel held in id, and onSucceed splits its texts into mContent and
 * mContent1. Two CourseAdapter instances render those lists and keep tick state in
 * mSelectedPositions and mSelectedPositions1. The submit button either confirms the channel with
 * the backend or clears the ticks, advances id and reloads. A confirmed channel, or the back
 * button, returns result 1001.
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
import com.fenrevik.entity.CourseInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.TalkDetailInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.view.MyListView;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private MyListView listView;
    private TextView mTitleBarIvRight;
    private LoadingView loading_view;
    private MyListView listView1;
    private CourseAdapter mCourseAdapter;
    private CourseAdapter mCourseAdapter1;
    private WebView show;
    private TextView tv_title;
    /**
     * Request codes that onSucceed uses to tell a channel load from a channel confirmation.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Course = 200;
    private static final int REQUEST_Standard = 300;
    /**
     * Current channel number, starting at 1; the submit handler wraps it from 9 back to 1.
     */
    private int id = 1;
    private int study = 0;
    /**
     * Option texts for the first and second list. The adapters hold these same objects, so they
     * are refilled in place.
     */
    private ArrayList<String> mContent = new ArrayList<>();
    private ArrayList<String> mContent1 = new ArrayList<>();
    private List<CourseInfo.DataBean> mCourselist = new ArrayList<>();
    /**
     * Tick state per row position for each list. SparseBooleanArray.get yields false for positions
     * never set, so an empty or cleared array means nothing is ticked.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();

    private int mHeight = 0;
    private int num1 = 0;
    private int num2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_channel);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // This load carries no authorization header, unlike the confirm request.
        String url = "https://www.backend.example/wxapi/gettalk1?id=" + id;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, true);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("频道选择");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();
            }
        });

        mTitleBarIvRight.setText("提交");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 选中比例不小于0.6则提交当前频道
                 * 小于0.6则清空选择并加载下一个频道
                 */
               int num = 0;
                for (int i = 0; i < mContent.size(); i++) { //统计选中的个数
                    if (isItemChecked(i)) {
                        num++;
                    }
                }
                for (int i = 0; i < mContent1.size(); i++) {
                    if (isItemChecked1(i)) {
                        num++;
                    }
                }

                // With both lists empty there is nothing to rate, and this return keeps the
                // division below from having a zero divisor.
                if (mContent.size() + mContent1.size() == 0) {
                    return;
                }
                // The ratio is computed to two decimals with half-up rounding before it is
                // compared with 0.6. For example, 3 of 5 gives 0.60 and passes, and 28 of 47
                // (0.5957) rounds to 0.60 and also passes. By contrast, 11 of 19 (0.5789) gives
                // 0.58 and moves to the next channel.
                BigDecimal bigDecimal1 = new BigDecimal(Double.toString(num));
                BigDecimal bigDecimal2 = new BigDecimal(Double.toString(mContent.size()+ mContent1.size()));
                System.out.println(bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP).doubleValue());
                if (bigDecimal1.divide(bigDecimal2, 2, BigDecimal.ROUND_HALF_UP).doubleValue() >= 0.6){
                    String url = "https://www.backend.example/wxapi/choiceChannel?channel=" + id;
                    Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.GET);
                    request1.setHeader("authorization", SharePreferenceUtil.getString(ChannelActivity.this, "token"));
                    CallServer.getInstance().add(ChannelActivity.this, REQUEST_Standard, request1, ChannelActivity.this, true, false);
                }else{
                    // After channel 9 the sequence starts again at 1. The ticks are cleared so
                    // that positions ticked here do not carry over to the next channel's rows.
                    id = id + 1;
                    if (id > 9) id =1;
                    mSelectedPositions.clear();
                    mSelectedPositions1.clear();
                    ToastUtil.show(ChannelActivity.this,"频道选择失败跳转到下个频道");
                    initData();
                }
            }
        });

        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.content_listView);
        listView1 = findViewById(R.id.content_listView1);
        mCourseAdapter = new CourseAdapter(ChannelActivity.this, mContent,1);
        mCourseAdapter1 = new CourseAdapter(ChannelActivity.this, mContent1,2);
        listView.setAdapter(mCourseAdapter);
        listView1.setAdapter(mCourseAdapter1);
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

                TalkDetailInfo courseInfo = new Gson().fromJson(response.get(), TalkDetailInfo.class);
                // Both lists are emptied before the code check, so a failed reply leaves no
                // options from the previous channel.
                mContent.clear();
                mContent1.clear();
                if (courseInfo.getCode() == 0) {
                    String content = courseInfo.getData().getContent();
                    // Each "#"-separated segment becomes one row, so "a#b#c" gives three. An empty
                    // string gives one blank row, because split returns a single empty element.
                    String[] imgs = content.split("#");
                    for (int i = 0; i < imgs.length; i++) {
                        mContent.add(imgs[i]);
                    }
                    String content1 = courseInfo.getData().getContent1();
                    String[] imgs1 = content1.split("#");
                    for (int i = 0; i < imgs1.length; i++) {
                        mContent1.add(imgs1[i]);
                    }
                    tv_title.setText(courseInfo.getData().getTitle());
                    mCourseAdapter.notifyDataSetChanged();
                    mCourseAdapter1.notifyDataSetChanged();
                }else{
                    // Any non-zero code resets to channel 1, clears the ticks and loads again.
                    id = 1;
                    mSelectedPositions.clear();
                    mSelectedPositions1.clear();
                    initData();
                }
                break;
            case REQUEST_Standard:
                Gson gson = new Gson();
                System.out.println("结果:" + response.get());
                MessgeInfo messgeInfo = gson.fromJson(response.get(), MessgeInfo.class);
                int code = messgeInfo.getCode();
                String msg = messgeInfo.getMsg();
                if (code == 0) {
                    // Result 1001 tells the caller the channel is set; on a non-zero code the
                    // server's message is shown and the user stays on this channel.
                    ToastUtil.show(ChannelActivity.this, "频道已确定");
                    setResult(1001, new Intent());
                    finish();
                }else{
                    ToastUtil.show(ChannelActivity.this,msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
    }

    /**
     * mNumber selects which tick array the adapter reads and writes: 1 for the first list and 2
     * for the second.
     */
    public class CourseAdapter extends BaseAdapter {
        private Integer index = -1;
        private Context mContext;
        private ArrayList<String> mCourselist;
        private int mNumber;
        // 构造方法，完成相关初始化
        public CourseAdapter(Context context, ArrayList<String> mContent,int number) {
            this.mContext = context;
            this.mCourselist = mContent;
            this.mNumber = number;
        }

        @Override
        public int getCount() {
            return this.mCourselist.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mCourselist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CourseAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = new CourseAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dsubject, null);
                holder.option1 = convertView.findViewById(R.id.option1);
                convertView.setTag(holder);
            } else {
                holder = (CourseAdapter.ViewHolder) convertView.getTag();
            }
            holder.option1.setText(mCourselist.get(position));
            // The checked state is set explicitly both ways because a recycled RadioButton still
            // shows the state of the row it last displayed.
            if (mNumber == 1){
                if (isItemChecked(position)) {
                    holder.option1.setChecked(true);
                }else{
                    holder.option1.setChecked(false);
                }
            }

            if (mNumber == 2){
                if (isItemChecked1(position)){
                    holder.option1.setChecked(true);
                }else{
                    holder.option1.setChecked(false);
                }
            }


            // The click flips the stored flag and then refreshes the matching adapter, and each
            // button's checked state is redrawn from the array. Clicking a ticked row therefore
            // unticks it.
            holder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mNumber == 1){
                       if (isItemChecked(position)) {
                           setItemChecked(position, false);
                       } else {
                           setItemChecked(position, true);
                       }
                       mCourseAdapter.notifyDataSetChanged();
                   }
                   if (mNumber == 2){
                       if (isItemChecked1(position)) {
                           setItemChecked1(position, false);
                       } else {
                           setItemChecked1(position, true);
                       }
                       mCourseAdapter1.notifyDataSetChanged();
                   }
                }
            });

            return convertView;
        }

        class ViewHolder {
            public RadioButton option1;
        }
    }

    /**
     * Position-keyed accessors for the two arrays. put overwrites an existing key, so toggling
     * never adds duplicate entries, and a position set back to false counts as unticked in the
     * submit tally.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private void setItemChecked1(int position, boolean isChecked) {
        mSelectedPositions1.put(position, isChecked);
    }

    private boolean isItemChecked1(int position) {
        return mSelectedPositions1.get(position);
    }
}
