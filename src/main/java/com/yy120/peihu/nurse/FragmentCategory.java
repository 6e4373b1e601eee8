/*
 * Two-pane category browser: the left list shows nurse types, and the right column holds one
 * titled grid of sub-packages per package group. requestData starts QueryHomeTask, which answers
 * through mHandler with 1205. That message sets the title from the first type, stores the flags,
 * queries that type's packages and builds the left list. The package query answers with 1109, and
 * refreshData then rebuilds the right column. Tapping another type repeats the package query. The
 * host activity must be a MainTabFragment, whose title view and loctionFlag this class reads and
 * writes.
 */
package com.yy120.peihu.nurse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.http.QueryHomeTask;
import com.yy120.peihu.http.QueryPackageInfoTask;
import com.yy120.peihu.nurse.adapter.NurseTypeAdapter;
import com.yy120.peihu.nurse.adapter.PackageAdapter;
import com.yy120.peihu.nurse.bean.HomeDetail;
import com.yy120.peihu.nurse.bean.HuliTypeDetail;
import com.yy120.peihu.nurse.bean.Package2List;
import com.yy120.peihu.nurse.bean.PackageInfoDetail;
import com.yy120.peihu.nurse.bean.PackageInfoDetail2;
import com.yy120.peihu.nurse.bean.SubPackageDetail;
import com.yy120.peihu.util.DeviceInfo;
import com.yy120.peihu.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategory extends Fragment implements View.OnClickListener {

	private View rootView;
	private ListView lv_left;
	private PackageInfoDetail packageInfoDetail = new PackageInfoDetail();
	protected PackageInfoDetail2 packageInfoDetail2 = new PackageInfoDetail2();
	private HomeDetail homeDetail;
	private LinearLayout ll_right;
	private NurseTypeAdapter nurseTypeAdapter;
	private Activity mActivity;
	private PackageAdapter packageAdapter;
	/**
	 * 1101 shows a network toast. 1205 carries HomeData plus the flags, and 1109 carries
	 * PackageData for the right pane.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:
				ToastDialog.showToast(getActivity(),
						getString(R.string.network_error));
				break;
			case 1205:
				homeDetail = (HomeDetail) msg.getData().getSerializable(
						"HomeData");
				// Once "flag" arrives as false, setUserVisibleHint stops re-requesting the home
				// data each time the fragment becomes visible.
				flag = msg.getData().getBoolean("flag");
				activity.activity_title_category.setText(homeDetail.getNurseTypeList()
						.get(0).getTypeName());
				// Stored on the host; onResume requests data only while this is false.
				activity.loctionFlag = msg.getData().getBoolean("locationflag");
				// The first type is queried right away so that it matches the row that setAdapter
				// marks as checked.
				new QueryPackageInfoTask(mActivity, homeDetail
						.getNurseTypeList().get(0).getTypeId(), mHandler)
						.execute();
				setAdapter();
				break;
			case 1109:
				packageInfoDetail2 = (PackageInfoDetail2) msg.getData()
						.getSerializable("PackageData");
				refreshData();
				break;
			default:
				break;
			}
		}

	};
	private MainTabFragment activity;
	protected String typeName = "";
	private boolean flag = true;
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Any host that is not a MainTabFragment fails here with a ClassCastException.
		this.activity = (MainTabFragment) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order, container, false);
		mActivity = getActivity();
		findViewById();
		return rootView;
	}

	private void setAdapter() {
		List<HuliTypeDetail> NurseTypeList = homeDetail.getNurseTypeList();
		// Icons are assigned only when exactly four types come back, by position: 0 and 1 get
		// their own sets, 2 gets the hospital-care icons and 3 the elder-care icons. Any other
		// count leaves the image fields unset.
		if(NurseTypeList.size()==4){
			NurseTypeList.get(0).setTypeImg_nomal(R.drawable.trad_chinese_nomal);	
			NurseTypeList.get(0).setTypeImg_press(R.drawable.trad_chinese_press);
			NurseTypeList.get(1).setTypeImg_nomal(R.drawable.mater_child_nomal);
			NurseTypeList.get(1).setTypeImg_press(R.drawable.mater_child_press);
			NurseTypeList.get(3).setTypeImg_nomal(R.drawable.eldercare_nomal);
			NurseTypeList.get(3).setTypeImg_press(R.drawable.eldercare_press);
			NurseTypeList.get(2).setTypeImg_nomal(R.drawable.hospitalcare_nomal);
			NurseTypeList.get(2).setTypeImg_press(R.drawable.hospitalcare_press);
		}
		nurseTypeAdapter = new NurseTypeAdapter(getActivity(),NurseTypeList );
		lv_left.setAdapter(nurseTypeAdapter);
		lv_left.setItemChecked(0,true);  
		nurseTypeAdapter.notifyDataSetChanged();
		lv_left.setItemsCanFocus(true);
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected does nothing, which avoids a duplicate
				// package query.
				if (nurseTypeAdapter.getSelectedPosition() != position) {
					view.setSelected(true);
					typeName = homeDetail.getNurseTypeList().get(position)
							.getTypeName();
					activity.activity_title_category.setText(typeName);
					nurseTypeAdapter.notifyDataSetChanged();
					nurseTypeAdapter.setSelectedPosition(position);
					new QueryPackageInfoTask(mActivity, homeDetail
							.getNurseTypeList().get(position)
							.getTypeId(), mHandler).execute();
					
				}
			}
		});

	}

	private void findViewById() {
		lv_left = (ListView) rootView.findViewById(R.id.lv_left);
		ll_right = (LinearLayout) rootView.findViewById(R.id.ll_right);

	}

	/**
	 * Offline, only a toast appears. Otherwise the home data is queried for the "cityId"
	 * preference, which defaults to null when unset.
	 */
	private void requestData() {
		if (!DeviceInfo.isNetworkConnected(getActivity())) {
			mHandler.sendEmptyMessage(1101);
		} else {
			mHandler.sendEmptyMessage(1108);
			new QueryHomeTask(getActivity(), PreferenceUtils.getPrefString(
					getActivity(), "cityId", null), mHandler).execute();
		}
	}

	protected void refreshData() {
		List<String> packageNames = new ArrayList<String>();
		// Group names are gathered first, so the right pane gets one inflated row per group.
		for (int i = 0; i < packageInfoDetail2.getPackage2List().size(); i++) {
			packageNames.add(packageInfoDetail2.getPackage2List().get(i)
					.getPackageName());
		}
		
		// Clearing first makes each refresh replace the previous groups instead of adding to them.
		ll_right.removeAllViews();   //移除所有子项
		if (packageNames.size() > 0) {
			for (int i = 0; i < packageNames.size(); i++) {
				View view = LayoutInflater.from(activity).inflate(R.layout.type_right_item, null);
				TextView gv_name = (TextView) view.findViewById(R.id.gv_name);
				GridView gv_packages = (GridView) view.findViewById(R.id.gv_packages);
				// Only j equal to i matches, so row i shows the Package3List of group i.
				// packageAdapter ends up holding the last group's adapter.
				for (int j = 0; j < packageInfoDetail2.getPackage2List().size(); j++) {
					if (i==j) {
						List<SubPackageDetail> details = packageInfoDetail2.getPackage2List().get(j).getPackage3List();
						packageAdapter = new PackageAdapter(getActivity(), details);
						gv_packages.setAdapter(packageAdapter);
					}
				}
				gv_name.setText(packageNames.get(i));
				ll_right.addView(view);
			}
		}
		
		// Always called with index 0 after a rebuild; its body is empty.
		initSubPackage(0);
	}

    protected void initSubPackage(int id) {
    	
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		// Requests on every resume while the host's loctionFlag is false. A 1205 reply can set it
		// to true, which stops these resume-time reloads.
		if(!activity.loctionFlag){
			  requestData();
		}
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// Visibility triggers a load only while flag is still true; the first 1205 result decides
		// whether later visibility changes reload.
		if (isVisibleToUser && flag) {
			requestData();
		}
	}

}
