/*
 * Shows a paged list of content records for one category, whose id arrives in the launching
 * intent, with sibling categories as tabs and a title fetched from the server. initDatas sends
 * three GET requests, and their replies come back to onSucceed. onSucceed uses the request code in
 * what to parse the JSON with Gson and update the list, the tabs or the title. Pulling at the list
 * end requests the next page through currentPage, which onSucceed advances. Each row's two buttons
 * start further requests: one reply opens a multi-select dialog that posts choices back, the other
 * a text dialog that can read its text aloud through MediaPlayer, in chunks chained by
 * ReadContent.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.fenrevik.common.NswhApplication;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.MessgeInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the HttpListener for every request it starts, so all replies, whatever started
 * them, meet in onSucceed or onFailed.
 */
public class List34Activity extends BaseActivity implements HttpListener<String> {
	private TabLayout mTabLayout;
	private ListView mPopListView;
	private PopupWindow mPopupWindow;
	private ImageView mTitleBarIvBack;
	private ImageView mTitleBarIvMore;

	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private FrameLayout mContentLayout;
	private LinearLayout mErrorLayout;
	/**
	 * Next page to ask for on pull-up; initDatas resets it to 1, and onSucceed advances it while
	 * the reply's current page does not pass its page count.
	 */
	private int currentPage = 1;
	private LoadingView loading_view;
	/**
	 * Backing list shared by reference with mContentAdapter, so changes made here followed by
	 * notifyDataSetChanged show up in the ListView.
	 */
	private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<ContentInfo.DataBean.RecordsBean>();
	private ContentAdapter mContentAdapter;
	/**
	 * Set when a pull-up starts; the next reply, success or failure, ends the refresh animation
	 * and clears it.
	 */
	private boolean isRefreshing = false;
	private String url = "";
	private String url1 = "";
	private String url2 = "";
	/**
	 * Category shown here, read from the intent extras under MENU_ID_KEY; it is compared with tab
	 * ids to decide whether a tab switch opens another screen.
	 */
	private int catid = 0;
	private int id = 0;
	private String title = "";
	/**
	 * One row per tab, in the same order as the tabs, holding a name and an id as strings;
	 * onTabSelected reads it by tab position.
	 */
	private List<Map<String,String>> mMenuData1;
	private static final String MENU_DATA_KEY = "name";
	private static final String MENU_ID_KEY = "id";
	private TextView mTitleBarTvTitle;
	/**
	 * Request codes passed as what, which onSucceed switches on to tell replies apart;
	 * REQUEST_WRITE also serves as a permission request code.
	 */
	private static final int REQUEST_List = 100;
	private static final int REQUEST_ChildList = 200;
	private static final int REQUEST_NAME = 300;
	private static final int REQUEST_GetMode = 400;
	private static final int REQUEST_GetOption = 500;
	private static final int REQUEST_GetAd = 600;
	private static final int REQUEST_UPLOAD = 700;
	private static final int REQUEST_WRITE = 800;
	/**
	 * Zero after initDatas and set to 1 by the first tab selection; only while it is 1 does
	 * choosing another category's tab open a new screen.
	 */
	private int tid = 0;
	/**
	 * Record id saved when a row's first button is tapped, then reused when the option dialog's
	 * choices are sent.
	 */
	private int getid = 0;
	/**
	 * Page size from the last list reply; ContentAdapter uses it when numbering rows.
	 */
	private int pagesize = 10;
	/**
	 * 下载监听
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
			System.out.println("开始下载");

		}


		@Override
		public void onCancel(int what) {

		}

		@Override
		public void onProgress(int what, int progress, long fileCount) {

		}

		@Override
		public void onFinish(int what, String filePath) {
			System.out.println("下载成功");
			ToastUtil.show(List34Activity.this,"文件保存在："+filePath);

		}

		@Override
		public void onDownloadError(int what, Exception exception) {
			// Checks the exception type in turn and keeps the default text for any type not
			// listed.
			String message = "未知错误";
			if (exception instanceof ServerError) {
				message = "服务器发生内部错误";
			} else if (exception instanceof NetworkError) {
				message = "网络不可用，请检查网络";
			} else if (exception instanceof StorageReadWriteError) {
				message = "存储卡错误，请检查存储卡";
			} else if (exception instanceof StorageSpaceNotEnoughError) {
				message = "存储位置空间不足";
			} else if (exception instanceof TimeoutError) {
				message = "下载超时";
			} else if (exception instanceof UnKnownHostError) {
				message = "服务器找不到";
			} else if (exception instanceof URLError) {
				message = "url地址错误";
			} else if (exception instanceof ArgumentError) {
				message = "下载参数错误";
			}
			ToastUtil.show(List34Activity.this,message);
			System.out.println("下载错误"+exception);
		}
	};
	/***
	 * 文字转语音播放
	 */
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_activity);

		initView();


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and frees any speech still playing when the screen is destroyed.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Binds the title bar, menu popup, loading view, tabs and pull-to-refresh list, and starts the
	 * first load through initDatas.
	 */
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
				List34Activity.this.finish();
			}
		});
		mTitleBarIvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new full-screen menu popup is built on each tap; every item dismisses it
				// before navigating, and the close icon or content area only dismisses it.
				View popupWindow_view = LayoutInflater.from(List34Activity.this)
						.inflate(R.layout.layout_meun, null);
				final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				ImageView tv_close = popupWindow_view.findViewById(R.id.tv_close);
				LinearLayout home = popupWindow_view.findViewById(R.id.home);
				LinearLayout cat = popupWindow_view.findViewById(R.id.cat);
				LinearLayout user = popupWindow_view.findViewById(R.id.user);
				LinearLayout habit = popupWindow_view.findViewById(R.id.habit);
				FrameLayout linearLayout = popupWindow_view.findViewById(R.id.content_layout);
				popupWindow.showAsDropDown(mTabLayout);
				tv_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				home.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						List34Activity.this.openActivity(MainActivity.class);
					}
				});
				cat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// MainActivity learns which section to show from the index extra; the home
						// item opens it without one.
						Intent intent = new Intent(List34Activity.this, MainActivity.class);
						intent.putExtra("index","category");
						popupWindow.dismiss();
						List34Activity.this.startActivity(intent);
					}
				});
				user.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(List34Activity.this, MainActivity.class);
						intent.putExtra("index","user");
						popupWindow.dismiss();
						List34Activity.this.startActivity(intent);
					}
				});
				habit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						List34Activity.this.openActivity(UserHabitActivity.class);
					}
				});
				linearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
		});
		// The start state hides the content layout and shows the error layout; loading_view then
		// shows its loading state until a list reply arrives.
		mContentLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);

		loading_view = findViewById(R.id.loading_view);
		loading_view.showLoading();
		// Retry reruns the whole load, including the tabs and the title.
		loading_view.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDatas();
			}
		});

		mRefreshListView = findViewById(R.id.pull_refresh_list);
		// Only a pull at the end of the list triggers onRefresh, so a pull loads the next page
		// rather than reloading the first.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		initDatas();
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// 首次选中当前分类时只做标记，之后切换到其他分类才跳转
				if(
						catid!=Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))&&tid==1) {
					Bundle bundle = new Bundle();
					bundle.putInt(MENU_ID_KEY, Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY)));
					if (catid != Integer.parseInt(mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY))) {
						try {
							Class<?> targetLayoutClass = Class.forName("com.fenrevik.ui.activity.List" + mMenuData1.get(tab.getPosition()).get(MENU_ID_KEY) + "Activity");
							openActivity(targetLayoutClass, bundle);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}else tid=1;

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// The adapter is given currentPage while it is still 1.
		mListView = mRefreshListView.getRefreshableView();
		mListView.setHeaderDividersEnabled(false);
		mContentAdapter = new ContentAdapter(this,mContentlist,currentPage,pagesize);
		mRefreshListView.setAdapter(mContentAdapter);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefreshing = true;
				// Requests page currentPage for the same category; the reply is appended unless
				// its current page is 1.
				url="https://www.family-lessons.example/wxapi/list?classid="+catid+"&page="+currentPage;
				Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.GET);
				request1.setHeader("authorization", SharePreferenceUtil.getString(List34Activity.this,"token"));
				CallServer.getInstance().add(List34Activity.this, REQUEST_List,request1,List34Activity.this, true, false);
			}
		});
	}

	private void initDatas() {
		// Needs extras on the launching intent; if the id key is absent, getInt gives 0.
		catid=this.getIntent().getExtras().getInt(MENU_ID_KEY);
		currentPage=1;
		// The first list request carries no page parameter; the reply's current value tells
		// onSucceed whether to clear the list.
		url="https://www.family-lessons.example/wxapi/list?classid="+catid;
		Request<String> request1 = NoHttp.createStringRequest(url, RequestMethod.GET);
		request1.setHeader("authorization", SharePreferenceUtil.getString(this,"token"));
		CallServer.getInstance().add(this, REQUEST_List,request1,this, true, false);
		url1="https://www.family-lessons.example/wxapi/getchild?classid="+catid;
		Request<String> request2 = NoHttp.createStringRequest(url1, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_ChildList,request2,this, true, false);
		url2="https://www.family-lessons.example/wxapi/getname?classid="+catid;
		Request<String> request3 = NoHttp.createStringRequest(url2, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_NAME,request3,this, true, false);
		// Menu rows and tabs are cleared together so they stay index-aligned when a retry rebuilds
		// both from the child-list reply.
		mMenuData1=new ArrayList<Map<String,String>>();
		mTabLayout.removeAllTabs();
		// Setting tid back to 0 makes the next tab selection only enable switching instead of
		// opening a screen.
		tid = 0;
	}
	@Override
	public void onStart(int what) {

	}

	@Override
	public void onSucceed(int what, Response<String> response) {

		// Any reply ends a pending pull refresh, even a reply for a different request code.
		if(isRefreshing){
			mRefreshListView.onRefreshComplete();
			isRefreshing = false;
		}

		switch (what) {
			case REQUEST_List:
				Gson gson = new Gson();
				ContentInfo contentInfo = gson.fromJson(response.get(), ContentInfo.class);
				// A reply that Gson cannot map to data shows the error state and leaves the list
				// unchanged.
				if (contentInfo == null || contentInfo.getData() == null) {
					loading_view.showError();
					break;
				}
				List<ContentInfo.DataBean.RecordsBean> records = contentInfo.getData().getRecords();
				int pages=contentInfo.getData().getPages();
				int current=contentInfo.getData().getCurrent();
				int total=contentInfo.getData().getTotal();
				pagesize=contentInfo.getData().getSize();
				// Example with pages 3: a reply with current 1 clears the list and moves
				// currentPage to 2. A later pull gets page 2, which is appended, and currentPage
				// becomes 3. Once current passes pages, currentPage stops growing.
				if(current==1)mContentlist.clear();
				if(pages>=current)currentPage++;
				// total counts the records on the server, so 0 shows the empty state; addAll still
				// runs afterwards.
				if(total==0){
					loading_view.showEmpty();
				}else loading_view.showContent();

				mContentlist.addAll(records);

				mContentAdapter.notifyDataSetChanged();
				break;
			case REQUEST_ChildList:
				Gson gson2 = new Gson();
				CategoryInfo categoryInfo = gson2.fromJson(response.get(),CategoryInfo.class);
				List<CategoryInfo.DataBean> CategoryInfolist = categoryInfo.getData();
				// Adds one menu row and one tab per child category; the tab whose id equals catid
				// is added already selected.
				for(int i=0;i<CategoryInfolist.size();i++){
					Map<String,String> row = new HashMap<>();
					row.put(MENU_DATA_KEY, CategoryInfolist.get(i).getName());
					row.put(MENU_ID_KEY, CategoryInfolist.get(i).getCurrentId().toString());
					mMenuData1.add(row);
					if(catid==CategoryInfolist.get(i).getCurrentId())mTabLayout.addTab(mTabLayout.newTab().setText(CategoryInfolist.get(i).getName()),true);
					else  mTabLayout.addTab(mTabLayout.newTab().setText(CategoryInfolist.get(i).getName()));
				}
				break;
			case REQUEST_NAME:
				Gson gson4 = new Gson();
				CategoryName categoryName = gson4.fromJson(response.get(),CategoryName.class);
				String pname=categoryName.getData().getPname();
				String catname=categoryName.getData().getCatname();
				// Only pname goes into the title bar.
				mTitleBarTvTitle.setText(pname);
				break;
			case REQUEST_GetMode:
				Gson gson5 = new Gson();
				MessgeInfo messgeInfo2 = gson5.fromJson(response.get(), MessgeInfo.class);
				if(messgeInfo2.getCode()==0){
					String _selectStr_onSubmit = messgeInfo2.getData();
					// The options are the comma-separated parts of the reply data; listitem holds
					// the ones the user has ticked.
					List<String> result_list = new ArrayList<String>(Arrays.asList(_selectStr_onSubmit.split(",")));

					final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
					dialog.show();

					View view = LayoutInflater.from(this).inflate(R.layout.multiple_dialog_salary, null);
					TextView tv_cancel_dialog = (TextView) view .findViewById(R.id.tv_cancel_dialog);
					TextView tv_confirm_dialog = view.findViewById(R.id.tv_confirm_dialog);
					ListView lv_alert_dialog_salary = (ListView) view .findViewById(R.id.lv_alert_dialog_salary);


					List listitem=new ArrayList();
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_listview_salary,
							R.id.tv_item_listview_salary, result_list) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							// Rows are recycled, so each row's checkbox is set from listitem
							// instead of keeping the state of the option it showed before.
							View row = super.getView(position, convertView, parent);
							((CheckBox) row.findViewById(R.id.X_checkbox)).setChecked(listitem.contains(result_list.get(position)));
							return row;
						}
					};
					lv_alert_dialog_salary.setAdapter(adapter);

					lv_alert_dialog_salary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							CheckBox checkBox = view.findViewById(R.id.X_checkbox);
							// Tapping a row toggles both its checkbox and its option's membership
							// in listitem.
							if (checkBox.isChecked()) {
								if(listitem.contains(result_list.get(i)))listitem.remove(result_list.get(i));
								checkBox.setChecked(false);
							} else {
								listitem.add(result_list.get(i));
								checkBox.setChecked(true);
							}
						}
					});

					tv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});

					tv_confirm_dialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends one request per option, add for ticked ones and delete for the
							// rest, all using getid. Their replies carry REQUEST_GetOption, which
							// has no case in onSucceed and so reaches default.
							for(int a = 0; a<result_list.size(); a++){
								String url2;
								if(listitem.contains(result_list.get(a)))url2="https://www.family-lessons.example/wxapi/addoption?id="+getid+"&option="+Uri.encode(result_list.get(a));
								else url2="https://www.family-lessons.example/wxapi/deloption?id="+getid+"&option="+Uri.encode(result_list.get(a));
								Request<String> request2 = NoHttp.createStringRequest(url2, RequestMethod.GET);
								request2.setHeader("authorization", SharePreferenceUtil.getString(List34Activity.this,"token"));
								CallServer.getInstance().add(List34Activity.this, REQUEST_GetOption,request2,List34Activity.this, true, false);
							}
							// The toast shows at once, without waiting for those replies.
							ToastUtil.show(List34Activity.this,"已记录父母的表现");
							dialog.dismiss();
						}
					});

					// The inflated layout replaces the dialog window's content after show().
					Window window=dialog.getWindow();
					window.setContentView(view);


				}else{
					ToastUtil.show(this,messgeInfo2.getMsg() );
				}
				break;
			case REQUEST_GetAd:
				Gson gson6 = new Gson();
				ContentDetailInfo contentDetailInfo = gson6.fromJson(response.get(), ContentDetailInfo.class);
				if(contentDetailInfo.getCode()==0){
					// Joins the two content fields under two headings as HTML for display; a
					// tag-stripped copy of the same text is what gets spoken.
					String describeStr="<p style=\"font-size:18px; margin-top:20px\">干扰</p>"+contentDetailInfo.getData().getContent1()
							+"<p style=\"font-size:18px;margin-top:20px\">排除干扰</p>"+contentDetailInfo.getData().getContent2();


					final AlertDialogUtils alertDialogUtils = AlertDialogUtils.getInstance();
					alertDialogUtils.showPlayDialog(this,"今学明用",describeStr);
					String readContent = NswhApplication.getAppContext().delHTMLTag(describeStr);
					alertDialogUtils.setOnButtonClickListener(new AlertDialogUtils.OnButtonClickListener() {
						@Override
						public void onPositiveButtonClick(AlertDialog alertDialog) {
							// Each press first stops and frees any current speech, so repeated
							// presses restart playback rather than overlap it.
							if (mediaPlayer != null) {
								mediaPlayer.stop();
								mediaPlayer.release();
								mediaPlayer = null;
							}
							// Text under 200 characters goes out as a single speech request;
							// longer text is split and chained through ReadContent.
							if (readContent.length() < 200) {
								String Url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(readContent);
								try {
									mediaPlayer = new MediaPlayer();
									mediaPlayer.setDataSource(Url);
									mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									// Playback starts from the prepared callback, because
									// prepareAsync returns before the audio is ready.
									mediaPlayer.prepareAsync();
									mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer player) {
											mediaPlayer.start();
										}
									});
								} catch (Exception e) {
										e.printStackTrace();
								}
							} else {
								// 文字过长时按每段200字分段依次播放
								int numPart = (int) Math.ceil(readContent.length() / 200);
								// readContent.length() / 200 is integer division, so any remainder
								// adds one part here. Example: length 450 gives 2, then 3 parts:
								// 0-200, 200-400 and 400-450.
								if(numPart*200<readContent.length())numPart++;
								String[] strings = new String[numPart];
								for (int s = 0; s < numPart; s++) {
									// The last part ends at the end of the text rather than at
									// (s+1)*200, which would run past the end in substring.
									if ((s + 1) * 200 > readContent.length()) {
										System.out.println("第" + s + "段：" + readContent.substring(s * 200, readContent.length()));
										strings[s] = readContent.substring(s * 200, readContent.length());
									} else {
										System.out.println("第" + s + "段：" + readContent.substring(s * 200, (s + 1) * 200));
										strings[s] = readContent.substring(s * 200, (s + 1) * 200);
									}
								}
								ReadContent(0, strings);
							}

						}

						@Override
						public void onNegativeButtonClick(AlertDialog alertDialog) {

							// Cancel also silences the speech before closing the dialog.
							if (mediaPlayer != null) {
								mediaPlayer.stop();
								mediaPlayer.release();
								mediaPlayer = null;
							}
							alertDialog.dismiss();
						}
					});
				}
				else{
					ToastUtil.show(this,contentDetailInfo.getMsg() );
				}


				break;
			case REQUEST_UPLOAD:
				Gson Gson2 = new Gson();
				System.out.println("结果:"+response.get());
				MessgeInfo messgeInfo3 = Gson2.fromJson(response.get(), MessgeInfo.class);
				if(messgeInfo3.getCode()==0){
					System.out.println("执行下载:"+Environment.getExternalStorageDirectory().getPath());
					// The reply data is the file URL; the file is saved in the external storage
					// root as title plus .doc and queued under REQUEST_GetAd, with
					// downloadListener reporting the outcome.
					DownloadRequest downloadRequest = NoHttp.createDownloadRequest(messgeInfo3.getData(), Environment.getExternalStorageDirectory().getPath(),(title)+".doc", true, false);
					NoHttp.getDownloadQueueInstance().add(REQUEST_GetAd, downloadRequest, downloadListener);
				}
				break;
			case REQUEST_WRITE:


				break;
			default:
				break;

		}
	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Any failed request shows the loading view's error state, whose retry reruns initDatas.
		if(isRefreshing){
			mRefreshListView.onRefreshComplete();
			isRefreshing = false;
		}
		loading_view.showError();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_WRITE:
				// When the permission is granted, requests htmltoWord for record id; the reply
				// comes back as REQUEST_UPLOAD, which starts the download.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限被允许
					String urlExt = "https://www.family-lessons.example/wxapi/htmltoWord?id="+id;
					Request<String> request5 = NoHttp.createStringRequest(urlExt, RequestMethod.GET);
					request5.setHeader("authorization", SharePreferenceUtil.getString(List34Activity.this,"token"));
					CallServer.getInstance().add(List34Activity.this, REQUEST_UPLOAD,request5,List34Activity.this, true, true);

				}
				break;

			default:
				break;
		}
	}

	/**
	 * Adapter over the activity's shared record list; each row shows a number and a title and has
	 * two buttons that start requests whose replies onSucceed handles.
	 */
	public class ContentAdapter extends BaseAdapter
	{
		private Context mContext; //上下文
		private List<ContentInfo.DataBean.RecordsBean> mContentlist;
		private int mCurrentPage,mPagesize;

		public ContentAdapter(Context context, List<ContentInfo.DataBean.RecordsBean> contentlist,int currentPage,int pagesize)//构造函数，用来获得传进来的参数
		{
			this.mContext = context;
			this.mContentlist = contentlist;
			// mCurrentPage keeps the value given here; with the 1 passed from initView, the page
			// offset in getView is zero.
			this.mCurrentPage = currentPage;
			this.mPagesize = pagesize;

		}

		@Override
		public int getCount()//获取条目的数量
		{
			return mContentlist.size();
		}

		@Override
		public Object getItem(int position)//获取条目
		{
			return mContentlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}


		class ViewHolder//writing another class for managing views in item class;
		{
			// 条目布局包含的控件写在这里；
			public TextView title;
			public TextView clickon1;
			public TextView clickon2;
		}

		/**
		 * 获取条目视图；
		 * convertView: 可复用的条目View；
		 * parent: 总的listView 的ViewGroup；
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)//position:条目位置
		{

		    ViewHolder holder;
		    // A new row is inflated and its views cached in its tag; a recycled row reuses the
		    // cached views.
		    if (convertView == null)
		    {
			holder = new ViewHolder();
			//当前行使用的布局
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_33, null);

			holder.title = convertView.findViewById(R.id.tv_title);
			holder.clickon1 = convertView.findViewById(R.id.clickon1);
			holder.clickon2 = convertView.findViewById(R.id.clickon2);
			convertView.setTag(holder);

		    } else
		    {
			holder = (ViewHolder) convertView.getTag();
		    }

			// The sum position+1+(mCurrentPage-1)*pagesize is computed before the string join.
			// With mCurrentPage 1, position 4 shows as "5 " followed by the title.
			holder.title.setText(position+1+(mCurrentPage-1)*pagesize+" "+mContentlist.get(position).getTitle());
			// Listeners are set again on every bind, so a recycled row's buttons act on the record
			// it now shows.
			final int newid=mContentlist.get(position).getId();
			holder.clickon1.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{   getid=newid;
					String url="https://www.family-lessons.example/wxapi/getdcontent?id="+newid;
					Request<String> request3 = NoHttp.createStringRequest(url, RequestMethod.GET);
					CallServer.getInstance().add(List34Activity.this, REQUEST_GetMode,request3,List34Activity.this, true, true);


				}

			});

			holder.clickon2.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{   
					// The detail reply arrives as REQUEST_GetAd, which opens the read-aloud
					// dialog.
					String url="https://www.family-lessons.example/wxapi/getcontent?type=2&id="+newid;
					Request<String> request4 = NoHttp.createStringRequest(url, RequestMethod.GET);
					request4.setHeader("authorization", SharePreferenceUtil.getString(List34Activity.this,"token"));
					CallServer.getInstance().add(List34Activity.this, REQUEST_GetAd,request4,List34Activity.this, true, true);

					
				}

			});

			return convertView;//返回当前条目的视图
		    }
	}

	/**
	 * Plays strings[xuhao], then calls itself with the next index from the completion callback.
	 * The chain ends when the index reaches the array length, or when a setup step throws before
	 * the completion callback is set.
	 */
	private void ReadContent(int xuhao,String[] strings){

		// Frees the finished or previous player before creating the next one.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if(xuhao < strings.length) {
			String Url = "https://tts.baidu.com/text2audio?cuid=baike&lan=ZH&spd=3&ctp=1&pdt=301&vol=9&rate=32&per=3&tex=" + Uri.encode(strings[xuhao]);
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(Url);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer player) {
						mediaPlayer.start();
					}
				});
				// 播放完当前段后接着播放下一段
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						System.out.println("播放下一段");
						ReadContent(xuhao + 1, strings);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
