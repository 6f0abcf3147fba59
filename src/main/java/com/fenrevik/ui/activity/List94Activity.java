/*
 * Shows a paged list of content records for one category, which it reads from the launching
 * intent's int extra "id". It also builds tabs for that category's children and sets the title
 * from the server. initDatas sends three GET requests through CallServer, each tagged with a
 * request code. onSucceed dispatches on that code to fill the adapter's shared list, build
 * mMenuData1 and the tabs in the same order, or set the title. Pulling from the end requests the
 * next page, and a row opens DcontentActivity for a result that can rebuild the screen.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class List94Activity extends BaseActivity implements HttpListener<String> {
	/**
	 * Request codes are sent with each request and come back as what in onSucceed and onFailed, so
	 * one listener can tell the three responses apart.
	 */
	private static final int REQUEST_List = 100;
	private static final int REQUEST_ChildList = 200;
	private static final int REQUEST_NAME = 300;
	
	private TextView mTitleBarTvTitle;
	private ImageView mTitleBarIvBack;
	private ImageView mTitleBarIvMore;
	private FrameLayout mContentLayout;
	private LinearLayout mErrorLayout;
	private LoadingView loading_view;
	private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Next page to ask for when pulling up. initDatas sets it to 1, and each list response whose
     * current page does not exceed the total page count adds one.
     */
    private int currentPage=1;
    private ContentAdapter mContentAdapter;
    private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();
    /**
     * Set while a pull request is in flight, so that the next response or failure can end the
     * refresh spinner.
     */
    private boolean isRefreshing = false;
    private TabLayout mTabLayout;
    private String url="";
    private String url1="";
    private String url2="";
    /**
     * Category shown here, read from the intent in initDatas. tid is 0 until the first tab
     * selection after the tabs are rebuilt, and 1 after that.
     */
    private int catid=0;
    private int tid=0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        initView();
    }
	
	private void initView() {
		mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
		mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
		mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);
		mTabLayout=findViewById(R.id.tabLayout);
		
		mContentLayout = findViewById(R.id.common_content_layout);
		mErrorLayout = findViewById(R.id.common_error_layout);
		
		mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List94Activity.this.finish();
            }
        });
		
		mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出导航菜单
                View mPopWindow = LayoutInflater.from(List94Activity.this).inflate(R.layout.layout_meun, null);
                // The popup is full screen and focusable, so touches go to it until it is
                // dismissed. It is shown below the tab layout.
                final PopupWindow popupWindow = new PopupWindow(mPopWindow, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
                ImageView close =  mPopWindow.findViewById(R.id.tv_close);
                LinearLayout home =  mPopWindow.findViewById(R.id.home);
                LinearLayout cat =  mPopWindow.findViewById(R.id.cat);
                LinearLayout user =  mPopWindow.findViewById(R.id.user);
                LinearLayout habit =  mPopWindow.findViewById(R.id.habit);
                popupWindow.showAsDropDown(mTabLayout);
                
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            	
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        List94Activity.this.openActivity(MainActivity.class);

                    }
                });
            	
            	
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index extra asks MainActivity for a section: category here and user
                        // below. Home sends no extra.
                        Intent intent = new Intent(List94Activity.this,
                                MainActivity.class);
                        intent.putExtra("index", "category");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
            	
            	
                user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(List94Activity.this,
                                MainActivity.class);
                        intent.putExtra("index", "user");
                        popupWindow.dismiss();
                        startActivity(intent);
                    }
                });
            	
            	
                habit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        List94Activity.this.openActivity(UserHabitActivity.class);
                    }
                });
                
                // Tapping the backdrop around the menu also dismisses it.
                FrameLayout content =  mPopWindow.findViewById(R.id.content_layout);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                
            }
        });
		
		// Content stays hidden while the loading view shows progress. Its retry button reruns
		// initDatas, which resets paging, tabs and menu data.
		mContentLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        loading_view = findViewById(R.id.loading_view);
        loading_view.showLoading();
        loading_view.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	initDatas();
            }
        });
        
        mRefreshListView = findViewById(R.id.pull_refresh_list);
        // Only pulling past the end is enabled, so the refresh listener works as load-more rather
        // than reload.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		initDatas();
		
		// Tabs and mMenuData1 are filled together in onSucceed, so a tab's position indexes its
		// menu entry. While tid is 0, the first selection only sets tid to 1, and selecting the
		// tab whose id equals catid never navigates. For example, with catid 94 and children 93
		// and 94: adding 93 as the first tab selects it and sets tid. Adding 94 as selected then
		// matches catid. A later tap on 93 opens another list screen.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
		    @Override
		    public void onTabSelected(TabLayout.Tab tab) {
		    	// 首次选中当前分类时不跳转，之后切换到其他分类时打开对应的列表页
		    	if(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)) || tid!=1) {
		    		tid=1;
		    	} else {
		    		Bundle b = new Bundle();
	        		// The tapped child's id goes into the bundle under "id", the same key this
	        		// screen reads its catid from.
	        		b.putInt("id", Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
	        		if(catid==Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))==false) {
		        		try {
							// The screen class is picked by name from the menu id. For example, id
							// 95 resolves to com.fenrevik.ui.activity.List95Activity. If no such class
							// exists, the exception is printed and nothing opens.
							openActivity(Class.forName("com.fenrevik.ui.activity.List"+mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)+"Activity"),b);
						} catch (Exception e) {
							e.printStackTrace();
						}
	        		}
		    	}
		    }
		
		    @Override
		    public void onTabUnselected(TabLayout.Tab tab) {
		
		    }
		
		    @Override
		    public void onTabReselected(TabLayout.Tab tab) {
		
		    }
		});
		
		// ListView
		mListView = mRefreshListView.getRefreshableView();
        mListView.setHeaderDividersEnabled(false);// disable line above Headerview
        // The adapter shares mContentlist with the activity, so adding to that list and calling
        // notifyDataSetChanged updates the rows.
        int headerViewCount = mListView.getHeaderViewsCount();
        mContentAdapter=new ContentAdapter(this, mContentlist, headerViewCount);
        mRefreshListView.setAdapter(mContentAdapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	//刷新数据的方法
            	
                isRefreshing = true;
                // Unlike initDatas, this request names the page. Its response comes back as
                // REQUEST_List and is appended after the rows already shown.
                url="https://api.example/wxapi/list?classid="+catid+"&page="+currentPage;
                Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                // The stored token is sent as the authorization header on list requests. The child
                // and name requests go without it.
                request.setHeader("authorization", SharePreferenceUtil.getString(List94Activity.this, "token"));
                CallServer.getInstance().add(List94Activity.this, REQUEST_List, request, List94Activity.this, true, false);
            }
        });
	}
	
	private static final String MENU_DATA_KEY = "name";
	private List<Map<String, String>> mMenuData1;
    private ListView mPopListView;
    private PopupWindow mPopupWindow;
    public static int REQUEST_CODE = 1;
	private static final String MENU_ID_KEY = "id";
    
	private void initDatas() {
		
		// The launching intent must carry extras. Bundle.getInt returns 0 when "id" is absent.
		catid=getIntent().getExtras().getInt("id");
		
		currentPage=1;
		
		// The first page is requested without a page parameter. When the response reports current
		// 1, the old rows are cleared.
		url="https://api.example/wxapi/list?classid="+catid;
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        request.setHeader("authorization", SharePreferenceUtil.getString(List94Activity.this, "token"));
        CallServer.getInstance().add(this, REQUEST_List, request, List94Activity.this, true, false);
        
        url1="https://api.example/wxapi/getchild?classid="+catid;
        Request<String> request1 = NoHttp.createStringRequest(url1, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_ChildList, request1, List94Activity.this, true, false);
		
		url2="https://api.example/wxapi/getname?classid="+catid;
		Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_NAME, request2, List94Activity.this, true, false);
		
		// Menu data and tabs are cleared together and tid goes back to 0, so the selections caused
		// by adding the new child tabs do not open another screen.
		mMenuData1 = new ArrayList<Map<String, String>>();
		mTabLayout.removeAllTabs();
		tid = 0;
	}

	@Override
	public void onStart(int what) {
		
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		 // Any response, whichever request it answers, ends a pending pull refresh.
		 if (isRefreshing) {
	            mRefreshListView.onRefreshComplete();
	            isRefreshing = false;
	        }
		 switch (what) {
			case REQUEST_List:
				Gson mGson = new Gson();
	            ContentInfo mShareInfo = mGson.fromJson(response.get(), ContentInfo.class);
	            // A missing body or data switches the loading view to its error state and leaves
	            // the list unchanged.
	            if (mShareInfo == null || mShareInfo.getData() == null) {
	                loading_view.showError();
	                break;
	            }
	            List<ContentInfo.DataBean.RecordsBean> mList = mShareInfo.getData().getRecords();
	            int totalPage = mShareInfo.getData().getPages();//总页数
	            int current = mShareInfo.getData().getCurrent();//当前页数
	            int total = mShareInfo.getData().getTotal();//总条数
	            
	            // Page 1 replaces the rows; later pages are appended.
	            if(current==1) {
	            	mContentlist.clear();
	            }
	            
	            // Example: pages 3 and current 1 move currentPage from 1 to 2, so the next pull
	            // asks for page 2.
	            if (totalPage >= current) {
	                currentPage++;
	            }
	            // The total count decides between the empty and content states, whatever number of
	            // records this page carries.
	            if (total == 0) {
	                loading_view.showEmpty();
	            } else {
	                loading_view.showContent();
	            }
	            mContentlist.addAll(mList);
	            mContentAdapter.notifyDataSetChanged();
				break;
			case REQUEST_ChildList:
                Gson mGson2 = new Gson();
	            CategoryInfo mCateryInfo = mGson2.fromJson(response.get(), CategoryInfo.class);
	            List<CategoryInfo.DataBean> mList2 = mCateryInfo.getData();
	            
	            // Each child becomes a name-and-id map in mMenuData1 and a tab at the same index.
	            // The child whose id equals catid is added selected.
	            for (int j = 0; j < mList2.size(); j++) {  
	    		    Map<String, String> map = new HashMap<String, String>();  
	    		    map.put(MENU_DATA_KEY, mList2.get(j).getName());
	    		    map.put(MENU_ID_KEY, mList2.get(j).getCurrentId().toString());
	    		    mMenuData1.add(map);
	    		    
	    		    if(catid==mList2.get(j).getCurrentId().intValue()) {
	    		    	mTabLayout.addTab(mTabLayout.newTab().setText(mList2.get(j).getName()),true);
	    		    } else {
	    		    	mTabLayout.addTab(mTabLayout.newTab().setText(mList2.get(j).getName()));
	    		    }
	    		    
	            }  
	            
				break;
			case REQUEST_NAME:
				Gson mGson3 = new Gson();
	            CategoryName mCateryInfo2 = mGson3.fromJson(response.get(), CategoryName.class);
	            String pname=mCateryInfo2.getData().getPname();
	            String catname=mCateryInfo2.getData().getCatname();
	            
	            
	            System.out.println("Pname:"+pname);
	            
	            // The title bar shows the parent name from the response.
	            mTitleBarTvTitle.setText(pname);
				
				break;
			default:
				break;
		}
	}

	/**
	 * Any failed request, including the tab or title loads, switches the loading view to error.
	 * Retry then reloads all three.
	 */
	@Override
	public void onFailed(int what, Response<String> response) {
		if (isRefreshing) {
			mRefreshListView.onRefreshComplete();
			isRefreshing = false;
		}
		loading_view.showError();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from a detail screen with result 1001 reruns initView. That rebinds listeners,
        // builds a new adapter and reloads from page 1.
        if (requestCode == REQUEST_CODE
                && resultCode == 1001) {
            initView();
        }
    }
	
	/**
	 * Binds each record to a row. mList is the activity's mContentlist object itself, so changes
	 * there show after notifyDataSetChanged.
	 */
	public class ContentAdapter extends BaseAdapter {
        private Context mContext;
        private List<ContentInfo.DataBean.RecordsBean> mList;
        private int mHeaderCount;

        public ContentAdapter(Context mContext, List<ContentInfo.DataBean.RecordsBean> mList, int headerViewCount) {
            this.mContext = mContext;
            this.mList = mList;
            this.mHeaderCount = headerViewCount;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            View view;
            // Rows are recycled: a new row inflates item_list_16 and keeps its views in a
            // ViewHolder tag, while a reused row reads them back from the tag.
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_list_16, null);
                vh.title = view.findViewById(R.id.tv_title);
                vh.result = view.findViewById(R.id.result);
                vh.advise = view.findViewById(R.id.advise);
                vh.clickon1 = view.findViewById(R.id.clickon1);

                
                view.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // 标题
            vh.title.setText(mList.get(position).getTitle());
            // 结果和建议
            if(TextUtils.isEmpty(mList.get(position).getResule())){
                vh.result.setText("结果:"+"");
            }else {
                vh.result.setText("结果:"+ mList.get(position).getResule());
            }
            if(TextUtils.isEmpty(mList.get(position).getAdvise())){
                vh.advise.setText("建议:"+"");
            }else {
                vh.advise.setText("建议:"+ mList.get(position).getAdvise());
            }

            // The record id is captured at each bind and the click listener is replaced each time,
            // so a recycled row opens the record it now shows.
            final int newid=mList.get(position).getId();

            vh.clickon1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(List94Activity.this,
                    		DcontentActivity.class);
                    intent.putExtra("id", String.valueOf(newid));
                    // Started for a result with REQUEST_CODE, so onActivityResult can rebuild the
                    // screen.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView title;
            public TextView time;
            public TextView advise;
            public TextView result;
            public TextView clickon1;


        }
    }



	
}
