/*
 * Loads a list of option titles from the server, shows the same titles in seven four-column grids,
 * and lets the user toggle each cell in each grid separately. onCreate runs initData, which reads
 * the "id" extra and sends a GET tagged REQUEST_GOOD, and then initView, which builds the grids
 * and their click handlers. When the options reply arrives, onSucceed fills arrayList, which all
 * seven adapters share, and refreshes every grid. Each grid's click handler toggles only its own
 * SparseBooleanArray. The title bar's submit button counts the checked cells across all seven
 * arrays and posts the id with the checked and unchecked totals, tagged REQUEST_Add. A reply with
 * code 0 closes the screen with result 1001.
 */
package com.fenrevik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevik.R;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.entity.OptionInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.adapter.MyAdapter;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcludeActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {

    /**
     * Request codes passed to CallServer and matched again in onSucceed to tell replies apart;
     * REQUEST_GOOD tags the options fetch.
     */
    private static final int REQUEST_GOOD = 300;

    /**
     * Tags the submit request whose reply decides whether the screen closes.
     */
    private static final int REQUEST_Add = 900;
    private WebView show;

    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitleBarIvRight;
    /**
     * Parsed from the launching intent in initData and sent as "id" in the submit body.
     */
    private int id = 0;

    private ListView listView1;
    private ListView listView2;


    /**
     * Holds the full parsed option beans; only their titles go into arrayList for display.
     */
    private List<OptionInfo.DataBean> mOptionlist = new ArrayList<>();

    private String[] smallstrs = {"a", "b", "c", "d"};
    private ArrayAdapter<String> smallAdapter;

    /**
     * The single list instance handed to all seven adapters, so it is refilled in place rather
     * than replaced, and then each adapter is notified.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private MyAdapter myAdapter;
    private MyAdapter myAdapter1;
    private MyAdapter myAdapter2;
    private MyAdapter myAdapter3;
    private MyAdapter myAdapter4;
    private MyAdapter myAdapter5;
    private MyAdapter myAdapter6;

    // 保存当前被选中的item Position
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * One selection map per grid, keyed by adapter position; the suffix matches the adapter and
     * helper methods of the same grid, and positions never set read as false.
     */
    private SparseBooleanArray mSelectedPositions1 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions2 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions3 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions4 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions5 = new SparseBooleanArray();
    private SparseBooleanArray mSelectedPositions6 = new SparseBooleanArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exclude_detail);

        initData();
        initView();
    }


    private void initData() {
        // Precondition: the intent must carry "id" as a decimal string, because Integer.parseInt
        // throws NumberFormatException on null or non-numeric text.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        Request<String> request = NoHttp.createStringRequest("https://www.backend.example/wxapi/getoption", RequestMethod.GET);
        // The token saved in shared preferences under "token" is sent as the authorization header;
        // the submit request sends it the same way.
        request.setHeader("authorization", SharePreferenceUtil.getString(ExcludeActivity.this, "token"));
        // The reply comes back through this activity's onSucceed or onFailed with what ==
        // REQUEST_GOOD.
        CallServer.getInstance().add(this, REQUEST_GOOD, request, this, true, true);

    }

    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitleBarIvRight = findViewById(R.id.common_titleBar_tv_right);
        mTitleBarTvTitle.setText("内容详情");

        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns result 1001 with an empty intent, the same code a successful submit
                // returns, so the caller cannot tell the two apart by code alone.
                Intent intent = new Intent();
                setResult(1001, intent);
                finish();
            }
        });

        mTitleBarIvRight.setText("提交");
        mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计七组中被选中的项数，其余为未选中数
                int number1 = 0;
                // For each title index, checks that index in all seven grids. Example: with 5
                // titles, grid 0 has positions 1 and 3 checked and grid 4 has position 0 checked,
                // so number1 = 3.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (isItemChecked(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked1(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked2(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked3(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked4(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked5(i)) {
                        number1 = number1 + 1;
                    }
                    if (isItemChecked6(i)) {
                        number1 = number1 + 1;
                    }
                }
                // Seven is the number of grids, so every cell not counted as checked counts as
                // unchecked; continuing the example, 7 * 5 - 3 = 32.
                int number2 = 7 * arrayList.size() - number1;
                // Prints the checked total to standard output only.
                System.out.println("总数：" + number1);
                Request<String> request = NoHttp.createStringRequest("https://www.backend.example/wxapi/edit1", RequestMethod.POST);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Body keys are id, number3 for the checked count and number4 for the
                    // unchecked count; if a put fails, the exception is only printed and the
                    // request is still sent with whatever keys were added.
                    jsonObject.put("id", id);
                    jsonObject.put("number3", number1);
                    jsonObject.put("number4", number2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                request.setDefineRequestBodyForJson(jsonObject);
                request.setHeader("authorization", SharePreferenceUtil.getString(ExcludeActivity.this, "token"));
                // The reply is handled in the REQUEST_Add branch of onSucceed.
                CallServer.getInstance().add(ExcludeActivity.this, REQUEST_Add, request, ExcludeActivity.this, true, true);

            }
        });


        RecyclerView recyclerView = findViewById(R.id.recycleview);
        // Every grid uses four columns, so the titles wrap into rows of four.
        recyclerView.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView1 = findViewById(R.id.recycleview1);
        recyclerView1.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView2 = findViewById(R.id.recycleview2);
        recyclerView2.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView3 = findViewById(R.id.recycleview3);
        recyclerView3.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView4 = findViewById(R.id.recycleview4);
        recyclerView4.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView5 = findViewById(R.id.recycleview5);
        recyclerView5.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));
        final RecyclerView recyclerView6 = findViewById(R.id.recycleview6);
        recyclerView6.setLayoutManager(new GridLayoutManager(ExcludeActivity.this, 4));

        // The adapter is assigned to its field inside the call so that the listener below and
        // onSucceed can reach it later.
        recyclerView.setAdapter(myAdapter = new MyAdapter(arrayList, this));
        myAdapter.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                // Gives the clicked position to the adapter and redraws the whole grid before the
                // selection map is updated.
                myAdapter.setmPosition(position);
                myAdapter.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked(position, true);
                }

            }
        });

        // Grids 1 through 6 repeat the same pattern, each tied to the adapter field, selection map
        // and helper methods with its own suffix, so a click in one grid never changes another
        // grid's count.
        recyclerView1.setAdapter(myAdapter1 = new MyAdapter(arrayList, this));
        myAdapter1.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter1.setmPosition(position);
                myAdapter1.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked1(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked1(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked1(position, true);
                }

            }
        });

        recyclerView2.setAdapter(myAdapter2 = new MyAdapter(arrayList, this));
        myAdapter2.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter2.setmPosition(position);
                myAdapter2.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked2(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked2(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked2(position, true);
                }

            }
        });

        recyclerView3.setAdapter(myAdapter3 = new MyAdapter(arrayList, this));
        myAdapter3.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter3.setmPosition(position);
                myAdapter3.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked3(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked3(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked3(position, true);
                }

            }
        });

        recyclerView4.setAdapter(myAdapter4 = new MyAdapter(arrayList, this));
        myAdapter4.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter4.setmPosition(position);
                myAdapter4.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked4(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked4(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked4(position, true);
                }

            }
        });

        recyclerView5.setAdapter(myAdapter5 = new MyAdapter(arrayList, this));
        myAdapter5.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter5.setmPosition(position);
                myAdapter5.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked5(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked5(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked5(position, true);
                }

            }
        });

        recyclerView6.setAdapter(myAdapter6 = new MyAdapter(arrayList, this));
        myAdapter6.setGetListener(new MyAdapter.GetListener() {
            @Override
            public void onClick(int position) {
                myAdapter6.setmPosition(position);
                myAdapter6.notifyDataSetChanged();
                // 设置Checked状态
                if (isItemChecked6(position)) {
                    // 如果已经是checked状态， 点击后就取消对号，即设置为false
                    setItemChecked6(position, false);
                } else {
                    // 如果不是checked状态，点击后就选中改Position，即设置为true
                    setItemChecked6(position, true);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onStart(int what) {

    }

    /**
     * Routes each successful reply by the request code it was sent with; other codes fall through
     * with no action.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case REQUEST_GOOD:

                // Parses the body into OptionInfo with Gson; getData() supplies the option beans.
                OptionInfo optionInfo = new Gson().fromJson(response.get(), OptionInfo.class);
                // Clearing before adding means a repeated options reply replaces the lists instead
                // of appending to them.
                mOptionlist.clear();
                mOptionlist.addAll(optionInfo.getData());
                // Titles keep the server's order, so position i in every grid refers to
                // mOptionlist.get(i).
                arrayList.clear();
                for (int i = 0; i < optionInfo.getData().size(); i++) {
                    arrayList.add(optionInfo.getData().get(i).getTitle());
                }
                // All seven adapters read arrayList, so each one has to be notified. These calls
                // require that initView has already created the adapters; it does so inside
                // onCreate, right after the request is queued.
                myAdapter.notifyDataSetChanged();
                myAdapter1.notifyDataSetChanged();
                myAdapter2.notifyDataSetChanged();
                myAdapter3.notifyDataSetChanged();
                myAdapter4.notifyDataSetChanged();
                myAdapter5.notifyDataSetChanged();
                myAdapter6.notifyDataSetChanged();

                break;

            case REQUEST_Add:
                // Code 0 shows the server message, sets result 1001 and closes the screen. Any
                // other code shows the message and keeps the screen open with the selections
                // intact, so the user can submit again.
                MessgeInfo info = new Gson().fromJson(response.get(), MessgeInfo.class);
                int code = info.getCode();
                String msg = info.getMsg();
                if (code == 0) {
                    ToastUtil.show(this, msg);
                    Intent intent1 = new Intent();
                    setResult(1001, intent1);
                    finish();
                } else {
                    ToastUtil.show(this, msg);
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    /**
     * Sets the ListView's height so that all rows fit without scrolling: it adds up each row's
     * measured height, then adds 20 plus one divider height between each pair of rows. Example: 3
     * rows of 50 px with a 2 px divider give 150 + 20 + 2 * 2 = 174. A list with no adapter is
     * left unchanged.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + 20 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Stores an explicit true or false, so a cell that was toggled twice keeps a false entry,
     * which counts the same as a missing one.
     */
    private void setItemChecked(int position, boolean checked) {
        mSelectedPositions.put(position, checked);
    }

    /**
     * SparseBooleanArray.get returns false for a key that was never put, so unclicked cells count
     * as unchecked.
     */
    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private void setItemChecked1(int position, boolean checked) {
        mSelectedPositions1.put(position, checked);
    }

    private boolean isItemChecked1(int position) {
        return mSelectedPositions1.get(position);
    }

    private void setItemChecked2(int position, boolean checked) {
        mSelectedPositions2.put(position, checked);
    }

    private boolean isItemChecked2(int position) {
        return mSelectedPositions2.get(position);
    }

    private void setItemChecked3(int position, boolean checked) {
        mSelectedPositions3.put(position, checked);
    }

    private boolean isItemChecked3(int position) {
        return mSelectedPositions3.get(position);
    }

    private void setItemChecked4(int position, boolean checked) {
        mSelectedPositions4.put(position, checked);
    }

    private boolean isItemChecked4(int position) {
        return mSelectedPositions4.get(position);
    }

    private void setItemChecked5(int position, boolean checked) {
        mSelectedPositions5.put(position, checked);
    }

    private boolean isItemChecked5(int position) {
        return mSelectedPositions5.get(position);
    }

    private void setItemChecked6(int position, boolean checked) {
        mSelectedPositions6.put(position, checked);
    }

    private boolean isItemChecked6(int position) {
        return mSelectedPositions6.get(position);
    }

}
