/*
 * Builds the app's home screen: a title bar, a header with a banner pager and a ten-item shortcut
 * grid, and below them a pull-to-refresh list that shows either news rows or course rows,
 * depending on the checked radio button. Three GET requests go out through CallServer, each with
 * its own what code, and onSucceed routes each reply by that code: list pages, the user record and
 * the app version info. The field type is shared by the list requests, the reply parser, the
 * adapter and the row click handler, so it must be set before a list request is sent. When the
 * server's version differs from the app's, an update is offered, and the downloaded APK goes to
 * the system installer only after its package name and signatures match this app's.
 */
package com.fenrevik.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.common.NswhApplication;
import com.fenrevik.entity.GoodsInfo;
import com.fenrevik.entity.HomeGridInfo;
import com.fenrevik.entity.NewsInfo;
import com.fenrevik.entity.UpdataInfo;
import com.fenrevik.entity.UserCourseInfo;
import com.fenrevik.entity.UserDetailInfo;
import com.fenrevik.listener.ViewPagerListener;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.activity.AboutActivity;
import com.fenrevik.ui.activity.AuthActivity;
import com.fenrevik.ui.activity.CourseActivity;
import com.fenrevik.ui.activity.List110Activity;
import com.fenrevik.ui.activity.List14Activity;
import com.fenrevik.ui.activity.List26Activity;
import com.fenrevik.ui.activity.List86Activity;
import com.fenrevik.ui.activity.LoginActivity;
import com.fenrevik.ui.activity.NewsActivity;
import com.fenrevik.ui.activity.NewsListActivity;
import com.fenrevik.ui.activity.QRActivity;
import com.fenrevik.ui.activity.SearchActivity;
import com.fenrevik.ui.adapter.BannerPagerAdapter;
import com.fenrevik.ui.adapter.GridAdapter;
import com.fenrevik.ui.adapter.ViewPageAdapter;
import com.fenrevik.ui.base.BaseFragment;
import com.fenrevik.ui.widget.Indicator;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.StatusBarUtil;
import com.fenrevik.util.ToastUtil;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.StorageSpaceNotEnoughError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the HttpListener for every request it sends, so onSucceed and onFailed receive all
 * replies and tell them apart by the what code passed to CallServer.add.
 */
public class HomeFragment extends BaseFragment implements HttpListener<String> {


    /**
     * City name view from the title bar; it is looked up in initTitlebar, and nothing else in this
     * class sets its text.
     */
    private TextView mCityName;

    /**
     * What code for every list request (first page, pull-down and pull-up); onSucceed parses its
     * reply as news or courses according to type.
     */
    private static final int GOOD_REQUEST = 1;

    /**
     * Request code given to the QR scanner, checked in onActivityResult to pick out the scan
     * result.
     */
    private static final int SCAN_QR_REQUEST = 103;//二维码扫码

    /**
     * What code for the user-info request; its reply decides whether useid gets filled or login is
     * opened.
     */
    private static final int GET_USER = 2;
    /**
     * Request code for LoginActivity; onActivityResult reloads all data only when that screen
     * returns result code 1002.
     */
    private static final int LOGIN_REQUEST_CODE = 100;//登陆

    private static final int PERMISSION_CAMERA_REQUEST_CODE = 0x12;//权限请求（相机）
    /**
     * 0x320 equals 800, the literal that onRequestPermissionsResult checks before starting the APK
     * download.
     */
    private static final int REQUEST_WRITE = 0x320;//写存储卡权限

    /**
     * What code for the version-info request, whose reply may open the update dialog.
     */
    private static final int GET_AndroidInfo = 400;//APP信息

    private View mView;

    /**
     * Declared but not assigned anywhere in this class.
     */
    private LinearLayout mFilmLayout;
    //头部
    private View headView;

    //头条、课程
    private RadioGroup rg_type;

    private ViewPager bannerPager;
    private Indicator bannerIndicator;

    /**
     * Drawable ids handed to BannerPagerAdapter; the banner shows one page per entry, so two pages
     * here.
     */
    private int[] imgRes = {

            R.drawable.b1,
            R.drawable.b2,


    };


    /**
     * Created on the thread that builds the fragment; the install-permission toast in the download
     * listener uses its own main-looper Handler instead.
     */
    private Handler mHandler = new Handler();


    /**
     * Shortcut grid items, capped at ten by initData; the grid click handler has a branch for
     * positions 0 to 9 only.
     */
    private List<HomeGridInfo> pageOneData = new ArrayList<>();
    /**
     * Pages of the header ViewPager; initViews adds only the grid page, so the pager has a single
     * page.
     */
    private List<View> mViewList = new ArrayList<>();

