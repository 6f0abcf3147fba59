/*
 * Shows a content item's title and a questionnaire of eight question lists, one row per course
 * returned by the server, then submits a single summed score. On creation it first reads the id
 * and study extras and queues the content and course-list requests, then wires the views.
 * Responses come back through onSucceed or onFailed, routed by request code. All eight
 * CourseAdapter instances share mCourselist, so the course response refills that one list and
 * notifies every adapter. Each adapter writes the chosen option text of a row into its own map,
 * keyed by row position, and the submit button turns those maps into one score sent with the id.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.CourseInfo;
import com.fenrevik.entity.MessgeInfo;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own HttpListener, so every request made here reports to the same onSucceed and
 * onFailed methods.
 */
public class Content3Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;

    private LoadingView loading_view;
    private int id = 0;
    /**
     * Read from the intent in initData. Below 7, each question list is sized and checked for 3
     * rows; otherwise it is sized and checked for 9.
     */
    private int study=0;

    private List<String> mSubjectlist = new ArrayList<>();
    private ArrayList<Integer> mContent = new ArrayList<>();
    private List<CourseInfo.DataBean> mCourselist = new ArrayList<>(); // 课程列表

    /**
     * Request codes passed as what to CallServer and matched in onSucceed to tell the three
     * responses apart.
     */
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Course = 200;
    private static final int REQUEST_Standard = 300;

    private String[] smallstrs = {"a", "b", "c", "d"};
    // 标题
    private TextView tv_title;

    private ListView listView;
    private ListView listView1;
    private ListView listView2;
    private ListView listView3;
    private ListView listView4;
    private ListView listView5;
    private ListView listView6;
    private ListView listView7;
    private int mHeight = 0;


    private WebView show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_content3);
        initData();
        initView();
    }

    private void initData() {
        // Both extras arrive as strings. Integer.parseInt throws NumberFormatException if either
        // is missing or not a plain integer, and that happens before any request is sent.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        study = Integer.parseInt(getIntent().getStringExtra("study"));

        // 内容详情
        Request<String> subjectRequest = NoHttp.createStringRequest("https://api.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        // Sent without the authorization header that the course-list and submit requests carry.
        CallServer.getInstance().add(this, REQUEST_Content, subjectRequest, this, true, false);
        // 课程列表
        Request<String> courseRequest = NoHttp.createStringRequest("https://api.example/wxapi/getCourseList?id=" + id, RequestMethod.GET);
        // The token is read from shared preferences on every call, so a retry picks up its current
        // value.
        courseRequest.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_Course, courseRequest, this, true, false);
    }

    /**
     * There is one map per question list, keyed by row position and holding the checked option's
     * text. Each visit has its own maps, so earlier answers don't count.
     */
    public final Map<Integer, String> map1 = new HashMap();
    public final Map<Integer, String> map2 = new HashMap();
    public final Map<Integer, String> map3 = new HashMap();
    public final Map<Integer, String> map4 = new HashMap();
    public final Map<Integer, String> map5 = new HashMap();
    public final Map<Integer, String> map6 = new HashMap();
    public final Map<Integer, String> map7 = new HashMap();
    public final Map<Integer, String> map8 = new HashMap();



    /**
     * Must run after initData, because setListViewHeight reads study. With study still at its
     * default of 0, every list would be sized for 3 rows.
     */
    private void initView() {
        mTitleBarIvBack = this.findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = this.findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = this.findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("内容详情");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1001 with an empty intent is what the caller receives when the user
                // leaves through the title-bar back button.
                setResult(1001, intent);
                finish();
            }
        });

        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-reads both extras and resends both the content and course-list
                // requests. The loading view is not switched back to its loading state here.
                initData();
            }
        });
        mTitleBarIvRight.setText("提交");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each list holds one question's option texts in display order. These strings have
                // to match the radio button texts in the matching item layout, because answers are
                // looked up by text.
                List<String> subject_1 = Arrays.asList("80%以上", "60-70%");
                List<String> subject_2 = Arrays.asList("15分以上", "13-10分", "10分以下");
                List<String> subject_3 = Arrays.asList("90%", "80%", "70%", "60%");
                List<String> subject_4 = Arrays.asList("1个", "2个", "3个以上");
                List<String> subject_5 = Arrays.asList("3分", "5分", "10分", "15分以上");
                List<String> subject_6 = Arrays.asList("1题", "2题", "3题", "4题", "5题以上");
                List<String> subject_7 = Arrays.asList("1题", "2题", "3题以上");
                List<String> subject_8 = Arrays.asList("A+", "A", "A-", "B+", "B", "B-");

                // 选项越靠前得分越高
                int a = 0;
                for (int i = 0; i < map1.size(); i++) {
                    // An answer scores the list size minus its index, so the first option earns
                    // the most and the last earns 1. For example, in subject_2 the answer "13-10分"
                    // is at index 1 and adds 3 - 1 = 2.
                    a += subject_1.size() - subject_1.indexOf(map1.get(i));
                }
                for (int i = 0; i < map2.size(); i++) {
                    a += subject_2.size() - subject_2.indexOf(map2.get(i));
                }
                for (int i = 0; i < map3.size(); i++) {
                    a += subject_3.size() - subject_3.indexOf(map3.get(i));
                }
                for (int i = 0; i < map4.size(); i++) {
                    a += subject_4.size() - subject_4.indexOf(map4.get(i));
                }
                for (int i = 0; i < map5.size(); i++) {
                    a += subject_5.size() - subject_5.indexOf(map5.get(i));
                }
                for (int i = 0; i < map6.size(); i++) {
                    a += subject_6.size() - subject_6.indexOf(map6.get(i));
                }
                for (int i = 0; i < map7.size(); i++) {
                    a += subject_7.size() - subject_7.indexOf(map7.get(i));
                }
                for (int i = 0; i < map8.size(); i++) {
                    a += subject_8.size() - subject_8.indexOf(map8.get(i));
                }
                // study<7 共 3项，study>=7 共 9项
                int num = study<7?3:9;
                // Counts answers over all eight maps against num rows per list. With study 5 the
                // total must reach 3 * 8 = 24; with study 7 it must reach 9 * 8 = 72. The score
                // above is already summed but is dropped when this check fails.
                if (map1.size() + map2.size() + map3.size() + map4.size() + map5.size() + map6.size() + map7.size() + map8.size() < num*8) {
                    ToastUtil.show(Content3Activity.this, "请将问题回答完整");
                    return;
                }
                // The summed score travels as sumnum next to the content id, and the reply is
                // handled under REQUEST_Standard.
                Request<String> TaskRequest = NoHttp.createStringRequest("https://api.example/wxapi/getresult2?sumnum=" + a + "&id=" + id, RequestMethod.GET);
                TaskRequest.setHeader("authorization", SharePreferenceUtil.getString(Content3Activity.this, "token"));
                CallServer.getInstance().add(Content3Activity.this, REQUEST_Standard, TaskRequest, Content3Activity.this, true, true);
            }
        });
        tv_title = findViewById(R.id.tv_title);

        listView = findViewById(R.id.content_listView);
        listView1 = findViewById(R.id.content_listView1);
        listView2 = findViewById(R.id.content_listView2);
        listView3 = findViewById(R.id.content_listView3);
        listView4 = findViewById(R.id.content_listView4);
        listView5 = findViewById(R.id.content_listView5);
        listView6 = findViewById(R.id.content_listView6);
        listView7 = findViewById(R.id.content_listView7);
        // All eight adapters get the same mCourselist object, not copies, plus a number from 1 to
        // 8 that picks their question. The list is still empty here and is filled when the course
        // response arrives.
        mCourseAdapter = new CourseAdapter(Content3Activity.this, mCourselist, 1);
        mCourseAdapter1 = new CourseAdapter(Content3Activity.this, mCourselist, 2);
        mCourseAdapter2 = new CourseAdapter(Content3Activity.this, mCourselist, 3);
        mCourseAdapter3 = new CourseAdapter(Content3Activity.this, mCourselist, 4);
        mCourseAdapter4 = new CourseAdapter(Content3Activity.this, mCourselist, 5);
        mCourseAdapter5 = new CourseAdapter(Content3Activity.this, mCourselist, 6);
        mCourseAdapter6 = new CourseAdapter(Content3Activity.this, mCourselist, 7);
        mCourseAdapter7 = new CourseAdapter(Content3Activity.this, mCourselist, 8);
        listView.setAdapter(mCourseAdapter);
        // Heights are set before any course data exists, using the study-based row count rather
        // than the adapter's count.
        setListViewHeight(listView);
        listView1.setAdapter(mCourseAdapter1);
        setListViewHeight(listView1);
        listView2.setAdapter(mCourseAdapter2);
        setListViewHeight(listView2);
        listView3.setAdapter(mCourseAdapter3);
        setListViewHeight(listView3);
        listView4.setAdapter(mCourseAdapter4);
        setListViewHeight(listView4);
        listView5.setAdapter(mCourseAdapter5);
        setListViewHeight(listView5);
        listView6.setAdapter(mCourseAdapter6);
        setListViewHeight(listView6);
        listView7.setAdapter(mCourseAdapter7);
        setListViewHeight(listView7);


    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // what is the request code given when the request was queued.
        switch (what) {
            case REQUEST_Content:
                Gson content = new Gson();
                // response.get() is the raw JSON body. The title from its data object is shown,
                // and only then is the loading placeholder replaced by the content.
                ContentDetailInfo cont = content.fromJson(response.get(), ContentDetailInfo.class);
                String des = cont.getData().getContent();
                tv_title.setText(cont.getData().getTitle());
                loading_view.showContent();
                break;

            case REQUEST_Course:
                Gson course = new Gson();
                CourseInfo couse = course.fromJson(response.get(), CourseInfo.class);
                List<CourseInfo.DataBean> data = couse.getData();
                // The list is cleared and refilled in place rather than reassigned, because every
                // adapter holds a reference to this same object; a new list would leave them
                // showing the old one. The adapters themselves are created in initView, so this
                // branch relies on initView having run.
                mCourselist.clear();
                mCourselist.addAll(data);
                mCourseAdapter.notifyDataSetChanged();
                mCourseAdapter1.notifyDataSetChanged();
                mCourseAdapter2.notifyDataSetChanged();
                mCourseAdapter3.notifyDataSetChanged();
                mCourseAdapter4.notifyDataSetChanged();
                mCourseAdapter5.notifyDataSetChanged();
                mCourseAdapter6.notifyDataSetChanged();
                mCourseAdapter7.notifyDataSetChanged();
                break;
            case REQUEST_Standard:
                Gson gson = new Gson();
                MessgeInfo info = gson.fromJson(response.get(), MessgeInfo.class);
                int code = info.getCode();
                String msg = info.getMsg();
                // A code of 0 counts as success; any other code shows the server's own msg text.
                if (code == 0) {
                    ToastUtil.show(this, "提交成功");
                } else {
                    ToastUtil.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including a submit, switches the page to the error state, whose
        // retry button reruns initData.
        loading_view.showError();
    }

    @Override
    public void onClick(View v) {

    }

    // 按题目数量计算列表高度
    public void setListViewHeight(ListView listView) {
        // Same row-count rule as the submit check: 3 rows when study is below 7, otherwise 9.
        int num = study<7?3:9;
        int totalHeight = 0;
        for (int i = 0; i < num; i++) {
            // Every list is measured with the first question's row layout, whichever layout its
            // adapter inflates.
            View listItem = LayoutInflater.from(Content3Activity.this).inflate(R.layout.item_content3_subject1, null);
            // measure(0, 0) passes unspecified width and height specs, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus the dividers between them. For 3 rows of 120 px and a 2 px
        // divider, the list gets 3 * 120 + 2 * 2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * (num-1));
        listView.setLayoutParams(params);

    }


    /**
     * Eight adapters, one per question list in the order listView through listView7. onSucceed
     * notifies all of them after the course list changes.
     */
    private CourseAdapter mCourseAdapter;

    private CourseAdapter mCourseAdapter1;

    private CourseAdapter mCourseAdapter2;

    private CourseAdapter mCourseAdapter3;

    private CourseAdapter mCourseAdapter4;

    private CourseAdapter mCourseAdapter5;

    private CourseAdapter mCourseAdapter6;

    private CourseAdapter mCourseAdapter7;


    /**
     * This is the adapter for one question list. number, from 1 to 8, picks the item layout, the
     * question text and the map that row answers go to. Rows come from the course list
     * passed in, one per course.
     */
    public class CourseAdapter extends BaseAdapter {
        private Context mContext;
        private List<CourseInfo.DataBean> mCourselist;
        private Integer index = -1;
        private int mNumber;

        /**
         * Keeps the caller's list reference, so changes the activity makes to that list show up
         * after notifyDataSetChanged.
         */
        public CourseAdapter(Context context, List<CourseInfo.DataBean> courselist, int number) {
            mContext = context;
            mCourselist = courselist;
            mNumber = number;
        }

        @Override
        public int getCount() {
            // One row per course, so each question is asked once for every course.
            return mCourselist.size();
        }

        @Override
        public Object getItem(int position) {
            return mCourselist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each of the eight branches inflates its own item layout only when convertView is null
         * and otherwise reuses the holder stored as the view's tag. It then sets the row's title
         * and a new check listener bound to this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (mNumber == 1) {
                //判断convertView是否为空
                if (convertView == null) {
                    //为空的话创建ViewHolder对象
                    holder = new ViewHolder();
                    //将布局文件转换成View对象
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject1, null);

                    //从converView中获取控件
                    holder.title = convertView.findViewById(R.id.tv_title);
                    holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                    convertView.setTag(holder);
                } else {
                    // 不为空，直接从里面取viewhodler
                    holder = (ViewHolder) convertView.getTag();
                }
            holder.title.setText(mCourselist.get(position).getTitle() + "课前预习作业，做作业正确率");
            // The listener captures position, so a check writes under the key of the row it was
            // bound for. Picking another option in the same row overwrites that entry instead of
            // adding a new one.
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map1.put(position, rb.getText().toString());
                }
            };
            // Setting the listener here replaces any listener left over from the row this reused
            // view showed before.
            holder.radiogroup.setOnCheckedChangeListener(listener);
        } else if (mNumber == 2) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject2, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map2.put(position, rb.getText().toString());
                }
            };
            holder.title.setText(mCourselist.get(position).getTitle() + "课专注");
            holder.radiogroup.setOnCheckedChangeListener(listener);
        } else if (mNumber == 3) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject3, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map3.put(position, rb.getText().toString());
                }
            };
            holder.title.setText(mCourselist.get(position).getTitle() + "课听懂率");
            holder.radiogroup.setOnCheckedChangeListener(listener);
        } else if (mNumber == 4) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject4, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map4.put(position, rb.getText().toString());
                }
            };
            // Questions 4 and 7 put the course title after the prefix; the others put it first.
            holder.title.setText("学" + mCourselist.get(position).getTitle() + "，困惑未解");
            holder.radiogroup.setOnCheckedChangeListener(listener);
        } else if (mNumber == 5) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject5, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mCourselist.get(position).getTitle() + "做作业，比上次快");
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map5.put(position, rb.getText().toString());
                }
            };
            holder.radiogroup.setOnCheckedChangeListener(listener);

        } else if (mNumber == 6) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject6, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mCourselist.get(position).getTitle() + "作业错题理解");
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map6.put(position, rb.getText().toString());
                }
            };
            holder.radiogroup.setOnCheckedChangeListener(listener);

        } else if (mNumber == 7) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject7, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText("学" + mCourselist.get(position).getTitle() + "，难题未解");
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map7.put(position, rb.getText().toString());
                }
            };
            holder.radiogroup.setOnCheckedChangeListener(listener);

        } else if (mNumber == 8) {

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_content3_subject8, null);

                holder.title = convertView.findViewById(R.id.tv_title);
                holder.radiogroup = convertView.findViewById(R.id.radiogroup);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mCourselist.get(position).getTitle() + "作业");
            RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    map8.put(position, rb.getText().toString());
                }
            };
            holder.radiogroup.setOnCheckedChangeListener(listener);
        }

        // Returns the inflated or reused row. Its answer state is kept only in the activity's
        // maps, not in the adapter.
        return convertView;
    }

    /**
     * Caches the row's title and radio group so reused rows skip findViewById. Only those two
     * fields are assigned in getView.
     */
    class ViewHolder {
        public TextView title;
        public RadioGroup radiogroup;
        public RadioButton option1;
        public RadioButton option2;
        public RadioButton option3;
    }
}

}
