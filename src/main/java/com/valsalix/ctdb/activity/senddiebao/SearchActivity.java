/*
 * Provides a search screen for investors and companies with two modes picked by the "isSend"
 * intent extra. In the default mode an empty query shows the SQLite search history plus shuffled
 * recommendation labels fetched by request 54, and typing starts request 33 for investors and
 * companies. In send mode an empty query shows the stored company list through caiAdapter, and
 * typing starts request 34 for investors only. Responses arrive in getMessage and fill the shared
 * adapter only when the query they echo still matches the box. Tapping a result saves a search
 * record and opens the matching home activity.
 */
package com.valsalix.ctdb.activity.senddiebao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.valsalix.ctdb.MyApplication;
import com.valsalix.ctdb.R;
import com.valsalix.ctdb.activity.BaseActivity;
import com.valsalix.ctdb.activity.details.InvestmentCompanyHomeActivity;
import com.valsalix.ctdb.activity.details.InvestmentPeopleHomeActivity;
import com.valsalix.ctdb.activity.my.LoginActivity;
import com.valsalix.ctdb.adapter.CompanyAndInvestorAdapter;
import com.valsalix.ctdb.adapter.SearchRecordAdapter;
import com.valsalix.ctdb.adapter.SearchResultAdapter;
import com.valsalix.ctdb.bean.CompanyInfo;
import com.valsalix.ctdb.bean.InvestorInfo;
import com.valsalix.ctdb.bean.LabelInfo;
import com.valsalix.ctdb.bean.SearchRecordInfo;
import com.valsalix.ctdb.db.SQLiteManager;
import com.valsalix.ctdb.dialog.Dialog_model;
import com.valsalix.ctdb.http.HttpResult;
import com.valsalix.ctdb.listview.XListView;
import com.valsalix.ctdb.thread.GetDateThread;
import com.valsalix.ctdb.view.DataStatus;
import com.valsalix.ctdb.view.LabelView;
import com.valsalix.ctdb.view.SearchRecordAddView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zyf.utils.LogUtil;
import org.zyf.utils.ScreenUtil;
import org.zyf.utils.StringUtils;
import org.zyf.utils.TimeUtils;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, 
									CompanyAndInvestorAdapter.ItemClickListener, XListView.OnXScrollListener, Dialog_model.OnDialogClickListener, LabelView.OnClickLabelListener, SearchRecordAddView.OnFlowListener{
	
	private EditText et_search;
	private XListView mListView;
	private RelativeLayout rlyt_status;
	
	private SearchResultAdapter adapter;
	private SearchRecordAdapter searchRecordAdapter;
	/**
	 * Read in onCreate before initView, because the adapter, hint, selector and first list all
	 * depend on it.
	 */
	private boolean isSend = false;//发投吧进
	/**
	 * Send mode only: true while a non-empty query's results are shown, so list taps are handled
	 * and the search selector stays set; reset when the box is emptied.
	 */
	private boolean isSearch = false;//发投吧进
	//搜索按钮
	private CompanyAndInvestorAdapter caiAdapter;//发投吧搜索按钮的适配器
	/**
	 * Set once request 54 succeeds, so later history refreshes reuse iList and cList instead of
	 * fetching again.
	 */
	private boolean isShowSearch = false;//是否显示推荐标签
	/**
	 * Last recommended investors and companies, kept only when both lists came back non-empty.
	 */
	private ArrayList<InvestorInfo> iList = new ArrayList<InvestorInfo>();
	private ArrayList<CompanyInfo> cList = new ArrayList<CompanyInfo>();
	//推荐标签
	/** 自定义标签布局*/
	private SearchRecordAddView layout;
	/**
	 * Footer holding the label layout and clear button, inflated once and reused on every history
	 * refresh.
	 */
	private View view;//历史纪录布局
	/**历史记录清除按钮*/
	private Button btn_clear;
	
	/**清除历史记录纪录提示框*/
	private Dialog_model dialog_model;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		isSend = getIntent().getBooleanExtra("isSend", false);
		// Runs before initData, which can already start request 54 that posts its result to
		// handler.
		getHttpHandler();
		initView();
		initData();
		// Adjusts the window on resize and starts with the keyboard hidden in send mode and shown
		// otherwise.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				 |(isSend? WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN : WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE));
	}
	private void initView() {
		et_search = (EditText) findViewById(R.id.et_search);//输入框控件
		mListView = (XListView) findViewById(R.id.xListView1);//列表
		rlyt_status = (RelativeLayout) findViewById(R.id.rlyt_status);
		
		// One result adapter serves both modes; isSend lets it render send-mode rows differently.
		adapter = new SearchResultAdapter(this, isSend);
		caiAdapter = new CompanyAndInvestorAdapter(this);
		searchRecordAdapter = new SearchRecordAdapter(this);
		caiAdapter.setOnItemClickListener(this);
		
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnXScrollListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		et_search.addTextChangedListener(this);
		
		if(isSend){//投吧
			et_search.setHint(R.string.search_investor);
			mListView.setSelector(R.color.no_color);
		}
		else{//诊吧
			et_search.setHint(R.string.search_investor_or_company);
			mListView.setSelector(R.drawable.bg_item_search);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		if(!isSend){
			getSearchRecordData();
		}
		else{
			ArrayList<CompanyInfo> list = SQLiteManager.getInstance().getCompanyLists();
			if(list != null && list.size() > 0){
				mListView.setAdapter(caiAdapter);
				caiAdapter.setList(list);
			}
		}
	}
	private void getSearchRecommendData(){
		if(!isNetWork())return;
		//去网络获取列表
		new GetDateThread(handler, 54).start();
	}
	/**
	 * Can run many times, so the footer is only inflated once; afterTextChanged removes it first
	 * so addFooterView never stacks a second copy.
	 */
	private void getSearchRecordData(){
		ArrayList<SearchRecordInfo> list =SQLiteManager.getInstance().getSearchRecord();
		if(view==null){
			view=LayoutInflater.from(this).inflate(R.layout.history_record_bottom_view, null);
			layout=(SearchRecordAddView)view.findViewById(R.id.lily_add);
			layout.setOnFlowListener(this);
			btn_clear=(Button)view.findViewById(R.id.history_record_clear_btn);
			// Hidden until stored records exist, so an empty history shows no clear button.
			btn_clear.setVisibility(View.GONE);
			btn_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the keyboard before the confirm dialog opens.
					isOpenJianPan(false);
					showClearHistoryRecordDialog();
				}
			});
		}
		mListView.addFooterView(view);
		mListView.setAdapter(searchRecordAdapter);
		if(list!=null&&list.size()>0){
			searchRecordAdapter.setList(list);
			btn_clear.setVisibility(View.VISIBLE);
		}
		
		// Uses the cached labels when possible; if the earlier response had an empty list,
		// isShowSearch is true but nothing was cached, so no labels appear.
		if(isShowSearch){
			showSearchRecommendData(iList,cList);
		}else {
			getSearchRecommendData();
		}
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	}
	/**
	 * Fires on every edit: it drops the history rows and labels and detaches the footer, then
	 * either searches or restores the empty-query screen for the current mode.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		searchRecordAdapter.getList().clear();
		if(layout != null){
			layout.removeAllViews();
		}
		mListView.removeFooterView(view);
		String ed = et_search.getText().toString();
		if(!StringUtils.isEmpty(ed)){
			/**
			 * 开始获取数据
			 */
			openJianPan();
			getSearchData();
		}else{
			// Passing empty lists makes the result adapter count zero, so a late reply for an old
			// query cannot leave rows behind.
			adapter.setInvestorList(new ArrayList<InvestorInfo>(), ed);
			adapter.setCompanyList(new ArrayList<CompanyInfo>());
			adapter.notifyDataSetChanged();//更新列表
			rlyt_status.setVisibility(View.GONE);//隐藏无结果
			if(!isSend){
				getSearchRecordData();
			}
			if(isSend){
				isOpenJianPan(false);//发投吧隐藏键盘
				mListView.setAdapter(caiAdapter);
				if(isSearch){
					isSearch = false;
					mListView.setSelector(R.color.no_color);
				}
			}
		}
	}
	
	/**
	 * 获取搜索的数据
	 */
	private void getSearchData(){
	  if(!isNetWork()){
			// Any status other than 10000 makes setDataStatus show the error view, so offline use
			// shows that view without a request.
			setDataStatus(100003);
	    }
		else{
		  if(isSend){
				new GetDateThread(handler,34,et_search.getText().toString()).start();
				if(!isSearch){
					isSearch = true;
					mListView.setSelector(R.drawable.bg_item_search);
				}
		   }
		   else{
				new GetDateThread(handler, 33,et_search.getText().toString()).start();
		   }
		 }
	}

	@Override
	public void getMessage(Message msg) {
		super.getMessage(msg);
		switch (msg.what) {
		case 34://获取投资吧搜索的数据
			@SuppressWarnings("unchecked")
			HttpResult httpresult = (HttpResult) msg.obj;
			if(httpresult.getStatus() == 10000){
				@SuppressWarnings("unchecked")
				String q = (String)httpresult.getResultObject3();
				//只有在所输入的文字，和请求返回回来的文字一致的时候，才去刷新列表数据
				if(et_search.getText().toString().equals(q)){
					mListView.setAdapter(adapter);//刷新列表
					adapter.setInvestorList((ArrayList<InvestorInfo>) httpresult.getResultObject(),q);
				}
				adapter.notifyDataSetChanged();//更新列表
			}
			// Runs even for stale replies, so the no-result view is decided by whatever the
			// adapter holds now.
			setDataStatus(httpresult.getStatus());
			break;
		case 33://投吧+诊吧搜索的数据
			@SuppressWarnings("unchecked")
			HttpResult httpresult1 = (HttpResult) msg.obj;
			if(httpresult1.getStatus() == 10000){
				@SuppressWarnings("unchecked")
				String q = (String)httpresult1.getResultObject3();
				//只有在所输入的文字，和请求返回回来的文字一致的时候，才去刷新列表数据
				if(et_search.getText().toString().equals(q)){
					mListView.setAdapter(adapter);//刷新列表
					// In the combined reply the investors come from the second result object and
					// the companies from the first.
					adapter.setInvestorList((ArrayList<InvestorInfo>) httpresult1.getResultObject2(),q);
					adapter.setCompanyList((ArrayList<CompanyInfo>) httpresult1.getResultObject());
				}
				adapter.notifyDataSetChanged();//更新列表
			}
			setDataStatus(httpresult1.getStatus());
			break;
		case 54:
			HttpResult httpresult2 = (HttpResult) msg.obj;
			  if(httpresult2.getStatus() == 10000){
				  isShowSearch = true;
				  ArrayList<InvestorInfo> investorInfos=(ArrayList<InvestorInfo>)httpresult2.getResultObject();
				  ArrayList<CompanyInfo> companyInfos=(ArrayList<CompanyInfo>)httpresult2.getResultObject2();
				  // Both lists must be non-empty; otherwise nothing is cached or shown, though
				  // isShowSearch stays true.
				  if(investorInfos!=null&&investorInfos.size()>0&&companyInfos!=null&&companyInfos.size()>0){
					  iList = investorInfos;
					  cList =  companyInfos;
				      showSearchRecommendData(investorInfos,companyInfos);
				  }
			  }
			break;
		default:
			break;
		}
	}
	
	/**
	 * 推荐标签
	 * @param investorInfos
	 * @param companyInfos
	 */
	private void showSearchRecommendData(ArrayList<InvestorInfo> investorInfos,ArrayList<CompanyInfo> companyInfos){
		ArrayList<LabelInfo> list = new ArrayList<LabelInfo>();
		for(int i = 0;i < investorInfos.size();i++){
			InvestorInfo info = investorInfos.get(i);
			LabelInfo labelInfo = new LabelInfo();
			if(info != null){
				labelInfo.setLabelname(info.getUsername());
				labelInfo.setId(info.getUserId());
				labelInfo.setType(1);
				list.add(labelInfo);
			}
		}
		
		for(int j = 0;j < companyInfos.size();j++){
			CompanyInfo cInfo = companyInfos.get(j);
			LabelInfo labelInfo = new LabelInfo();
			if(cInfo != null){
				labelInfo.setLabelname(cInfo.getCompanyName());
				labelInfo.setId(cInfo.getCompanyId());
				labelInfo.setType(2);
				list.add(labelInfo);
			}
		}
		
		// The order changes each call, so the same cached data gives a new label order on each
		// history refresh.
		Collections.shuffle(list); //打乱list列表中的数据，达到随机排列的目的。
		
		if(null!=list&&list.size()>0){
		for (int i = 0; i < list.size(); i++) {
			LabelInfo labelInfo=list.get(i);
			LabelView labelView=new LabelView(this);//创建一个边框view
			labelView.setOnClickLabelListener(this);
			// Each label gets a left margin and height scaled by ScreenUtil from the 26 and 100
			// design values; padding uses 26 and 13 the same way.
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mp.setMargins(ScreenUtil.getLabelHeight(this, 26), 0, 0, 0);
			mp.height = ScreenUtil.getLabelHeight(this, 100);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mp);
			labelView.setLayoutParams(params);
			// The LabelInfo is stored as the text view's tag; OnClickLabel reads it back from the
			// clicked view to choose the target page.
			labelView.textView.setTag(labelInfo);
			labelView.setTextValue(labelInfo.getLabelname());//给布局设置参数
			labelView.textView.setBackgroundResource(R.drawable.bg_search);//设置标签内容框的背景
			labelView.textView.setTextColor(getResources().getColor(R.color.black));			
			labelView.textView.setPadding(ScreenUtil.getLabelHeight(this, 26), ScreenUtil.getLabelHeight(this, 13), ScreenUtil.getLabelHeight(this, 26), ScreenUtil.getLabelHeight(this, 13));//设置边框内填充值
			labelView.textView.setGravity(Gravity.CENTER);//标签内容的gravity属性
			layout.addView(labelView);
		 }
	   }
	}
	
	/**
	 * 设置状态
	 * */
	private void setDataStatus(int status){
		if(status == 10000){
			String ed = et_search.getText().toString();//当前输入的数据
			if(!StringUtils.isEmpty(ed) && adapter.getCount() == 0){
				rlyt_status.setVisibility(View.VISIBLE);//显示无结果
				// Cleared before adding so repeated calls never stack several status views.
				rlyt_status.removeAllViews();
				DataStatus dataStatus = new DataStatus(this, 1010);
				rlyt_status.addView(dataStatus);
			}
			else{
				rlyt_status.removeAllViews();
				rlyt_status.setVisibility(View.GONE);//隐藏无结果
			}
		}
		else{
			rlyt_status.setVisibility(View.VISIBLE);
			rlyt_status.removeAllViews();
			DataStatus dataStatus = new DataStatus(this, 1009);
			rlyt_status.addView(dataStatus);
		}
	}

	public void onBtnClick(View v){
		switch (v.getId()) {
		case R.id.tv_cancel://取消
			finish();
			break;

		default:
			break;
		}
	}
	//发投吧搜出来的投资者
	@Override
	public void itemClickListener(View v, InvestorInfo info) {
		Intent investmentIntent = new Intent(this, InvestmentPeopleHomeActivity.class);
		investmentIntent.putExtra("investor_id", info.getUserId());
		investmentIntent.putExtra("investor_name", info.getUsername());
		startActivity(investmentIntent);
	}
	/**
	 * 搜索结果列表点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String content = et_search.getText().toString();//搜索内容
		// Subtracting the header count keeps the index aligned with the adapter lists.
		position -= mListView.getHeaderViewsCount();//XListView的下拉头占第0行
		if(StringUtils.isEmpty(content) && !isSend){
			// Positions past the history list, such as the footer, give null and the tap is
			// ignored.
			SearchRecordInfo info=position<searchRecordAdapter.getList().size()?searchRecordAdapter.getList().get(position):null;
			if(info!=null){
				int type=info.getType();
				// Record type 1 rebuilds an investor and type 2 a company; the record's user id
				// field holds the company id for type 2.
				if(type==1){
					InvestorInfo investorInfo=new InvestorInfo();
					investorInfo.setUserId(info.getUserId());
					investorInfo.setUsername(info.getUsername());
					intentInvestorHomePage(investorInfo);
				}else if(type==2){
					CompanyInfo companyInfo=new CompanyInfo();
					companyInfo.setCompanyId(info.getUserId());
					companyInfo.setCompanyName(info.getUsername());
					intentCompanyHomePage(companyInfo);
				}
			}
			
		}
		else{
			// In send mode with an empty query the company list has its own click listener, so
			// taps here are ignored until a search is active.
			if(!isSend  || isSearch){
				if(position < adapter.getInvestorList().size()){//投资主页
					if(isSend){//发投吧
						// Logged-out users go to login, and no record is saved for that tap.
						if(!MyApplication.getInstance().isLogin()){
							Intent intent = new Intent(this,LoginActivity.class);
							startActivity(intent);
						}
						else{
							InvestorInfo info = adapter.getInvestorList().get(position);
							List<SearchRecordInfo> list=new ArrayList<SearchRecordInfo>();
							SearchRecordInfo searchRecordInfo=new SearchRecordInfo();
							searchRecordInfo.setTime(TimeUtils.getCurrentTime());
							searchRecordInfo.setType(1);
							searchRecordInfo.setUserId(info.getUserId());
							searchRecordInfo.setUsername(info.getUsername());
							list.add(searchRecordInfo);
							SQLiteManager.getInstance().saveSearchRecord(list);
							intentInvestorHomePage(info);
						}
					}
					else//诊吧+投吧
					{
						InvestorInfo info = adapter.getInvestorList().get(position);
						List<SearchRecordInfo> list=new ArrayList<SearchRecordInfo>();
						SearchRecordInfo searchRecordInfo=new SearchRecordInfo();
						searchRecordInfo.setTime(TimeUtils.getCurrentTime());
						searchRecordInfo.setType(1);
						searchRecordInfo.setUserId(info.getUserId());
						searchRecordInfo.setUsername(info.getUsername());
						list.add(searchRecordInfo);
						SQLiteManager.getInstance().saveSearchRecord(list);
						intentInvestorHomePage(info);
					}
				}
				else{//公司主页
					LogUtil.e(TAG, "position=" + position);
					CompanyInfo info = adapter.getCompanyList().get(position - adapter.getInvestorList().size());
					List<SearchRecordInfo> list=new ArrayList<SearchRecordInfo>();
					SearchRecordInfo searchRecordInfo=new SearchRecordInfo();
					searchRecordInfo.setTime(TimeUtils.getCurrentTime());
					searchRecordInfo.setType(2);
					searchRecordInfo.setUserId(info.getCompanyId());
					searchRecordInfo.setUsername(info.getCompanyName());
					list.add(searchRecordInfo);
					SQLiteManager.getInstance().saveSearchRecord(list);
					intentCompanyHomePage(info);
				}
			}
		}
	}
	/**
	 * 跳转到目标用户主页面
	 * @param info
	 */
	private void intentInvestorHomePage(InvestorInfo info){
		Intent investmentIntent = new Intent(this, InvestmentPeopleHomeActivity.class);
		investmentIntent.putExtra("investor_id", info.getUserId());
		investmentIntent.putExtra("investor_name", info.getUsername());
		startActivity(investmentIntent);
	}
	private void intentCompanyHomePage(CompanyInfo info){
		Intent investmentIntent = new Intent(this, InvestmentCompanyHomeActivity.class);
		investmentIntent.putExtra("company_id", info.getCompanyId());
		investmentIntent.putExtra("company_name", info.getCompanyName());
		startActivity(investmentIntent);
	}

	/**
	 * 隐藏软键盘
	 * */
	private void isOpenJianPan(Boolean isOpen){
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(),isOpen?InputMethodManager.HIDE_IMPLICIT_ONLY:0);//隐藏键盘
		}
	}

	/**
	 * 列表滚动监听
	 * */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// A finger drag on the list closes the keyboard so more results are visible.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isOpenJianPan(false);//关闭键盘
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onXScrolling(View view) {
	}
	
	/**
	 * 显示清除历史记录提示框
	 * */
	private void showClearHistoryRecordDialog() {
		// A new dialog is built on each request; 1019 picks the clear-history variant.
		dialog_model = new Dialog_model(this, 1019);
		dialog_model.setOnDialogClickListener(this);
		dialog_model.show();
	}
	/**
	 * 清除历史记录按钮点击事件
	 * */
	@Override
	public void onDialogClickLeftButton(View v) {
		// Cancelling the clear dialog asks for the keyboard again, since it was hidden before the
		// dialog opened.
		openJianPan();
	}
	/**
	 * 清除历史记录按钮点击事件
	 * */
	@Override
	public void onDialogClickRightButton(View v) {
		// Clears the in-memory rows and the stored records, and hides the button because nothing
		// is left to clear.
		searchRecordAdapter.getList().clear();
		btn_clear.setVisibility(View.GONE);
		searchRecordAdapter.notifyDataSetChanged();
		SQLiteManager.getInstance().clearDraftSearchRecord();//清空草稿。
	}
	
	private void openJianPan(){
		// Only changes the window's soft input mode to always visible; it does not call the input
		// method manager.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 点击标签跳转
	 * 
	 * */
	@Override
	public void OnClickLabel(View v) {
		// Type 1 opens the investor page; every other type, including a company's 2, opens the
		// company page. A view without a LabelInfo tag is ignored.
		LabelInfo info=(LabelInfo)v.getTag();
		if(info!=null){
			if(info.getType()==1){//投资者
				Intent investmentIntent = new Intent(this, InvestmentPeopleHomeActivity.class);
				investmentIntent.putExtra("investor_id",info.getId());
				investmentIntent.putExtra("investor_name", info.getLabelname());
				startActivity(investmentIntent);
			}else{//公司
				Intent investmentIntent = new Intent(this, InvestmentCompanyHomeActivity.class);
				investmentIntent.putExtra("company_id", info.getId());
				investmentIntent.putExtra("company_name", info.getLabelname());
				startActivity(investmentIntent);
			}
		}
	}
	/**
	 * 设置相对布局高度。
	 * 
	 * */
	@Override
	public void onFlowLayout(final int rowHeight, final int rowCount) {
		if(layout.getHeight()==0){
			// The 100 ms delay lets the current layout pass finish before the height is changed.
			MyApplication.post2UIDelayed(new Runnable() {
				@Override
				public void run() {
					// The cast requires the label layout's parent in the footer to be a
					// RelativeLayout.
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) layout.getLayoutParams();
					layoutParams.height=rowCount*rowHeight;
					layout.setLayoutParams(layoutParams);
					LogUtil.e(TAG, layout.getHeight()+" ---- layout.getHeight()");
				}
			}, 100);
		}
	}

}