    /**
     * Not read by any method in this class.
     */
    private List<GoodsInfo.ResultBean.GoodlistBean> mGoodlist = new ArrayList<GoodsInfo.ResultBean.GoodlistBean>();


    //头条、课程
    private List<NewsInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Course rows used when type is 2; onSucceed clears the other list on each reply, so only one
     * of these two lists holds rows at a time.
     */
    private List<UserCourseInfo.DataBean.RecordsBean> mCourselist = new ArrayList<>();
    /**
     * One adapter serves both lists and picks between them by type on every call.
     */
    private ContentAdapter mContentAdapter;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;

    //刷新控制器
    private boolean isRefreshing = false;
    /**
     * Next page number for pull-up loading; onSucceed resets it to 1 when a first-page reply
     * arrives and bumps it after each reply.
     */
    private int currentPage = 1;


    //下载地址
    private String downurl = "";


    //用户id
    private String useid = "";


    /**
     * initData runs before initViews, so pageOneData is filled before GridAdapter reads it and
     * mListRequest is set before the radio listener can cancel it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Switches the status bar to light mode and then tints it with colorPrimaryDark.
        StatusBarUtil.StatusBarLightMode(getActivity());
        StatusBarUtil.setStatusBarColor(getActivity().getWindow(), getResources().getColor(R.color.colorPrimaryDark), false);
        // Inflated with a null parent, so the layout params of the root element are not applied
        // against the container.
        mView = inflater.inflate(R.layout.fragment_home, null);
        initData();
        initViews(mView);
        return mView;
    }

    /**
     * 0 and 1 select news lists and 2 selects courses; set by the radio listener and read by the
     * adapter, the row click handler and onSucceed.
     */
    private int type = 0;
    /** The last list request sent; a type switch cancels it, so its reply is never read as the new type's. */
    private Request<String> mListRequest;

    /**
     * Fills the grid data and sends the list, user-info and version-info requests. Besides first
     * creation, it runs again after a cancelled QR scan and after a login that returns 1002, so
     * all three requests repeat each time.
     */
    private void initData() {


        //1栏目
        String[] title = getResources().getStringArray(R.array.home_bar_labels);
        // Icons are matched to titles by index; getResourceId gives 0 where the icon array has no
        // entry at that index.
        TypedArray array = getResources().obtainTypedArray(R.array.home_bar_icon);
        // Cleared first because initData runs again after login or a cancelled scan; without this
        // the grid data would double.
        pageOneData.clear();
        for (int i = 0; i < title.length; i++) {
            // Titles past the tenth are dropped, matching the ten positions handled by the grid
            // click listener.
            if (i < 10) {
                pageOneData.add(new HomeGridInfo(array.getResourceId(i, 0), title[i]));
            }
        }
        // The typed array must be recycled after use, and here that happens only after every icon
        // id has been read.
        array.recycle();



        //加载新闻列表

        // Loads the list of the checked radio (type), so a reload keeps radio and rows in agreement.
        String url = type == 2 ? "https://www.portal-site.example/wxapi/list?classid=109"
                : type == 1 ? "https://www.portal-site.example/wxapi/newnews" : "https://www.portal-site.example/wxapi/list?classid=148";
        // First page of the list selected by type, with no page parameter; the reply's current
        // field drives the paging in onSucceed.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Remembered so the radio listener can cancel this request if the user switches type
        // before it answers.
        mListRequest = request;
        CallServer.getInstance().add(getActivity(), GOOD_REQUEST, request, HomeFragment.this, true, false);

        //用户信息

        Request<String> userrequest = NoHttp.createStringRequest("https://www.portal-site.example/wxapi/userinfo", RequestMethod.GET);
        // The stored token is sent as the authorization header; a reply with a non-zero code sends
        // the user to login.
        userrequest.setHeader("authorization", SharePreferenceUtil.getString(getActivity(),"token"));
        CallServer.getInstance().add(getActivity(), GET_USER, userrequest, HomeFragment.this, true, false);

        //APP信息
        Request<String> androidrequest = NoHttp.createStringRequest("https://www.portal-site.example/wxapi/getAndroidInfo", RequestMethod.GET);
        // The app-info reply has no login header; onSucceed compares its version to the installed
        // one.
        CallServer.getInstance().add(getActivity(), GET_AndroidInfo, androidrequest, HomeFragment.this, true, false);

    }


