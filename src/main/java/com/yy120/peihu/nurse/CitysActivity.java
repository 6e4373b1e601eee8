/*
 * Lets the user pick a city and returns its ID and name to the caller as the RESULT_OK intent. In
 * onCreate, the cached CityInfo fills a header grid with hot cities followed by all cached cities.
 * Each onResume rebuilds the main list from XML, tags every city with a sort letter, and sorts it
 * with PinyinComparator. Typing in the search box filters and re-sorts that list. The side bar
 * jumps to the first city of a letter. A tap on either the grid or the list finishes the activity.
 */
package com.yy120.peihu.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.a.bean.CityInfo;
import com.yy120.peihu.a.bean.CityInfoDetail;
import com.yy120.peihu.nurse.bean.CitysModel;
import com.yy120.peihu.util.CachePreference;
import com.yy120.peihu.util.XmlParseUtil;
import com.yy120.peihu.view.CustomListView;
import com.yy120.peihu.view.MyGridView;
import com.yy120.peihu.widget.CharacterParser;
import com.yy120.peihu.widget.ClearEditText;
import com.yy120.peihu.widget.PinyinComparator;
import com.yy120.peihu.widget.SideBar;
import com.yy120.peihu.widget.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitysActivity extends
		ParentActivity implements View.OnClickListener {
	private ClearEditText mClearEditText;
	private TextView dialog;
	private SortAdapter adapter;
	private TextView activity_back_btn;
	private TextView activity_title_content;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Cities parsed from XML in onResume. filledData tags these same objects with letters, so
	 * filterData can sort them without tagging them again.
	 */
	private List<CitysModel> SourceList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private CityInfo mCityInfo;
	/**
	 * Grid data: hot cities first, then every city from the cached list, so a city can appear
	 * twice.
	 */
	private List<CityInfoDetail> mList = new ArrayList<CityInfoDetail>();
	private List<CitysModel> ctiysList;
	private CustomListView sortListView;
	private SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_citys);
		mCityInfo = CachePreference.getCityInfo(mBaseContext);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initViews();
		addlistener();
		initData();
		// The header is added in onCreate, before onResume first sets the list adapter; older
		// Android versions need addHeaderView to come before setAdapter.
		sortListView.addHeaderView(getheadView());
	}

	private void initViews() {
		activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		activity_title_content.setText("选择城市");

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sortListView = (CustomListView) findViewById(R.id.country_lvcountry);
		sortListView.setVerticalScrollBarEnabled(true);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当在编辑框中输入时，动态显示搜索结果列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<CitysModel> filterDateList = new ArrayList<CitysModel>();

		// An empty query shows the whole SourceList, so the sort below reorders SourceList itself
		// rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceList;
		} else {
			filterDateList.clear();
			for (CitysModel citysModel : SourceList) {
				String name = citysModel.getCityName();
				// A city matches if its name contains the query or its spelling from
				// characterParser starts with it; the spelling test is case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(citysModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * 加载热门城市和城市列表，供头部网格使用
	 */
	private void initData() {
		for (int i = 0; i < mCityInfo.getHotCityList().size(); i++) {
			mList.add(mCityInfo.getHotCityList().get(i));
		}
		mList.addAll(mCityInfo.getList());
	}

	private void addlistener() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// The adapter returns -1 for a letter with no cities, and the list is then left
				// where it is. Header views are added to the position because the adapter's
				// positions do not count them.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				String cityName = ((CitysModel) adapter.getItem(position - 2))
						.getCityName();
				String cityID = ((CitysModel) adapter.getItem(position - 2))
						.getCityID();
				Intent data = new Intent();
				data.putExtra("cityID", cityID);
				data.putExtra("cityName", cityName);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private MyGridViewAdapter myGridViewAdapter;

	private View getheadView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_gridview, null);
		MyGridView mygridview = (MyGridView) view.findViewById(R.id.mygridview);
		myGridViewAdapter = new MyGridViewAdapter(mBaseContext, mList);
		mygridview.setAdapter(myGridViewAdapter);

		mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index mList directly, because the grid has no header.
				String cityName = ((CityInfoDetail) myGridViewAdapter
						.getItem(position)).getCityName();
				String cityID = ((CityInfoDetail) myGridViewAdapter
						.getItem(position)).getCityId();
				Intent data = new Intent();
				data.putExtra("cityID", cityID);
				data.putExtra("cityName", cityName);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		return view;
	}

	public class MyGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Activity mContext;
		private List<CityInfoDetail> mList;
		/**
		 * One holder field is reused by every getView call and only holds the row being bound at
		 * that moment.
		 */
		ViewHolder holder = null;

		public MyGridViewAdapter(Activity context, List<CityInfoDetail> list) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A recycled row is reused only if it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_gridview_item, null);
				holder.gridview_text = (TextView) view
						.findViewById(R.id.gridview_text);
				view.setTag(holder);
			}
			holder.gridview_text.setText(mList.get(position).getCityName());
			return view;
		}

		private class ViewHolder {
			TextView gridview_text;
		}
	}

	/**
	 * 为ListView填充数据：设置首字母并排序
	 */
	private List<CitysModel> filledData(List<CitysModel> citysList) {
		List<CitysModel> dataList = new ArrayList<CitysModel>();
		for (CitysModel citys : citysList) {
			// Cities whose spelling is empty get no letter and are left out of the list, though
			// filterData still searches them in SourceList.
			String pinyin = characterParser.getSelling(citys.getCityName());

			if (!TextUtils.isEmpty(pinyin)) {
				// The first letter of the spelling, upper-cased, becomes the section; for example
				// a spelling starting with "b" gives "B". Anything outside A to Z goes under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					citys.setSortLetters(sortString.toUpperCase());
				} else {
					citys.setSortLetters("#");
				}
				dataList.add(citys);
			}
		}
		Collections.sort(dataList, pinyinComparator);
		return dataList;
	}

	@Override
	protected void onResume() {
		// The list is parsed again and a new SortAdapter is set on every resume, so section
		// positions always match the current adapter.
		SourceList = XmlParseUtil.PullParseXML(this);
		ctiysList = filledData(SourceList);
		adapter = new SortAdapter(this, ctiysList);
		sortListView.setAdapter(adapter);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
