/*
 * Shows one category's images in a paged grid, with a tab row of its child categories and the
 * category name in the title bar. On creation it sends three GET requests keyed by the category id
 * from the launching Intent: the image list, the name and the child categories. Each response
 * comes back through onSucceed, which branches on the request code. The image records live in one
 * list shared with the grid adapter, so each page response clears or appends to it and then
 * notifies the adapter. The response handler, the pull-up handler and the tab listener all read
 * and change id and currentPage, and tid keeps the selection fired while tabs are rebuilt from
 * doing anything.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryDetail;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ImgInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HttpListener so that all three request types report back to this activity and are
 * told apart by their what code.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener, HttpListener<String> {
    private ImageView mTitleBarIvBack;
    private TextView mTitleBarTvTitle;
    private TextView mTitle;
    private TabLayout mTabLayout;
    private TextView mContent;
    private TextView mSupplierListTvProduct;

    private LoadingView loading_view;

    /**
     * Request codes passed with each request and switched on in onSucceed; they must stay distinct
     * or responses would be parsed as the wrong type.
     */
    private static final int REQUEST_List = 100;
    private static final int REQUEST_ChildList = 200;
    private static final int REQUEST_NAME = 300;
    private ContentAdapter mContentAdapter;
    /**
     * The list the grid shows. It is cleared and appended to but never reassigned, because
     * ContentAdapter keeps this same reference.
     */
    private List<ImgInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ImgInfo.DataBean.RecordsBean>();
    private PullToRefreshGridView mPullRefreshListView;
    private int ztype = 0;
    /**
     * Child categories in tab order. The index in this list equals the tab position, which
     * onTabSelected uses to find the category.
     */
    private List<CategoryInfo.DataBean> mMenuData1;
    /**
     * Category currently shown; it goes into every request URL, and an in-place tab reload
     * replaces it.
     */
    private int id = 0;
    /**
     * Set to 0 just before tabs are rebuilt and to 1 by the first selection after that; tab
     * selections act only while it is 1.
     */
    private int tid = 0;
    /**
     * Page number the next pull-up requests; the list response keeps it one ahead of the last page
     * loaded.
     */
    private int currentPage = 1;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private WebView showurl;

    // UI相关
    private ListView mPopListView;
    CategoryDetail detailInfo;

    private PopupWindow mPopupWindow;

    // 定位相关
    LocationClient mLocationClient;
    public static int REQUEST_CODE = 1;

    private boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        // Requests are sent before initView finds the views, and the response handlers then use
        // those views.
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {

    }


    private void initView() {
        mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
        mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
        mTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 首次选中（添加标签时）只做标记，之后图片分类就地重新加载，其他模块的分类按模块打开
                if (id != Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()) && tid == 1
                        && mMenuData1.get(tab.getPosition()).getModule() != 9) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mMenuData1.get(tab.getPosition()).getCurrentId());
                    // Module 6 opens the news list and module 1 the about page. Any other module
                    // picks a screen by class name built from the category id.
                    if (mMenuData1.get(tab.getPosition()).getModule() == 6) {
                        openActivity(NewsListActivity.class, bundle);
                    } else if (mMenuData1.get(tab.getPosition()).getModule() == 1) {
                        openActivity(AboutActivity.class, bundle);
                    } else {
                        try {
                            // For a currentId of 12 this loads
                            // com.fenrevik.ui.activity.List12Activity. If no such class exists,
                            // the exception is printed and no screen opens.
                            openActivity(Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).getCurrentId() + "Activity"), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (id != Integer.parseInt(mMenuData1.get(tab.getPosition()).getId()) && tid == 1) {
                    // Switches this screen to the tab's category and resets paging. The response
                    // then reports current 1, which clears the old images.
                    id = mMenuData1.get(tab.getPosition()).getCurrentId();
                    currentPage = 1;
                    Request<String> mRequest = NoHttp.createStringRequest("https://www.app-server.example/wxapi/list" + "?classid=" + id, RequestMethod.GET);
                    // This reload sends the token stored in shared preferences as the
                    // authorization header.
                    mRequest.setHeader("authorization", SharePreferenceUtil.getString(ImageActivity.this, "token"));
                    CallServer.getInstance().add(ImageActivity.this, REQUEST_List, mRequest, ImageActivity.this, true, true);
                } else {
                    // Reached by the first selection after tabs are rebuilt, and by a tab whose
                    // getId equals id; it only arms the listener.
                    tid = 1;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 内容
        mContent = findViewById(R.id.content);
        mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);

        loading_view = findViewById(R.id.loading_view);
        // The loading state stays until a list response switches it to content, empty or error, or
        // a failure shows the error.
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs initData again, so all three requests are sent anew and the tabs are
                // rebuilt.
                initData();
            }
        });
        mPullRefreshListView = findViewById(R.id.pull_refresh_grid);
        // Only pulling up at the end is enabled, which is why the pull-down handler is empty.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mContentAdapter = new ContentAdapter(this, mContentlist);
        mPullRefreshListView.setAdapter(mContentAdapter);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Requests the page that the last list response left in currentPage, and its
                // records are appended.
                Request<String> mRequest = NoHttp.createStringRequest("https://www.app-server.example/wxapi/list" + "?classid=" + id + "&page=" + currentPage, RequestMethod.GET);
                CallServer.getInstance().add(ImageActivity.this, REQUEST_List, mRequest, ImageActivity.this, true, false);

            }
        });
    }

    private void initData() {
        // Needs the Intent to carry extras; getInt gives 0 if the id key is absent.
        id = getIntent().getExtras().getInt("id");

        // 加载图片列表
        Request<String> childRequest = NoHttp.createStringRequest("https://www.app-server.example/wxapi/list" + "?classid=" + id, RequestMethod.GET);
        CallServer.getInstance().add(ImageActivity.this, REQUEST_List, childRequest, ImageActivity.this, true, false);

        // 加载名称
        Request<String> namerequest = NoHttp.createStringRequest("https://www.app-server.example/wxapi/getname" + "?classid=" + id, RequestMethod.GET);
        CallServer.getInstance().add(ImageActivity.this, REQUEST_NAME, namerequest, ImageActivity.this, true, false);

        mMenuData1 = new ArrayList<CategoryInfo.DataBean>();

        // 加载子分类列表
        Request<String> list = NoHttp.createStringRequest("https://www.app-server.example/wxapi/getchild" + "?classid=" + id, RequestMethod.GET);
        CallServer.getInstance().add(this, REQUEST_ChildList, list, this, true, false);
        mMenuData1 = new ArrayList<CategoryInfo.DataBean>();
    }


    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {

            case REQUEST_List:
                Gson gson = new Gson();
                System.out.println(response.get());
                ImgInfo mImgInfo = gson.fromJson(response.get(), ImgInfo.class);
                // Gson returns null for an empty body, so a blank or data-less response ends the
                // pull and shows the error view.
                if (mImgInfo == null || mImgInfo.getData() == null) {
                    mPullRefreshListView.onRefreshComplete();
                    loading_view.showError();
                    break;
                }

                List<ImgInfo.DataBean.RecordsBean> mContentlist2 = mImgInfo.getData().getRecords();
                int pages = mImgInfo.getData().getPages();
                int current = mImgInfo.getData().getCurrent();
                int total = mImgInfo.getData().getTotal();
                // A first page resets the list. For example, page 1 of 3 clears the list and moves
                // currentPage to 2, page 2 moves it to 3, and page 3 to 4.
                if (current == 1) {
                    mContentlist.clear();
                    currentPage = 1;
                }

                // Once current passes pages, currentPage stops rising, so further pulls repeat the
                // same page number.
                if (pages >= current) {
                    currentPage = currentPage + 1;
                }
                // A total of 0 shows the empty view. The returned records are still appended, and
                // the adapter is still notified.
                if (total == 0) {
                    loading_view.showEmpty();
                } else {
                    loading_view.showContent();
                }


                mContentlist.addAll(mContentlist2);

                mContentAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
                break;
            case REQUEST_ChildList:
                Gson gsonTwoMenu = new Gson();
                CategoryInfo mCategoryInfo = gsonTwoMenu.fromJson(response.get(), CategoryInfo.class);
                // The tab list is replaced wholesale, so positions match the new tabs added below.
                List<CategoryInfo.DataBean> dataInfoList = mCategoryInfo.getData();
                mMenuData1.clear();
                mMenuData1.addAll(dataInfoList);
                mTabLayout.removeAllTabs();
                // Cleared before tabs are added, so the selection fired by adding tabs only sets
                // tid back to 1.
                tid = 0;
                // 当前分类对应的标签设为选中
                for (int i = 0; i < dataInfoList.size(); i++) {
                    // The tab whose currentId matches the shown category is added already
                    // selected.
                    if (id == dataInfoList.get(i).getCurrentId()) {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataInfoList.get(i).getName()), true);
                    } else {
                        mTabLayout.addTab(mTabLayout.newTab().setText(dataInfoList.get(i).getName()));
                    }

                }
                break;
            case REQUEST_NAME:
                Gson gsonNAME = new Gson();
                CategoryName categoryName = gsonNAME.fromJson(response.get(), CategoryName.class);
                String pname = categoryName.getData().getPname();
                String catname = categoryName.getData().getCatname();
                // Only the category name is shown; the title bar takes catname.
                mTitleBarTvTitle.setText(catname);
                break;

        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // 请求失败
        mPullRefreshListView.onRefreshComplete();
        loading_view.showError();
    }


    /**
     * Renders mContentlist as grid cells with a title and an image; the list it is given is the
     * activity's own, so the activity's notifyDataSetChanged calls refresh it.
     */
    public class ContentAdapter extends BaseAdapter {

        private Context mContext;
        private List<ImgInfo.DataBean.RecordsBean> mContentlist;

        public ContentAdapter(Context mContext, List<ImgInfo.DataBean.RecordsBean> mContentlist) {
            this.mContext = mContext;
            this.mContentlist = mContentlist;
        }

        @Override
        public int getCount() {
            return mContentlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mContentlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Reuses recycled cells: the holder made at inflation is stored as the view tag and
            // read back, so findViewById runs once per cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview, null);
                holder.title = convertView.findViewById(R.id.text_title);
                holder.image = convertView.findViewById(R.id.iv_src);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mContentlist.get(position).getTitle());
            if (mContentlist.get(position).getImgurls().indexOf("http") != -1) {
                Uri uri = Uri.parse(mContentlist.get(position).getImgurls());
                holder.image.setImageURI(uri);
            } else {
                Uri uri = Uri.parse("https://www.app-server.example/" + mContentlist.get(position).getImgurls());
                holder.image.setImageURI(uri);
            }
            // Tapping an image opens the viewer with the record's getImgurl, which is a separate
            // field from the getImgurls thumbnail path shown in the grid.
            final String imgurl = mContentlist.get(position).getImgurl();
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开大图查看
                    Intent intent = new Intent(ImageActivity.this, ImageViewActivity.class);
                    intent.putExtra("img_url", imgurl);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView title;
            SimpleDraweeView image;

        }
    }

}
