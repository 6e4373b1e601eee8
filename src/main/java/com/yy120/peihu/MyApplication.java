/*
 * Process-wide Application object. onCreate stores the instance for static access through
 * getApp(), starts the image loader once with default settings, and builds the emoji
 * name-to-drawable table that the face adapters page through. It also holds state that several
 * screens share: the nurse login bean, refresh flags and unread counters. It keeps a list of
 * screens that exit() finishes together, and finishAllBesides() works on the list that
 * ParentActivity keeps.
 */
package com.yy120.peihu;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.hugong.domain.NurInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Set in onCreate, so getApp() returns null until the application has been created.
	 */
	private static MyApplication mApplication;
	/** 护工端登录信息 */
	public static NurInfoBean nurseInfoBean;
	/** 每页表情数, 第 NUM 个位置为删除键 */
	public static int NUM = 17;
	/**
	 * A LinkedHashMap keeps insertion order, so FaceAdapter can turn the values into an array and
	 * reach face i at index i.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	/** 下单流程中的界面, exit() 时关闭 */
	private List<Activity> mActivityList = new ArrayList<Activity>();
	private boolean isMeRefrsh;
	private boolean isNeedRefresh;
	private int unReadImNum;
	private int unreadFavoriteNum;

	public static MyApplication getApp() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// With NUM 17 this builds 34 entries, two pages of faces, keyed ":f000:" through ":f033:".
		for (int i = 0; i < 2 * NUM; i++) {
			String name = String.format("f%03d", i);
			// getIdentifier returns 0 when no drawable of that name exists, so a missing image is
			// stored as id 0.
			mFaceMap.put(":" + name + ":", getResources().getIdentifier(name, "drawable", getPackageName()));
		}
	}

	public Map<String, Integer> getFaceMap() {
		return mFaceMap;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void exit() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		// Cleared after finishing so the list holds no finished activities.
		mActivityList.clear();
	}

	/** 关闭除 cls 外所有已打开的界面 */
	public void finishAllBesides(Class<?> cls) {
		// Iterates over a copy because entries are removed from the shared list inside the loop.
		for (Activity activity : new ArrayList<Activity>(ParentActivity.activityList)) {
			// Compares exact classes, so a subclass of cls is still finished.
			if (activity.getClass() != cls) {
				activity.finish();
				ParentActivity.activityList.remove(activity);
			}
		}
	}

	public boolean isMeRefrsh() {
		return isMeRefrsh;
	}

	public void setMeRefrsh(boolean isMeRefrsh) {
		this.isMeRefrsh = isMeRefrsh;
	}

	public void setNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	public int getUnReadImNum() {
		return unReadImNum;
	}

	public void setUnReadImNum(int unReadImNum) {
		this.unReadImNum = unReadImNum;
	}

	public int getUnreadFavoriteNum() {
		return unreadFavoriteNum;
	}
}
