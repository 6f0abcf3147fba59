/*
 * Shows one content item with two headed columns, built from two lists that read the same subject
 * entries: the first list shows each entry's result and the second its advice. Each list has its
 * own set of toggled positions, kept in the activity and reached through the
 * isItemChecked/setItemChecked helper pairs. The content response fills the three titles and the
 * comparison text, and the subject response fills the shared entry list. The right title-bar
 * button counts the toggles in both sets. It opens the comparison dialog only when every entry is
 * toggled in both lists; otherwise it shows a toast.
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

public class Content5Activity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    private TextView tv_title;
    private TextView tv_title1;
    private TextView tv_title2;
    /**
     * Two instances of the same adapter class over the same list; the third constructor argument,
     * 1 or 2, decides which field and which selection set each one uses.
     */
    private ContentAdapter mContentAdapter;
    private ContentAdapter mContentAdapter1;
    private static final int REQUEST_Content = 100;
    private static final int REQUEST_Subject = 200;
    private static final int REQUEST_Result = 400;
    private int id = 0;
    /**
     * Becomes true only when the subject request fails and is never reset, so from then on the
     * compare button shows only the toast.
     */
    private boolean mSubjectFailed = false;

    private WebView show;
    private MyListView listView;
    private MyListView listView1;
    private List<StandardList.DataBean> mStandardlist = new ArrayList<>();
    private ArrayList<Integer> mContent = new ArrayList<>();
    //定义数据结构SparseBooleanArray
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Keys are row positions and values are toggle flags, one set per list; a position never
     * toggled reads as false.
     */
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();
    /**
     * Comparison text taken from the content response's third field; it stays empty until that
     * response arrives.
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
        Bundle b = getIntent().getExtras();
        id = b.getInt("id");
        Request<String> request = NoHttp.createStringRequest("https://www.content-api.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);
        Request<String> request1 = NoHttp.createStringRequest("https://www.content-api.example/wxapi/getSubject?id=" + id, RequestMethod.GET);
        request1.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
        CallServer.getInstance().add(this, REQUEST_Subject, request1, this, true, false);
    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("内容详情");
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                setResult(1001, i);
                finish();
            }
        });
        mTitleBarIvRight.setText("比较");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning an entry off stores false, so only entries currently on are counted.
                // Example: with 3 entries, 3 on in the first list plus 2 in the second gives 5,
                // which is below 6 and shows the toast; turning on the last one gives 6 and opens
                // the dialog.
                int check = 0;
                for (int i = 0; i < mStandardlist.size(); i++) {
                    if (isItemChecked(i)) {
                        check = check + 1;
                    }
                }
                // The same size bound is used because both lists show mStandardlist.
                for (int i = 0; i < mStandardlist.size(); i++) {
                    if (isItemChecked1(i)) {
                        check = check + 1;
                    }
                }
                // With no entries loaded the threshold is 0, so the dialog opens at once, unless
                // the subject request failed.
                if (mSubjectFailed || check < mStandardlist.size()*2) {
                    ToastUtil.show(Content5Activity.this, "请体验完成再提交");
                } else {
                    AlertDialogUtils.getInstance();
                    AlertDialogUtils.shownoPlayDialog(Content5Activity.this, "比较结果", advice);
                }
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title1 = findViewById(R.id.tv_title1);
        tv_title2 = findViewById(R.id.tv_title2);
        listView = findViewById(R.id.content_listView);
        listView1 = findViewById(R.id.content_listView1);
        // Both adapters receive the same list instance, so one notification round after loading
        // updates both lists.
        mContentAdapter = new ContentAdapter(Content5Activity.this, mStandardlist, 1);
        mContentAdapter1 = new ContentAdapter(Content5Activity.this, mStandardlist, 2);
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
                String content = response.get();
                Gson gson = new Gson();
                ContentDetailInfo contentDetailInfo = gson.fromJson(content, ContentDetailInfo.class);
                String content_sub = contentDetailInfo.getData().getContent();
                tv_title.setText(contentDetailInfo.getData().getTitle());
                String content2 = contentDetailInfo.getData().getContent2();
                // content2 must hold two titles separated by "@": "A@B" gives "A" and "B", while
                // text without "@" leaves one element and data[1] throws.
                String[] data=content2.split("@");
                tv_title1.setText(data[0]);
                tv_title2.setText(data[1]);
                // Saved for the compare dialog rather than shown at once.
                advice = contentDetailInfo.getData().getContent3();
                break;
            }
            case REQUEST_Subject: {
                String content = response.get();
                Gson gson = new Gson();
                StandardList dsubject = gson.fromJson(content, StandardList.class);
                // Appends without clearing; initData runs only from onCreate, so one response
                // fills the list once.
                mStandardlist.addAll(dsubject.getData());
                // Both adapters are notified because both read the list that was just filled.
                mContentAdapter.notifyDataSetChanged();
                mContentAdapter1.notifyDataSetChanged();
            }
        }

    }

    /**
     * Titles and lists keep whatever they last showed. A failed subject request keeps the
     * comparison shut.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        if (what == REQUEST_Subject) {
            mSubjectFailed = true;
        }
    }

    @Override
    public void onClick(View v) {

    }


    public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<StandardList.DataBean> mSubjectlist;
        private int mNumber;
        private Integer index = -1;


        public ContentAdapter(Context mContext, List<StandardList.DataBean> mSubjectlist, int number) {
            this.mContext = mContext;
            this.mSubjectlist = mSubjectlist;
            this.mNumber = number;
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
        public View getView(final int j, View convertView, ViewGroup parent) {
            ContentAdapter.ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ContentAdapter.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_list_dsubject, null);
                viewHolder.option1 = convertView.findViewById(R.id.option1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentAdapter.ViewHolder) convertView.getTag();
            }
            // mNumber picks the text field and the selection set; a value other than 1 or 2 would
            // leave the row's text and check state unset.
            if (mNumber == 1) {
                // The number is joined to the text with no separator: position 0 with result "X"
                // shows "1X".
                viewHolder.option1.setText((j+1) + mSubjectlist.get(j).getResult());
                // The check state is set in both directions because a recycled RadioButton keeps
                // the state of the row it showed before.
                if (isItemChecked(j)) {
                    viewHolder.option1.setChecked(true);
                } else {
                    viewHolder.option1.setChecked(false);
                }
            }
            if (mNumber == 2) {
                viewHolder.option1.setText((j+1) + mSubjectlist.get(j).getAdvise());
                if (isItemChecked1(j)) {
                    viewHolder.option1.setChecked(true);
                } else {
                    viewHolder.option1.setChecked(false);
                }
            }
            // A RadioButton click by itself only ever checks the button, so the stored flag is
            // flipped and the adapter redraws the row from it, which lets a second tap uncheck it.
            viewHolder.option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNumber == 1) {
                        if (isItemChecked(j)) {
                            setItemChecked(j, false);
                        } else {
                            setItemChecked(j, true);
                        }
                        // Only the adapter whose set changed is notified; the other list's toggles
                        // stay as they were.
                        mContentAdapter.notifyDataSetChanged();
                    }
                    if (mNumber == 2) {
                        if (isItemChecked1(j)) {
                            setItemChecked1(j, false);
                        } else {
                            setItemChecked1(j, true);
                        }
                        mContentAdapter1.notifyDataSetChanged();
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
     * Each helper pair reads or writes one list's selection set; the compare button and the
     * adapters both go through them.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        // Returns false for any position that was never set, so rows start unchecked and
        // uncounted.
        return mSelectedPositions.get(position);
    }

    private void setItemChecked1(int position, boolean isChecked) {
        mSelectedPositions1.put(position, isChecked);
    }

    private boolean isItemChecked1(int position) {
        return mSelectedPositions1.get(position);
    }
}
