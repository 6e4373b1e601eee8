/*
 * Offers one shared ADPickre through a lazily created singleton that shows one-, two- or
 * three-level option wheels in a popup at the bottom of a given view. Each show method creates a
 * new OptionsPopupWindow, replaces pwOptions, stores the caller's PickreInterface and preselects
 * index 0 on every level. When the user confirms, the chosen indexes are mapped back into the
 * caller's lists, turned into one string and sent through getresult. hide dismisses only the popup
 * created last.
 */
package com.yy120.peihu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

public class ADPickre {
	private OptionsPopupWindow pwOptions;

	private ADPickre() {
	};

	private static ADPickre mADPickre;

	/**
	 * Double-checked locking: the lock is taken only while the instance has not yet been created.
	 */
	public static ADPickre getInstance() {
		if (mADPickre == null) {
			synchronized (ADPickre.class) {
				if (mADPickre == null) {
					mADPickre = new ADPickre();
				}
			}
		}
		return mADPickre;
	}

	public void ADPickreThree(View view, Context mContext,
			final ArrayList<String> options1Items, String title1,
			final ArrayList<ArrayList<String>> options2Items, String title2,
			final ArrayList<ArrayList<ArrayList<String>>> options3Items,
			String title3, PickreInterface mPickreInterface) {
		// The callback is kept in a field shared by all three show methods, so a later call
		// replaces the callback of an earlier popup.
		this.mPickreInterface = mPickreInterface;
		pwOptions = new OptionsPopupWindow(mContext);
		pwOptions.setPicker(options1Items, options2Items, options3Items, true);
		pwOptions.setLabels(title1, title2, title3);
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// The indexes walk the nested lists and join the three labels with no separator;
				// for example "A", "B" and "C" give "ABC". All three lists must line up index for
				// index.
				String tx = options1Items.get(options1)
						+ options2Items.get(options1).get(option2)
						+ options3Items.get(options1).get(option2).get(options3);
				getresult(tx);
			}
		});
		pwOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void ADPickreTwo(View view, Context mContext,
			final ArrayList<String> options1Items, String title1,
			final ArrayList<ArrayList<String>> options2Items, String title2,
			PickreInterface mPickreInterface) {
		this.mPickreInterface = mPickreInterface;
		pwOptions = new OptionsPopupWindow(mContext);
		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setLabels(title1, title2);
		pwOptions.setSelectOptions(0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// For the eight listed city names (four names, each with and without the 市
				// suffix), the result is the first-level label alone; for every other entry, it is
				// only the second-level label.
				String tx = options1Items.get(options1);
				if (tx.equals("北京市") || tx.equals("重庆市") || tx.equals("上海市")
						|| tx.equals("天津市") || tx.equals("北京") || tx.equals("上海")
						|| tx.equals("重庆") || tx.equals("天津")) {

				} else {
					tx = options2Items.get(options1).get(option2);
				}
				getresult(tx);
			}
		});
		pwOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public void ADPickreOne(View view, Context mContext,
			final ArrayList<String> options1Items, String title1,
			PickreInterface mPickreInterface) {
		this.mPickreInterface = mPickreInterface;
		pwOptions = new OptionsPopupWindow(mContext);
		pwOptions.setPicker(options1Items);
		pwOptions.setLabels(title1);
		pwOptions.setSelectOptions(0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = options1Items.get(options1);
				getresult(tx);
			}
		});
		pwOptions.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public interface PickreInterface {
		public void getResult(String result);
	}

	private PickreInterface mPickreInterface;

	private void getresult(String result) {
		mPickreInterface.getResult(result);
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		// Guards against hide being called before any picker has been shown.
		if (pwOptions != null) {
			pwOptions.dismiss();
		}
	}

}
