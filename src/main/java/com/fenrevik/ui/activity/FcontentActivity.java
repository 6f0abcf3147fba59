/*
 * Shows a content item's title and a single-choice list of options for the id passed as an Intent
 * string extra, and fetches a result as soon as an option is tapped. initData sends the content
 * request and the option-list request, and onSucceed handles each response by its request code.
 * Tapping a row stores it in selectPosition, sends the result request with the row's one-based
 * index as sumnum, and redraws the list so only that row shows checked. The result then appears in
 * a dialog.
 */
package com.fenrevik.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.StandardInfo;
import com.fenrevik.entity.SubjectInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class FcontentActivity extends BaseActivity implements View.OnClickListener , HttpListener<String> {
	private ImageView mTitleBarIvBack;
	private TextView mTitleBarTvTitle;
	private TextView mTitleBarIvRight;
	private WebView show;
	private TextView tv_title;
	private LoadingView loading_view;
	private ListView listView;
	private SubjectAdapter mSubjectAdapter;
	private static final int REQUEST_Content = 100;    //内容
	private static final int REQUEST_Subject = 200;    //题目
	private static final int REQUEST_Standard = 300;
	private static final int REQUEST_Result = 400;
	private int id = 0;
	/**
	 * -1 means no row is chosen, so every row draws unchecked until one is tapped.
	 */
	private int selectPosition = -1;
	private List<SubjectInfo.DataBean> mSubjectlist = new ArrayList<SubjectInfo.DataBean>();
	private ArrayList<Integer> mContent = new ArrayList<>();
	private Integer number =0;
	private Integer number1 =0;
	private Integer number2 =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_content);
		initData();
		initView();
	}

	private void initData() {
		// Integer.parseInt throws NumberFormatException when the extra is missing or not a number,
		// which stops onCreate before the views exist.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);

		Request<String> request2 = NoHttp.createStringRequest("https://www.service.example/wxapi/getSubject?id=" + id, RequestMethod.GET);
		// The saved token goes into the authorization header of the option-list request.
		request2.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
		CallServer.getInstance().add(this, REQUEST_Subject, request2, this, true, false);
	}

	private void initView() {
		mTitleBarIvBack = this.findViewById(R.id.common_titleBar_iv_back);
		mTitleBarTvTitle = this.findViewById(R.id.common_titleBar_tv_title);
		mTitleBarIvRight = this.findViewById(R.id.common_titleBar_tv_right);

		mTitleBarTvTitle.setText("内容详情");
		mTitleBarIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(1001, intent);
				finish();
			}
		});
		loading_view = findViewById(R.id.loading_view);
		loading_view.showLoading();
		loading_view.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry sends both requests again; a successful list reload leaves the earlier
				// selectPosition in place.
				initData();
			}
		});

		tv_title = this.findViewById(R.id.tv_title);
		listView = this.findViewById(R.id.content_listView);
		mSubjectAdapter = new SubjectAdapter(this, mSubjectlist);
		listView.setAdapter(mSubjectAdapter);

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
			case REQUEST_Content: {
				ContentDetailInfo contentDetail = new Gson().fromJson(response.get(), ContentDetailInfo.class);
				contentDetail.getData().getContent();
				tv_title.setText(contentDetail.getData().getTitle());
				// The content response also carries the three option values, which are copied
				// here.
				number =contentDetail.getData().getNumber();
				number1 =contentDetail.getData().getNumber1();
				number2 =contentDetail.getData().getNumber2();
				loading_view.showContent();
			}
			break;
			case REQUEST_Subject: {
				SubjectInfo mSubjectInfo = new Gson().fromJson(response.get(), SubjectInfo.class);
				// Refills the list the adapter already holds, so notifyDataSetChanged below is
				// enough to show the new rows.
				mSubjectlist.clear();
				mContent.clear();
				mSubjectlist.addAll(mSubjectInfo.getData());
				System.out.println("11mSubjectlist:" + mSubjectlist);
					 // One 0 per row keeps mContent the same length as the option list.
					 for (int i = 0; i <mSubjectInfo.getData().size() ; i++) {
						mContent.add(0);
					}
					mSubjectAdapter.notifyDataSetChanged();

			}
			break;
			case REQUEST_Standard: {
				StandardInfo standard = new Gson().fromJson(response.get(), StandardInfo.class);
				AlertDialogUtils.getInstance();
				// TextUtils.isEmpty is true for null, so missing advice shows as blank instead of
				// the text null.
				String advise = TextUtils.isEmpty(standard.getData().getAdvise()) ? "" : standard.getData().getAdvise();
				AlertDialogUtils.shownoPlayDialog(this, "结果", "<p>结果："+standard.getData().getResult()+"</p>"
				+"<p>建议："+advise+"<p>");
			}
		}

	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// Every failure, including a failed result request after a tap, switches the screen to the
		// error view.
		loading_view.showError();
	}

	/**
	 * Binds one tappable option per row; tapping a row both selects it and requests its result.
	 */
	public class SubjectAdapter extends BaseAdapter {
		private Context mContext;
		private List<SubjectInfo.DataBean> mSubjectlist;
		private int mHeaderCount;

		public SubjectAdapter(Context context, List<SubjectInfo.DataBean> mSubjectlist) {
			super();
			this.mContext = context;
			this.mSubjectlist = mSubjectlist;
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
			ViewHolder holder = null;
			// A row is inflated only when there is no view to recycle; its view is cached in the
			// tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dsubject,
						null);
				holder.option1 = convertView.findViewById(R.id.option1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.option1.setText("完成计划"+mSubjectlist.get(position).getItem());

			// The checked state comes only from selectPosition, so a recycled row never keeps
			// another row's check.
			if (position == selectPosition) {
				holder.option1.setChecked(true);
			} else {
				holder.option1.setChecked(false);
			}
			holder.option1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPosition=position;

					// The score is the row's one-based index: tapping the third row (position 2)
					// sends sumnum=3.
					Request<String> request3 = NoHttp.createStringRequest("https://www.service.example/wxapi/getresult1?sumnum=" + (position+1) + "&id=" + id, RequestMethod.GET);
					request3.setHeader("authorization", SharePreferenceUtil.getString(FcontentActivity.this, "token"));
					CallServer.getInstance().add(FcontentActivity.this, REQUEST_Standard, request3, FcontentActivity.this, true, true);
					// The full redraw unchecks the previously selected row.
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
	 * SparseBooleanArray.get returns false for a position never set.
	 */
	private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

	private void setItemChecked(int positon, boolean checked) {
		mSelectedPositions.put(positon, checked);
	}

	private boolean isItemChecked(int postion) {
		return mSelectedPositions.get(postion);
	}


}