    /**
     * Builds the title bar, banner, shortcut grid, type radio group and the pull-to-refresh list
     * with the header attached, and wires their click and refresh listeners.
     */
    private void initViews(View view) {

        initTitlebar(view.findViewById(R.id.home_titlebar));

        mRefreshListView = view.findViewById(R.id.home_pull_to_refresh_listView);
        // Sets the mode to PULL_FROM_END, which is the pull-up load-more gesture served by
        // onPullUpToRefresh with a page number.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载模式


        // The header view holds the banner, the grid pager and the radio group, and is later added
        // as a ListView header so it scrolls with the rows.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_head_page, null);
        //banner
        View headViewBanner = headView.findViewById(R.id.home_head_include_banner);
        bannerPager = headViewBanner.findViewById(R.id.home_banner_pager);
        bannerIndicator = headViewBanner.findViewById(R.id.home_banner_indicator);
        // Child fragment manager, since the banner pages are fragments nested in this fragment.
        bannerPager.setAdapter(new BannerPagerAdapter(getChildFragmentManager(), imgRes));
        // Moves the indicator as the banner page changes.
        bannerPager.addOnPageChangeListener(new ViewPagerListener(bannerIndicator));


        //头部ViewPager，页面中为GridView
        ViewPager headPager = headView.findViewById(R.id.home_head_pager);


        View oneView = LayoutInflater.from(getActivity()).inflate(R.layout.home_gridview, null);
        final GridView gridView = oneView.findViewById(R.id.home_gridView);
        // Reads pageOneData, which initData has already filled.
        GridAdapter pageOneGridAdapter = new GridAdapter(getActivity(), pageOneData);
        gridView.setAdapter(pageOneGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions 0 to 3 need a login: an empty useid opens LoginActivity for a result,
                // otherwise the matching list activity opens with its id.
                if (position == 0) {
                    if(TextUtils.isEmpty(useid)){//未登录
                        Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(loginIntent,LOGIN_REQUEST_CODE);
                    }else {
                        bundle.putInt("id", 14);
                        openActivity(List14Activity.class, bundle);
                    }
                } else if (position == 1) {
                    if(TextUtils.isEmpty(useid)){//未登录
                        Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(loginIntent,LOGIN_REQUEST_CODE);
                    }else {
                        bundle.putInt("id", 26);
                        openActivity(List26Activity.class, bundle);
                    }
                } else if (position == 2) {

                    if(TextUtils.isEmpty(useid)){//未登录
                        Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(loginIntent,LOGIN_REQUEST_CODE);
                    }else {
                        bundle.putInt("id", 86);
                        openActivity(List86Activity.class, bundle);
                    }


                } else if (position == 3) {

                    if(TextUtils.isEmpty(useid)){//未登录
                        Intent loginIntent=new Intent(getActivity(),LoginActivity.class);
                        startActivityForResult(loginIntent,LOGIN_REQUEST_CODE);
                    }else {
                        bundle.putInt("id", 110);
                        openActivity(List110Activity.class, bundle);
                    }

                } else if (position == 4) {
                    // Positions 4 to 9 open without a login check, each passing a fixed id to
                    // NewsListActivity or AboutActivity.
                    bundle.putInt("id", 54);
                    openActivity(NewsListActivity.class, bundle);
                } else if (position == 5) {
                    bundle.putInt("id", 61);
                    openActivity(NewsListActivity.class, bundle);
                } else if (position == 6) {
                    bundle.putInt("id", 67);
                    openActivity(NewsListActivity.class, bundle);
                } else if (position == 7) {
                    bundle.putInt("id", 81);
                    openActivity(NewsListActivity.class, bundle);
                } else if (position == 8) {

                    bundle.putInt("id", 10);
                    openActivity(AboutActivity.class, bundle);
                } else if (position == 9) {
                    bundle.putInt("id", 144);
                    openActivity(AboutActivity.class, bundle);
                }
            }
        });


        // Checks the first radio before initListener attaches the listener, so this initial check
        // sends no request; initData already loaded type 0.
        rg_type = headView.findViewById(R.id.rg_type);
        //initialize
        rg_type.check(R.id.rb_commf1);


        initListener();

        // The grid page becomes the only page of the header pager.
        mViewList.add(oneView);


        ViewPageAdapter headPageAdapter = new ViewPageAdapter(mViewList);
        headPager.setAdapter(headPageAdapter);


        // The inner ListView takes the header; the PullToRefreshListView wrapper takes the
        // adapter.
        mListView = mRefreshListView.getRefreshableView();
        mListView.addHeaderView(headView);//添加到ListView中
        mListView.setHeaderDividersEnabled(false);//禁用 HeaderView 分割线




        // Stored in the adapter, while the row click handler below uses a fixed offset of 2
        // instead.
        int mHeaderCount = mListView.getHeaderViewsCount();

        mContentAdapter = new ContentAdapter(getActivity(), mContentlist, mCourselist, mHeaderCount);
        mRefreshListView.setAdapter(mContentAdapter);


        // Click positions count the header rows, and the handler subtracts 2: for example position
        // 2 is row 0 and position 5 is row 3.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Rejects clicks on header rows and any position past the end of the list shown
                // for the current type, so get() below cannot go out of range.
                if (position - 2 < 0 || position - 2 >= (type < 2 ? mContentlist.size() : mCourselist.size())) {
                    return;
                }
                // Types 0 and 1 open a news article by its id, and type 2 opens a course by its
                // id.
                if (type < 2) {

                    Bundle bundle=new Bundle();

                    bundle.putInt("id",mContentlist.get(position-2).getId());

                    openActivity(NewsActivity.class,bundle);
                } else {

                    System.out.println("id："+position);

                    Bundle bundle=new Bundle();
                    bundle.putInt("id",mCourselist.get(position-2).getId());
                    openActivity(CourseActivity.class,bundle);

                }
                System.out.println(type);


            }
        });


        // Both refresh callbacks set isRefreshing so that the next reply ends the refresh
        // indicator, and both store the new request in mListRequest.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;

                Request<String> request;

                String requestUrl = "";
                // Same URL choice as in initData, with no page parameter.
                if (type == 0) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=148";
                } else if (type == 1) {
                    requestUrl = "https://www.portal-site.example/wxapi/newnews";
                } else if (type == 2) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=109";
                }

                request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
                mListRequest = request;
                CallServer.getInstance().add(getActivity(), GOOD_REQUEST, request, HomeFragment.this, true, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up adds page=currentPage to the URL for the current type.
                isRefreshing = true;


                Request<String> request;

                String requestUrl = "";
                // Example: after a first-page reply with pages 3 and current 1, currentPage is 2,
                // so this requests page 2; that reply lifts currentPage to 3.
                if (type == 0) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=148&page=" + currentPage;

                } else if (type == 1) {
                    requestUrl = "https://www.portal-site.example/wxapi/newnews?page=" + currentPage;

                } else if (type == 2) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=109&page=" + currentPage;
                }
                request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
                mListRequest = request;
                CallServer.getInstance().add(getActivity(), GOOD_REQUEST, request, HomeFragment.this, true, false);


            }
        });
    }






    /**
     * Attaches the radio listener: each change sets type, cancels the pending list request and
     * loads page one for the new type.
     */
    private void initListener() {
        //头条、课程选项
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the checked radio id to type; an unknown id falls back to 0, the same as
                // the first radio.
                switch (checkedId) {
                    case R.id.rb_commf1:
                        type = 0;

                        break;
                    case R.id.rb_commf2:
                        type = 1;

                        break;
                    case R.id.rb_commf3:
                        type = 2;

                        break;
                    default:
                        type = 0;
                        break;
                }

                // The URL table here matches the one in initData and the pull-down handler; all
                // three must change together.
                Request<String> request;

                String requestUrl = "";
                if (type == 0) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=148";
                } else if (type == 1) {
                    requestUrl = "https://www.portal-site.example/wxapi/newnews";
                } else if (type == 2) {
                    requestUrl = "https://www.portal-site.example/wxapi/list?classid=109";
                }

                request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
                // Cancelled before the new request goes out so that a late reply for the old type
                // is not parsed under the new type, which would put news data into the course
                // parser or the reverse.
                mListRequest.cancel();
                mListRequest = request;
                CallServer.getInstance().add(getActivity(), GOOD_REQUEST, request, HomeFragment.this, true, true);

            }
        });

    }


    /**
     * Wires the title bar: location opens AboutActivity with id 149, search opens SearchActivity
     * with catid 0, and the scan icon starts the QR scanner or asks for the camera permission
     * first.
     */
    private void initTitlebar(View view) {

        LinearLayout mLocationLayout = view.findViewById(R.id.titleBar_location_lay);
        mCityName = view.findViewById(R.id.titleBar_city_name);

        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("id", 149);
                openActivity(AboutActivity.class, bundle);



            }
        });
        LinearLayout mSearchLayout = view.findViewById(R.id.titleBar_search_ll);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("catid", 0);
                openActivity(SearchActivity.class, bundle);
            }
        });
        ImageView mScanImg = view.findViewById(R.id.titleBar_scan_img);
        mScanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With the camera permission already granted the scan starts at once; otherwise
                // the scan is started from onRequestPermissionsResult once the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    // Built for this fragment, so the scan result comes back to this fragment's
                    // onActivityResult under SCAN_QR_REQUEST.
                    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(HomeFragment.this);
                    // QR codes only, scanned by QRActivity with camera 0 and returned under
                    // SCAN_QR_REQUEST.
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);//二维码
                    integrator.setCaptureActivity(QRActivity.class);
                    integrator.setPrompt("请扫描二维码");
                    integrator.setCameraId(0);
                    integrator.setRequestCode(SCAN_QR_REQUEST);
                    integrator.initiateScan();

                } else {
                    //申请权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST_CODE);
                }

            }
        });

    }

    /**
     * Handles the QR scan result and the login result; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("首页："+requestCode);
        if (requestCode == SCAN_QR_REQUEST) {//二维码

            // Cancelling the scan runs initData, which sends all three requests again.
            if (resultCode == Activity.RESULT_CANCELED) {

                initData();
            } else {
                // parseActivityResult gives null when it cannot read a result, which leads to the
                // failure toast.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

                if (scanResult != null) {


                    String resultString = scanResult.getContents();

                    // The scanned text is passed as the url extra to AuthActivity without any
                    // check here.
                    Intent authinent = new Intent(getActivity(), AuthActivity.class);


                    authinent.putExtra("url", resultString);
                    startActivity(authinent);


                } else {
                    ToastUtil.show(getActivity(), "解析失败");
                }


            }
        } else if(requestCode == LOGIN_REQUEST_CODE){
           // Only result code 1002 from login reloads, which refreshes useid and the list; any
           // other result leaves the state as it was.
           if(resultCode==1002){
               System.out.println("首页回调");
               initData();
           }
        }

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * No action needed when a request starts.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Routes every reply by its what code after ending any refresh in progress.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Shared by all three what codes, so whichever reply comes first after a pull ends the
        // refresh indicator.
        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
        }


        switch (what) {

            case GOOD_REQUEST:
                //最新消息
                Gson gson = new Gson();

                System.out.println("current:" + response.get());


                // Types 0 and 1 parse as NewsInfo and type 2 as UserCourseInfo, so type must still
                // match the request that produced this reply.
                if (type < 2) {

                    // Clears the course list so the adapter, which picks its list by type, never
                    // shows rows left from the other type.
                    mCourselist.clear();
                    NewsInfo newsInfo = gson.fromJson(response.get(), NewsInfo.class);
                    // An empty or unparsable body stops here; the list cleared above is not yet
                    // notified.
                    if (newsInfo == null || newsInfo.getData() == null) {
                        break;
                    }
                    List<NewsInfo.DataBean.RecordsBean> records = newsInfo.getData().getRecords();
                    int pages = newsInfo.getData().getPages();
                    int current = newsInfo.getData().getCurrent();
                    newsInfo.getData().getTotal();
                    // A reply for page 1 replaces the list; later pages append to it.
                    if (current == 1) {
                        mContentlist.clear();
                        currentPage = 1;
                    }
                    // Example: pages 3, current 1 gives currentPage 2; current 3 gives 4. Only a
                    // current above pages leaves currentPage unchanged.
                    if (pages >= current) {
                        currentPage++;
                    }
                    mContentlist.addAll(records);
                    mContentAdapter.notifyDataSetChanged();
                } else {


                    // Mirror of the news branch: clears the news list and then pages through
                    // courses with the same rules.
                    mContentlist.clear();
                    UserCourseInfo courseInfo = gson.fromJson(response.get(), UserCourseInfo.class);
                    if (courseInfo == null || courseInfo.getData() == null) {
                        break;
                    }

                    List<UserCourseInfo.DataBean.RecordsBean> records = courseInfo.getData().getRecords();
                    int pages = courseInfo.getData().getPages();
                    int current = courseInfo.getData().getCurrent();
                    courseInfo.getData().getTotal();
                    if (current == 1) {
                        mCourselist.clear();
                        currentPage = 1;
                    }
                    if (pages >= current) {
                        currentPage++;
                    }
                    mCourselist.addAll(records);
                    System.out.println("aaa");
                    System.out.println(mCourselist.size());
                    mContentAdapter.notifyDataSetChanged();

                }

                break;

            case GET_USER://用户信息请求结果

                // A code of 0 means logged in; useid then holds the user id that unlocks grid
                // positions 0 to 3.
                UserDetailInfo userDetailInfo = new Gson().fromJson(response.get(), UserDetailInfo.class);

                // Any non-zero code is treated as not logged in and opens login.
                if (userDetailInfo.getCode() != 0) {

                    // Opening login for the result lets onActivityResult reload once login returns
                    // 1002.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                } else {

                    useid = userDetailInfo.getData().getId();
                }


                break;
            case GET_AndroidInfo:

                Gson androidjson = new Gson();

                System.out.println("结果:" + response.get());
                // Parses the version reply and offers the update whenever the server version
                // string is not equal to the installed app's version code.
                UpdataInfo info = androidjson.fromJson(response.get(), UpdataInfo.class);
                System.out.println("数据库获取:" + info.getData().getVersion());
                System.out.println("当前版本:" + NswhApplication.getAppContext().getAppVersionCode());

                if(!info.getData().getVersion().equals(NswhApplication.getAppContext().getAppVersionCode())){
                    // Saved in a field because the download may start later from
                    // onRequestPermissionsResult, after the dialog callback has returned.
                    downurl=info.getData().getUpdateurl();
                    final AlertDialogUtils alertDialogUtils=AlertDialogUtils.getInstance();
                    // The dialog is shown through a static call, while the button listener is set
                    // on the instance returned by getInstance.
                    AlertDialogUtils.showUpdateDialog(getActivity(),info.getData().getUpdatemsg());
                    alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // From API 23 the storage permission is checked at runtime; if missing
                            // it is requested with REQUEST_WRITE, and the download starts in
                            // onRequestPermissionsResult once granted.
                            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                                if(ContextCompat.checkSelfPermission(getActivity(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                                    //申请权限
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
                                }else {
                                    // Saves nswh.apk in the external storage root; the download's
                                    // what code is 600 and its progress and finish go to
                                    // downloadListener.
                                    DownloadRequest request=NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(),"nswh.apk",true,false);
                                    NoHttp.getDownloadQueueInstance().add(600,request,downloadListener);
                                }
                            }else{
                                DownloadRequest request=NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(),"nswh.apk",true,false);
                                NoHttp.getDownloadQueueInstance().add(600,request,downloadListener);
                            }



                        }

                        @Override
                        public void onNegativeButtonClick(AlertDialog dialog) {
                            dialog.dismiss();

                        }
                    });
                }
                break;


        }
    }

    /**
     * Only failures during a pull show a toast; a failed first load, user-info or version request
     * passes silently.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

        if (isRefreshing) {
            mRefreshListView.onRefreshComplete();
            isRefreshing = false;
            ToastUtil.show(getActivity(), "刷新失败");
        }


    }


    /**
     * Backs the home list with either news rows or course rows; every method decides by the
     * enclosing fragment's type, so counts and rows change as soon as type changes.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Holds the same list objects as the fragment, so the fragment's clear and addAll calls
         * show here after notifyDataSetChanged.
         */
        private List<NewsInfo.DataBean.RecordsBean> mNewslist;
        private List<UserCourseInfo.DataBean.RecordsBean> mCourselist;
        /**
         * Stored but not read by any method of this adapter.
         */
        private int mHeaderCount;//HeaderView的数量

        public ContentAdapter(Context context, List<NewsInfo.DataBean.RecordsBean> mNewslist, List<UserCourseInfo.DataBean.RecordsBean> mCourselist, int count) {

            this.mContext = context;
            this.mNewslist = mNewslist;
            this.mCourselist = mCourselist;
            this.mHeaderCount = count;
        }

        @Override
        public int getCount() {
            System.out.println("type:" + type);
            // The count comes from the list that matches type, the same choice getItem and getView
            // make.
            if (type < 2) {
                return mNewslist.size();
            } else {
                return mCourselist.size();
            }


        }

        @Override
        public Object getItem(int position) {
            if (type < 2) {
                return mNewslist.get(position);
            } else {
                return mCourselist.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("Dtype:" + type);
            // Inflates a new row on each call and does not reuse convertView, so a recycled row of
            // the other layout is never bound after the type switches.
            if (type < 2) {

                ViewHolder holder = new ViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_img_list, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.imgurls = view.findViewById(R.id.iv_icon);
                holder.writer = view.findViewById(R.id.tv_writer);
                holder.click = view.findViewById(R.id.tv_click);
                holder.mp4ico = view.findViewById(R.id.mp4ico);
                view.setTag(holder);
                holder.title.setText(mNewslist.get(position).getTitle());
                holder.writer.setText(mNewslist.get(position).getRealname());
                holder.click.setText(mNewslist.get(position).getClick() + "次阅读");
                // The video icon is hidden only when there is no mp4 URL; each row is new, so the
                // icon starts out visible.
                if (TextUtils.isEmpty(mNewslist.get(position).getMp4url())) {
                    holder.mp4ico.setVisibility(View.GONE);
                }
                // An image path containing "http" anywhere is used as is; any other path is
                // appended to the site root, as in "upload/a.jpg" becoming the root plus that
                // path.
                if (mNewslist.get(position).getImgurls().indexOf("http") != -1) {

                    Uri uri = Uri.parse(mNewslist.get(position).getImgurls());
                    holder.imgurls.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse("https://www.portal-site.example/" + mNewslist.get(position).getImgurls());
                    holder.imgurls.setImageURI(uri);
                }


                return view;

            } else {
                ViewHolder holder = new ViewHolder();
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_109, null);
                holder.title = view.findViewById(R.id.tv_title);
                holder.result = view.findViewById(R.id.result);
                holder.advise = view.findViewById(R.id.advise);
                holder.time = view.findViewById(R.id.tv_time);
                view.setTag(holder);

                holder.title.setText(mCourselist.get(position).getTitle());
                holder.time.setText(mCourselist.get(position).getCreateTime());


                // Keeps the first 16 characters of the start, end and join time strings; a string
                // shorter than 16 characters throws StringIndexOutOfBoundsException.
                holder.result.setText("开课时间:" + mCourselist.get(position).getStartTime().substring(0, 16) + "-" + mCourselist.get(position).getEndTime().substring(0, 16));
                holder.advise.setText("截止时间:" + mCourselist.get(position).getJoinTime().substring(0, 16));


                return view;
            }
        }

        /**
         * Fields for both row layouts; each branch of getView fills only the ones its layout has.
         */
        class ViewHolder {
            public TextView title;
            public TextView click;
            public SimpleDraweeView imgurls;
            public TextView writer;
            public ImageView mp4ico;
            public TextView time;
            public TextView advise;
            public TextView result;
        }
    }


    /**
     * A course-only adapter that reuses rows through convertView and its tag; this class does not
     * create an instance of it.
     */
    public class CourseAdapter extends BaseAdapter {

        private Context mContext;
        private List<UserCourseInfo.DataBean.RecordsBean> mCourselist;
        private int mHeaderCount;//HeaderView的数量

        public CourseAdapter(Context context, List<UserCourseInfo.DataBean.RecordsBean> mContentlist, int count) {

            this.mContext = context;
            this.mCourselist = mContentlist;
            this.mHeaderCount = count;
        }

        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when none is offered for reuse; a reused row brings its
            // holder back from the tag.
            if (convertView == null) {


                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_109, null);
                holder.title = convertView.findViewById(R.id.tv_title);//标题
                holder.result = convertView.findViewById(R.id.result);
                holder.advise = convertView.findViewById(R.id.advise);

                holder.time = convertView.findViewById(R.id.tv_time);//时间
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(mCourselist.get(position).getTitle());
            holder.time.setText(mCourselist.get(position).getCreateTime());

            // Same 16-character cut as in ContentAdapter, with the same exception on shorter
            // strings.
            holder.result.setText("开课时间:" + mCourselist.get(position).getStartTime().substring(0, 16) + "-" + mCourselist.get(position).getEndTime().substring(0, 16));
            holder.advise.setText("截止时间:" + mCourselist.get(position).getJoinTime().substring(0, 16));


            return convertView;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView advise;
            public TextView result;
        }
    }


    //下载监听
    private DownloadListener downloadListener=new DownloadListener() {

        // Drives the update download dialog: onStart builds it, onProgress updates it, onFinish
        // closes it and starts the install. onProgress uses views made in onStart, so it depends
        // on onStart running first.
        private ProgressBar pb_progress;
        private TextView tv_progress;
        private AlertDialog pd;
        private TextView tv_max;
        // Total size in bytes kept from onStart, used by onProgress to turn a percentage into
        // megabytes.
        public long allCount;
        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            System.out.println("开始下载");
            this.allCount=allCount;


            // The dialog cannot be cancelled, so it stays until onFinish dismisses it.
            pd = new AlertDialog.Builder(getActivity()).create();
            View download = getActivity().getLayoutInflater().inflate(R.layout.dialog_download, null);
            tv_progress = download.findViewById(R.id.tv_progress);
            tv_max = download.findViewById(R.id.tv_max);
            pb_progress = download.findViewById(R.id.pb_progress);
            pd.setView(download);
            DecimalFormat df = new DecimalFormat("##.##");
            // Shows the total in megabytes with at most two decimals: 3670016 bytes is 3.5 and
            // shows as 3.5M.
            tv_max.setText(df.format(allCount/1024.00/1024.00)+"M");

            pd.setCancelable(false);
            // A maximum of 100 lets the progress value, a percentage, be set on the bar directly.
            pb_progress.setMax(100);
            pd.show();
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            // Maps each NoHttp error type to a message for the toast; any other exception gets the
            // unknown-error text.
            String error;
            if (exception instanceof ServerError) // 服务器发生错误。
                error = "服务器发生内部错误";
            else if (exception instanceof NetworkError)// 网络不好
                error =  "网络不可用，请检查网络";
            else if (exception instanceof StorageReadWriteError)// 存储卡错误
                error =  "存储卡错误，请检查存储卡";
            else if (exception instanceof StorageSpaceNotEnoughError)// 存储空间不足
                error =  "存储位置空间不足";
            else if (exception instanceof TimeoutError)// 下载超时
                error = "下载超时";
            else if (exception instanceof UnKnownHostError)// 找不到服务器
                error = "服务器找不到";
            else if (exception instanceof URLError)// URL是错的
                error = "url地址错误";
            else if (exception instanceof ArgumentError)// 参数错误
                error =  "下载参数错误";
            else
                error = "未知错误";
            ToastUtil.show(getActivity(),error)  ;
            System.out.println("下载错误"+exception);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            pb_progress.setProgress(progress);
            DecimalFormat df = new DecimalFormat("##.##");
            // Downloaded megabytes are the percentage times one hundredth of the total: for a 3.5
            // MB file at 40 percent this shows 1.4M.
            tv_progress.setText(df.format(progress*(allCount/1024.00/1024.00/100.00))+"M");
        }

        @Override
        public void onFinish(int what, String filePath) {
            // Guarded because the dialog exists only if onStart ran.
            if(pd!=null){
                pd.dismiss();
            }
            // From API 26 the app must be allowed to install packages; the install is still tried,
            // and without the permission a toast asks the user to enable it.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                boolean b = getActivity().getPackageManager().canRequestPackageInstalls();
                if (b) {
                    //具有权限
                    openFile(filePath);

                }else{
                    //无权限时仍尝试安装，并提示开启
                    openFile(filePath);
                    // The toast is posted to the main looper, so it is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getActivity(),"请设置开启允许安装未知应用");

                        }
                    });


                }
            }else{
                openFile(filePath);
            }


        }

        @Override
        public void onCancel(int what) {

        }
    };
    //调起安装
    private void openFile(String file) {
       // Sends a downloaded APK to the system installer only after isSignedAsThisApp accepts it; a
       // rejected file is deleted and a toast is shown.
       try {
           if (!isSignedAsThisApp(file)) {
               new File(file).delete();
               ToastUtil.show(getActivity(), "安装包校验失败");
               return;
           }
           // New task flag, since the installer is started as its own task.
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           Uri uri;
           if (Build.VERSION.SDK_INT >= 24) { // 适配Android 7.0
               // getUriForFile的第二个参数要和manifest里provider的authorities一致
               uri = FileProvider.getUriForFile(getActivity(), "com.fenrevik.fileprovider", new File(file));
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           } else {
               uri = Uri.fromFile(new File(file));
           }
           intent.setDataAndType(
                   uri, "application/vnd.android.package-archive");
           // Grants the URI to every activity that can handle the install intent, since the
           // installer that runs is picked by the system.
           List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
           for (ResolveInfo resolveInfo : resInfoList) {
               String packageName = resolveInfo.activityInfo.packageName;
               getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
           }
           // Any failure from here up to the URI work is caught and only printed, so the user sees
           // no message.
           startActivity(intent);
       }catch (IllegalArgumentException e) {
           e.printStackTrace();
       }catch (ActivityNotFoundException e) {
           e.printStackTrace();
       }catch (Exception e) {
           e.printStackTrace();
       }   }

    //安装包须与当前应用包名、签名一致
    private boolean isSignedAsThisApp(String file) {
        // Rejects the archive when it cannot be parsed, has no signatures or names another
        // package; otherwise compares its signature set with the installed app's.
        try {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates, so the archive passes only when both
            // have exactly the same distinct signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // An installed package that cannot be found counts as a failed check.
            return false;
        }
    }



    //运行时，权限请求结果回调函数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Camera result starts the same QR scan as the title bar icon; storage result 800 starts
        // the same download as the update dialog.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE) {

            // An empty results array, as after an interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用camera

                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(HomeFragment.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);//二维码
                integrator.setCaptureActivity(QRActivity.class);
                integrator.setPrompt("请扫描二维码");
                integrator.setCameraId(0);
                integrator.setRequestCode(SCAN_QR_REQUEST);
                integrator.initiateScan();

            } else {
                ToastUtil.show(getActivity(), "您已拒绝");
            }

        }else if(requestCode==800){
            // 800 equals REQUEST_WRITE; once granted the APK download starts using the URL saved
            // in downurl.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                DownloadRequest request=NoHttp.createDownloadRequest(downurl, Environment.getExternalStorageDirectory().getPath(),"nswh.apk",true,false);
                NoHttp.getDownloadQueueInstance().add(600,request,downloadListener);
            }
        }
    }

    /**
     * Opens the system screen where the user can allow installs from package com.fenrevik (action
     * added in API 26).
     */
    private void startInstallPermissionSettingActivity() {
        // Request code 1 is not handled in onActivityResult, so nothing runs when the settings
        // screen returns.
        Uri packageURI = Uri.parse("package:com.fenrevik");
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 1);
    }



}
