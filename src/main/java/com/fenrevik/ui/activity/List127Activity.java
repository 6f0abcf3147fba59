/*
 * Shows a grouped bar chart of two scored series for one category, plus tabs for that category's
 * siblings and menus for jumping to other list screens. Start-up inflates the layout, wires the
 * views, then initDatas queues three network requests tagged REQUEST_List, REQUEST_ChildList and
 * REQUEST_NAME. onSucceed switches on that tag to redraw the chart, append tabs, or set the title.
 * Picking a grade or subject from the drop-downs changes the shared study and subject fields and
 * re-sends the chart request. The tab listener reads mMenuData1 by tab position, so it depends on
 * the child-list handler keeping that list in step with the tabs.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrevik.R;
import com.fenrevik.entity.CategoryInfo;
import com.fenrevik.entity.CategoryName;
import com.fenrevik.entity.ContentInfo;
import com.fenrevik.entity.CountInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.AlertDialogUtils.OnButtonClickListener;
import com.fenrevik.util.SharePreferenceUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class List127Activity extends BaseActivity implements HttpListener<String> {

	public static int REQUEST_CODE = 0x1;

	private TextView dtv_kemu;
	private TextView dtv_study;

	private ImageView mTitleBarIvBack;
	private TextView mTitleBarTvTitle;
	private ImageView mTitleBarIvMore;

	private PopupWindow mPopupWindow1;// down menu

	private TabLayout mTabLayout;

	private FrameLayout mContentLayout;
	private LinearLayout mErrorLayout;

	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private TextView mSupplierListTvProduct;

	/**
	 * Page counter for the list views; nothing in this class changes it or reads it.
	 */
	private int currentPage = 1;
	private List<ContentInfo.DataBean.RecordsBean> mContentlist = new ArrayList<>();

	/**
	 * The "what" codes passed with each queued request and matched again in onSucceed;
	 * REQUEST_Content has no case there and falls to default.
	 */
	private static final int REQUEST_List = 100;
	private static final int REQUEST_ChildList = 200;
	private static final int REQUEST_NAME = 300;
	private static final int REQUEST_Content = 400;

	/**
	 * Keys of each mMenuData1 entry: the category id as a decimal string, and its display name.
	 */
	private static final String MENU_ID_KEY = "id";
	private static final String MENU_DATA_KEY = "name";
	private boolean isRefreshing = false;

	private String url = "";
	private String url1 = "";
	private String url2 = "";

	/**
	 * catid is the category received in the launching Intent; tocatid is the fixed category used
	 * in the chart request's query.
	 */
	private int catid = 0;
	private int tocatid = 89;
	private int newcatid = 0;
	/**
	 * Stays 0 until the first tab selection sets it to 1; onTabSelected only opens another screen
	 * once it is 1.
	 */
	private int tid = 0;

	private PopupWindow mPopupWindow;
	private ListView mPopListView;

	/**
	 * One-based indexes into the grade and subject name lists built in initView; both start at 1,
	 * the first entry of each.
	 */
	int study = 1;
	int subject = 1;

	/**
	 * Created at the end of initDatas; the child-list handler appends one entry per tab.
	 */
	private List<Map<String, String>> mMenuData1;

	private BarChart bar;
	/**
	 * Bar entries for the two series, rebuilt from scratch on each successful chart response.
	 */
	List<BarEntry> list;
	List<BarEntry> list2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_list_tu);
		initView();
		initPopMenu();
	}

	/**
	 * Builds the drop-down shown under the title, whose rows each open a fixed list screen with
	 * the matching id in the Bundle.
	 */
	private void initPopMenu() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_spinner_list1, null);
		((TextView) contentView.findViewById(R.id.tv_catid127))
				.setTextColor(getResources().getColor(R.color.orange));
		mPopupWindow1 = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow1.setOutsideTouchable(true);
		// Giving the popup a background drawable is what lets the outside-touch setting dismiss it
		// on older Android versions.
		mPopupWindow1.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow1.setFocusable(true);
		mPopupWindow1.setAnimationStyle(R.style.popwin_anim_style);
		// The title is turned orange when this popup opens, in initView, so closing it by any
		// route restores the normal title color.
		mPopupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTitleBarTvTitle
						.setTextColor(getResources().getColor(
								R.color.around_supplier_title_color));
			}
		});
		contentView.findViewById(R.id.popwin_bottom).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow1.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_catid128).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 128);
						openActivity(List128Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid129).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 129);
						openActivity(List129Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid130).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 130);
						openActivity(List130Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid131).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 131);
						openActivity(List131Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid132).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 132);
						openActivity(List132Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid133).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 133);
						openActivity(List133Activity.class, bundle);
					}
				});
		contentView.findViewById(R.id.tv_catid134).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putInt("id", 134);
						openActivity(List134Activity.class, bundle);
					}
				});

	}

	/**
	 * A request start and a failed request both leave the screen as it is; the chart, tabs and
	 * title keep their previous content.
	 */
	@Override
	public void onStart(int what) {

	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		switch (what) {
		// Chart response: a code of 0 means data; any other code shows the server message in a
		// confirm dialog instead.
		case REQUEST_List:
			CountInfo getCountInfo = new Gson().fromJson(response.get(),
					CountInfo.class);
			if (getCountInfo.getCode() == 0) {
				System.out.println("结果:" + getCountInfo.getData().getA().get(0));
				// Each value of A and B is parsed from its string form into a float and becomes a
				// bar at x = i + 1, so the first value sits at x 1.
				list = new ArrayList<>();
				list2 = new ArrayList<>();
				for (int i = 0; i < getCountInfo.getData().getA().size(); i++) {
					Float a1 = Float.parseFloat(getCountInfo.getData().getA()
							.get(i).toString());
					System.out.println("a1:" + a1);
					list.add(new BarEntry(i + 1, a1));
				}

				for (int i = 0; i < getCountInfo.getData().getB().size(); i++) {
					Float a1 = Float.parseFloat(getCountInfo.getData().getB()
							.get(i).toString());
					System.out.println("a1:" + a1);
					list2.add(new BarEntry(i + 1, a1));
				}

				// Series A is the first data set and B the second, each in its own chart color;
				// the group draws them side by side in that order.
				BarDataSet set1 = new BarDataSet(list, "上学期");
				set1.setColor(getResources().getColor(R.color.chart_color1));
				BarDataSet set2 = new BarDataSet(list2, "下学期");
				set2.setColor(getResources().getColor(R.color.chart_color2));

				BarData data = new BarData(set1);
				data.addDataSet(set2);

				bar.setData(data);

				// Bar width must be set before groupBars, which reads it: group width is 0.6 + 2 ×
				// (0.2 + 0) = 1.0. So groups starting at x 1 cover 1 to 2 and 2 to 3, which
				// matches the axis range of 1 to 3 set below.
				data.setBarWidth(0.2f);
				data.groupBars(1f, 0.6f, 0f);
				bar.getXAxis().setCenterAxisLabels(true);
				bar.getXAxis().setAxisMaximum(3);
				bar.getXAxis().setAxisMinimum(1);
				bar.getXAxis().setLabelCount(2, false);
				bar.getDescription().setEnabled(false);
				XAxis xAxis = bar.getXAxis();
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				bar.getAxisRight().setEnabled(false);
				// Labels are chosen by rounding the axis value: any value that rounds to 1 gets
				// the first label and every other value the second.
				bar.getXAxis().setValueFormatter(new IAxisValueFormatter() {
					@Override
					public String getFormattedValue(float value, AxisBase axis) {
						int x = Math.round(value);
						if (x == 1) {
							return "期待";
						} else {
							return "现实";
						}
					}
				});
				// The value axis is fixed to 0 through 6 whatever the data holds, so a value above
				// 6 is drawn past the top of the axis.
				bar.getAxisLeft().setLabelCount(6, false);
				bar.getAxisLeft().setAxisMinimum(0);
				bar.getAxisLeft().setAxisMaximum(6);

				// Both notify calls recompute bounds after the data sets were swapped in, and
				// invalidate redraws the chart view.
				bar.getBarData().notifyDataChanged();
				bar.notifyDataSetChanged();
				bar.invalidate();

			} else {
				// 提示语 可通过msg 传入进来 定制提示信息
				final AlertDialogUtils instance = AlertDialogUtils.getInstance();
				// The listener is set on the shared AlertDialogUtils instance right after the
				// dialog is shown; the positive button opens the list screen for id 89.
				AlertDialogUtils.showConfirmDialog(this, getCountInfo.getMsg()
						+ ",确定现在添加吗？");
				instance.setOnButtonClickListener(new OnButtonClickListener() {
					@Override
					public void onPositiveButtonClick(AlertDialog dialog) {
						dialog.dismiss();
						Bundle bundle2 = new Bundle();
						bundle2.putInt("id", 89);
						openActivity(List89Activity.class, bundle2);
					}

					@Override
					public void onNegativeButtonClick(AlertDialog dialog) {
						dialog.dismiss();
					}
				});
			}
			break;
		// Each child category adds a menu entry and a tab in the same pass, so tab position i and
		// mMenuData1 index i always describe the same category.
		case REQUEST_ChildList:
			CategoryInfo getList = new Gson().fromJson(response.get(),
					CategoryInfo.class);
			List<CategoryInfo.DataBean> items = getList.getData();
			for (int i = 0; i < items.size(); i++) {
				Map<String, String> temp = new HashMap<>();
				temp.put(MENU_DATA_KEY, items.get(i).getName());
				temp.put(MENU_ID_KEY, items.get(i).getCurrentId().toString());
				mMenuData1.add(temp);
				// The tab whose id equals catid is added already selected; the others are added
				// without selection.
				if (catid == items.get(i).getCurrentId()) {
					mTabLayout.addTab(mTabLayout.newTab().setText(
							items.get(i).getName()), true);
				} else {
					mTabLayout.addTab(mTabLayout.newTab().setText(
							items.get(i).getName()));
				}
			}
			break;
		// Only the parent name from the response is shown, and it becomes the title bar text.
		case REQUEST_NAME:
			CategoryName getName = new Gson().fromJson(response.get(),
					CategoryName.class);
			String pname = getName.getData().getPname();
			getName.getData().getCatname();
			System.out.println("Pname:" + pname);
			this.mTitleBarTvTitle.setText(pname);
			break;

		default:
			break;
		}

	}

	@Override
	public void onFailed(int what, Response<String> response) {

	}

	/**
	 * Each row is inflated from item_spinner_list and reused when a recycled view is passed in, so
	 * the resource given to the constructor is not used for rows.
	 */
	private class MyAdapter<T> extends ArrayAdapter {
		public MyAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String temp = (String) getItem(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_spinner_list, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_title))
					.setText(temp);
			return convertView;
		}
	}

	/**
	 * Binds the title bar, tabs, chart and the two filter labels, attaches their click handlers,
	 * and triggers the first data load through initDatas.
	 */
	private void initView() {
		mTitleBarIvBack = findViewById(R.id.common_titleBar_iv_back);
		mTitleBarTvTitle = findViewById(R.id.common_titleBar_tv_title);
		mTitleBarIvMore = findViewById(R.id.common_titleBar_iv_more);

		// Fixed mode spreads all tabs across the bar's width instead of letting it scroll.
		mTabLayout = findViewById(R.id.tabLayout);
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);

		mContentLayout = findViewById(R.id.common_content_layout);
		mErrorLayout = findViewById(R.id.common_error_layout);

		mTitleBarIvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List127Activity.this.finish();
			}
		});
		// Builds a fresh full-screen menu popup on each tap, anchored under the tab bar. Each
		// entry dismisses it and then navigates; the category and user entries reopen MainActivity
		// with an "index" extra naming the section.
		mTitleBarIvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(List127Activity.this).inflate(R.layout.layout_meun, null);
				final PopupWindow popupWindow = new PopupWindow(contentView,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, true);
				ImageView close = contentView.findViewById(R.id.tv_close);
				LinearLayout home = contentView.findViewById(R.id.home);
				LinearLayout cat = contentView.findViewById(R.id.cat);
				LinearLayout user = contentView.findViewById(R.id.user);
				LinearLayout habit = contentView.findViewById(R.id.habit);
				popupWindow.showAsDropDown(mTabLayout);

				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				home.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						openActivity(MainActivity.class);
					}
				});
				cat.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(List127Activity.this, MainActivity.class);
						intent.putExtra("index", "category");
						popupWindow.dismiss();
						startActivity(intent);
					}
				});
				user.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(List127Activity.this, MainActivity.class);
						intent.putExtra("index", "user");
						popupWindow.dismiss();
						startActivity(intent);
					}
				});
				habit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						openActivity(UserHabitActivity.class);
					}
				});
				((FrameLayout) contentView.findViewById(R.id.content_layout)).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
		});

		// The content frame starts hidden and the error frame shown; nothing in this class changes
		// these two later.
		mContentLayout.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.VISIBLE);

		// catid is set inside initDatas, and the tab listener below compares tab ids against it.
		initDatas();
		// Tab positions index straight into mMenuData1, since each tab and its menu entry are
		// appended together. Adding the first tab selects it, and so does adding the one marked
		// for catid. Both of those only set tid to 1. After that, picking another id opens the
		// class named from it, e.g. id 130 gives com.fenrevik.ui.activity.List130Activity. An id with
		// no such class only prints the exception.
		mTabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The first selection comes from adding the tabs; only later ones open another list
				if ((catid == Integer.parseInt(mMenuData1.get(
						tab.getPosition()).get(MENU_ID_KEY)))
						|| (tid != 1)) {
					tid = 1;
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("id", Integer.parseInt(mMenuData1.get(
							tab.getPosition()).get(MENU_ID_KEY)));
					if (catid != Integer.parseInt(mMenuData1.get(
							tab.getPosition()).get(MENU_ID_KEY))) {
						try {
							openActivity(
									Class.forName("com.fenrevik.ui.activity.List"
											+ mMenuData1.get(tab.getPosition())
													.get(MENU_ID_KEY)
											+ "Activity"), bundle);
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

		mSupplierListTvProduct = findViewById(R.id.around_supplier_list_tv_product);
		// Colors the title orange and drops the category menu just below it; that popup's dismiss
		// listener restores the color.
		mTitleBarTvTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleBarTvTitle.setTextColor(getResources().getColor(
						R.color.orange));
				mPopupWindow1.showAsDropDown(mTitleBarTvTitle, 0, 2);
			}
		});

		bar = findViewById(R.id.bar);
		// Twelve grade names; a grade's index plus one becomes study, so indexes 0 to 5 map to
		// study 1 to 6.
		final List<String> list = Arrays.asList(new String[] { "一年级", "二年级",
				"三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一",
				"高二", "高三" });
		// The short subject list has the first three entries of the full one, in the same order.
		final List<String> kemulist = Arrays.asList(new String[] { "语文", "数学",
				"英语" });
		final List<String> kemulist1 = Arrays.asList(new String[] { "语文",
				"数学", "英语", "政治", "历史", "地理", "物理", "化学", "生物" });
		dtv_study = findViewById(R.id.tv_study);
		dtv_study.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = LayoutInflater.from(List127Activity.this)
						.inflate(R.layout.layout_spinner_list, null);
				mPopListView = (ListView) contentView
						.findViewById(R.id.popwin_list_view);
				mPopupWindow = new PopupWindow(contentView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				// A new popup and adapter are built on every tap, with the popup matched to the
				// label's current width.
				mPopupWindow.setWidth(dtv_study.getWidth());
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
				ArrayAdapter adapter = new MyAdapter(List127Activity.this,
						android.R.layout.simple_list_item_1, list);
				mPopListView.setAdapter(adapter);
				mPopListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dtv_study.setText(list.get(position));
						study = position + 1;
						// Choosing one of the first six grades while subject is above 3 resets it
						// to the first subject. For example, subject 7 with grade index 2 becomes
						// subject 1 before the request is built.
						if (position <= 5 && subject > kemulist.size()) {
							subject = 1;
							dtv_kemu.setText(kemulist.get(0));
						}
						// The chart query always uses tocatid, not catid, together with the
						// current subject and study values.
						url = "https://www.school-report.example/api/contrast?catid=" + tocatid + "&subject=" + subject
								+ "&study=" + study;
						Request<String> request = NoHttp.createStringRequest(url,
								RequestMethod.GET);
						// The stored token is sent as the authorization header; only this chart
						// request carries it.
						request.setHeader("authorization",
								SharePreferenceUtil.getString(List127Activity.this, "token"));
						// Tagged REQUEST_List, so the response redraws the chart through
						// onSucceed.
						CallServer.getInstance().add(List127Activity.this, REQUEST_List, request,
								List127Activity.this, true, false);
						mPopupWindow.dismiss();
					}
				});
				mPopupWindow.showAsDropDown(dtv_study, 0, 2);
			}
		});
		dtv_kemu = findViewById(R.id.tv_kemu);
		dtv_kemu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> tmp = new ArrayList<>();
				// Grades after index 5 get the full subject list and all others the short one, so
				// subject can only exceed 3 for those later grades.
				if (list.indexOf(dtv_study.getText()) > 5) {
					tmp = kemulist1;
				} else {
					tmp = kemulist;
				}
				View contentView = LayoutInflater.from(List127Activity.this)
						.inflate(R.layout.layout_spinner_list, null);
				mPopListView = (ListView) contentView
						.findViewById(R.id.popwin_list_view);
				mPopupWindow = new PopupWindow(contentView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setWidth(dtv_kemu.getWidth());
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
				ArrayAdapter adapter = new MyAdapter(List127Activity.this,
						android.R.layout.simple_list_item_1, tmp);
				mPopListView.setAdapter(adapter);
				mPopListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Text is taken from the full list even when the short one was shown; the
						// first three entries of both lists match, so the chosen name is shown
						// either way.
						dtv_kemu.setText(kemulist1.get(position));
						// subject is the one-based position in whichever list was shown, so it
						// matches the full list's order.
						subject = position + 1;
						url = "https://www.school-report.example/api/contrast?catid=" + tocatid + "&subject=" + subject
								+ "&study=" + study;
						Request<String> request = NoHttp.createStringRequest(url,
								RequestMethod.GET);
						request.setHeader("authorization",
								SharePreferenceUtil.getString(List127Activity.this, "token"));
						CallServer.getInstance().add(List127Activity.this, REQUEST_List, request,
								List127Activity.this, true, false);
						mPopupWindow.dismiss();
					}
				});
				mPopupWindow.showAsDropDown(dtv_kemu, 0, 2);
			}
		});

	}

	/**
	 * Reads the category id and queues the three start-up requests; their responses arrive in
	 * onSucceed, told apart by their tags.
	 */
	private void initDatas() {
		// Requires the launching Intent to carry extras with an "id"; without extras getExtras
		// returns null and this line throws.
		catid = getIntent().getExtras().getInt("id");

		// The first chart load uses the initial subject 1 and study 1.
		url = "https://www.school-report.example/api/contrast?catid=" + tocatid + "&subject=" + subject + "&study=" + study;
		Request<String> request = NoHttp.createStringRequest(url,
				RequestMethod.GET);
		request.setHeader("authorization",
				SharePreferenceUtil.getString(this, "token"));
		CallServer.getInstance().add(this, REQUEST_List, request, this, true,
				false);

		// The child-list and name requests are keyed by catid and are sent without the
		// authorization header.
		url1 = "https://www.school-report.example/wxapi/getchild?classid=" + catid;
		Request<String> request1 = NoHttp.createStringRequest(url1,
				RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_ChildList, request1, this,
				true, false);

		url2 = "https://www.school-report.example/wxapi/getname?classid=" + catid;
		Request<String> request2 = NoHttp.createStringRequest(url2,
				RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_NAME, request2, this, true,
				false);

		// The child-list handler appends to this list, so it must exist before that response is
		// handled.
		mMenuData1 = new ArrayList<Map<String, String>>();

	}

}
