/*
 * Shows a questionnaire for the content whose id arrives as an Intent string extra, then asks the
 * server to score it. initData sends three GET requests, and onSucceed handles each response by
 * its request code: the title, the question list, and the three option values that number, number1
 * and number2 hold. The adapter and the activity share mSubjectlist, mContent (the chosen value
 * for each question) and mSelectedPositions (which questions have an answer). Option taps write to
 * mContent and mSelectedPositions, and the submit button reads both to total the score and request
 * the result, which is shown in a dialog.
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
import com.fenrevik.entity.Category1Detail;
import com.fenrevik.entity.ContentDetailInfo;
import com.fenrevik.entity.StandardInfo;
import com.fenrevik.entity.SubjectInfo;
import com.fenrevik.network.CallServer;
import com.fenrevik.network.HttpListener;
import com.fenrevik.ui.base.BaseActivity;
import com.fenrevik.util.AlertDialogUtils;
import com.fenrevik.util.SharePreferenceUtil;
import com.fenrevik.util.ToastUtil;
import com.fenrevik.widget.LoadingView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class Fcontent2Activity extends BaseActivity implements View.OnClickListener , HttpListener<String> {
	private ImageView mTitleBarIvBack;
	private TextView mTitleBarTvTitle;
	private TextView mTitleBarIvRight;
	private WebView show;
	private TextView tv_title;
	private LoadingView loading_view;
	private ListView listView;
	private SubjectAdapter mSubjectAdapter;
	/**
	 * These request codes route each response in onSucceed and onFailed, so each value must stay
	 * distinct.
	 */
	private static final int REQUEST_Content = 100;    //内容
	private static final int REQUEST_Subject = 200;    //题目
	private static final int REQUEST_Standard = 300;
	private static final int REQUEST_Result = 400;
	private int id = 0;

	private List<SubjectInfo.DataBean> mSubjectlist = new ArrayList<SubjectInfo.DataBean>();
	/**
	 * Runs parallel to mSubjectlist: index i holds the value of the option chosen for question i.
	 */
	private ArrayList<Integer> mContent = new ArrayList<>();
	/**
	 * Values stored when option1, option2 or option3 is tapped. They stay 0 until the category
	 * response arrives, so a tap before then records 0.
	 */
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
		// which ends onCreate before any view is set up.
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/showcontent?id=" + id, RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_Content, request, this, true, false);

		Request<String> request2 = NoHttp.createStringRequest("https://www.service.example/wxapi/getSubject?id=" + id, RequestMethod.GET);
		// The saved token goes into the authorization header of the question request.
		request2.setHeader("authorization", SharePreferenceUtil.getString(this, "token"));
		CallServer.getInstance().add(this, REQUEST_Subject, request2, this, true, false);

		// This response displays nothing; onSucceed only copies its three option values into
		// number, number1 and number2.
		Request<String> request3 = NoHttp.createStringRequest("https://www.service.example/wxapi/getcategory?classid=25", RequestMethod.GET);
		CallServer.getInstance().add(this, REQUEST_Result, request3, this, true, false);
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
				// Retry sends all three requests again, and a successful question reload resets
				// every answer.
				initData();
			}
		});

		mTitleBarIvRight.setText("提交");
		mTitleBarIvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ztotal counts answered questions and total sums their stored values. For three
				// questions answered with values 1, 2 and 3, ztotal is 3 and total is 6, which is
				// sent as sumnum.
				int ztotal=0;
				int total=0;
				for (int i = 0; i < mContent.size(); i++) {
					if (isItemChecked(i)){
						ztotal++;
					}
					total += mContent.get(i);
				}
				System.out.println("ztotal:"+ztotal+",mContent:"+mContent.size()+",total:"+total);
				// Every question must be answered: with two of three answered, 2 < 3 shows the
				// toast. With no questions loaded, 0 is not below 0, so a request with sumnum 0 is
				// sent.
				if (ztotal<mContent.size()){
					ToastUtil.show(Fcontent2Activity.this,"请将问题回答完整");
				}else {
					System.out.println(mContent);
					System.out.println("https://www.service.example/wxapi/getresult1?sumnum=" + total + "&id=" + id);
					Request<String> request = NoHttp.createStringRequest("https://www.service.example/wxapi/getresult1?sumnum=" + total + "&id=" + id, RequestMethod.GET);
					request.setHeader("authorization", SharePreferenceUtil.getString(Fcontent2Activity.this, "token"));
					CallServer.getInstance().add(Fcontent2Activity.this, REQUEST_Standard, request, Fcontent2Activity.this, true, true);
				}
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
				loading_view.showContent();
			}
			break;
			case REQUEST_Subject: {
				SubjectInfo mSubjectInfo = new Gson().fromJson(response.get(), SubjectInfo.class);
				// Replaces the rows of the list the adapter already holds, so a retry does not
				// duplicate them.
				mSubjectlist.clear();
				mContent.clear();
				mSubjectlist.addAll(mSubjectInfo.getData());
				System.out.println("11mSubjectlist:" + mSubjectlist);
					 for (int i = 0; i <mSubjectInfo.getData().size() ; i++) {
						// Each question starts unanswered, with 100 in its slot and its flag
						// cleared, so a reload also discards earlier answers.
						mContent.add(100);
						setItemChecked(i, false);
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

			}break;
			case REQUEST_Result: {
				Category1Detail mCategoryResult = new Gson().fromJson(response.get(), Category1Detail.class);
				// getView reads these values to pick which option to check, and the option taps
				// store them.
				number = mCategoryResult.getData().getNumber();
				number1 =mCategoryResult.getData().getNumber1();
				number2 =mCategoryResult.getData().getNumber2();
				System.out.println("number:"+number);
				System.out.println("number1:"+number1);
				System.out.println("number2:"+number2);

			}break;
		}

	}

	@Override
	public void onFailed(int what, Response<String> response) {
		// A failed submit keeps the answers; a failed load switches the screen to the error view
		// with its retry button.
		if (what == REQUEST_Standard) {
			ToastUtil.show(Fcontent2Activity.this, "提交失败，请重试");
			return;
		}
		loading_view.showError();
	}

	/**
	 * Binds one question per row with three options. It reads and writes the activity's mContent
	 * and answered flags through the outer instance.
	 */
	public class SubjectAdapter extends BaseAdapter {
		private Context mContext;
		private List<SubjectInfo.DataBean> mSubjectlist;
		private int mHeaderCount;

		public SubjectAdapter(Context context, List<SubjectInfo.DataBean> mSubjectlist) {
			super();
			this.mContext = context;
			// The adapter keeps the list it is given rather than a copy, so the activity's clear
			// and addAll show up after notifyDataSetChanged.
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
			// A row is inflated only when there is no view to recycle; its views are cached in the
			// tag so a reused row skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_subject,
						null);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.option1 = convertView.findViewById(R.id.option1);
				holder.option2 = convertView.findViewById(R.id.option2);
				holder.option3 = convertView.findViewById(R.id.option3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mSubjectlist.get(position).getItem());
			holder.option1.setText(mSubjectlist.get(position).getOption1());
			holder.option2.setText(mSubjectlist.get(position).getOption2());
			holder.option3.setText(mSubjectlist.get(position).getOption3());
			// The stored score picks the option shown as checked, so a recycled row keeps no
			// other question's choice.
			if(mContent.get(position) == number){
				// The branches are tried in the order number, number1, number2, so if two option
				// values match, the earlier option is the one checked.
				holder.option1.setChecked(true);
				holder.option2.setChecked(false);
				holder.option3.setChecked(false);
			} else if(mContent.get(position) == number1){
				holder.option2.setChecked(true);
				holder.option1.setChecked(false);
				holder.option3.setChecked(false);
			} else if(mContent.get(position) == number2){
				holder.option3.setChecked(true);
				holder.option1.setChecked(false);
				holder.option2.setChecked(false);
			} else{
				// Reached when the stored value matches none of the three option values, as with
				// the initial 100 unless an option value matches it.
				holder.option1.setChecked(false);
				holder.option2.setChecked(false);
				holder.option3.setChecked(false);
			}

			// Listeners are set again on every bind so a recycled row writes to the position it
			// now shows. Each tap stores that option's value and marks the question answered.
			holder.option1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("参数:"+String.valueOf(number));
					mContent.set(position,number);
					setItemChecked(position, true);
				}
			});
			holder.option2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("参数1:"+String.valueOf(number1));
					mContent.set(position,number1);
					setItemChecked(position, true);
				}
			});
			holder.option3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("参数2:"+String.valueOf(number2));
					mContent.set(position,number2);
					setItemChecked(position, true);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public RadioButton option1;
			public RadioButton option2;
			public RadioButton option3;
		}
	}



	/**
	 * Answered flags by question position. SparseBooleanArray.get returns false for a position
	 * never set, so isItemChecked treats that question as unanswered.
	 */
	private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

	private void setItemChecked(int positon, boolean checked) {
		mSelectedPositions.put(positon, checked);
	}

	private boolean isItemChecked(int postion) {
		return mSelectedPositions.get(postion);
	}


}
