/*
 * Reads the cached nurse service categories and news categories from JSON files and keeps their
 * version strings in a private SharedPreferences file. getNurseTypeInfo and getNewsTypeInfo read a
 * file and parse it into ItemDetail lists. The list and id helpers call those two methods, so each
 * helper call re-reads and re-parses the file. The version getters, setters and clear_info all go
 * through getInfoSharedPreferences, so they share the one preferences file named by VER_INFO.
 */
package com.yy120.peihu.hugong;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy120.peihu.hugong.domain.ItemDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类缓存
 */
public class CachePreference {

    /**
     * File names passed to FileUtils.getFileInfo; the nurse file holds two levels of categories,
     * the news file one.
     */
    public static final String NurseTypeFILE = "type.txt";
    public static final String NewsTypeFILE = "news.txt";
    /**
     * Name of the preferences file; NurseTypeVer and NewsTypeVer are keys inside it, not file
     * names.
     */
    public static String VER_INFO = "ver_info";
    private static String NurseTypeVer = "nurseType2";
    private static String NewsTypeVer = "newsVer";

    /**
     * Parses {"Data":{"List":[{TypeId, TypeName, ItemList:[{ItemId, ItemName}]}]}} into
     * first-level ItemDetails, in file order, whose mList holds their second-level items. Any
     * JSONException, such as a missing key, stops parsing and returns the types completed so far,
     * or an empty list if the text is not valid JSON.
     */
    public static List<ItemDetail> getNurseTypeInfo(Context context) {
        String resultMsg = FileUtils.getFileInfo(context, NurseTypeFILE);
        List<ItemDetail> mList = new ArrayList<>();
        try {
            JSONObject jo3 = new JSONObject(resultMsg);
            JSONObject data = jo3.getJSONObject("Data");
            JSONArray mArray = data.getJSONArray("List");
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJo = mArray.getJSONObject(i);
                ItemDetail mTypeDetail = new ItemDetail();
                mTypeDetail.setItemId(mJo.getString("TypeId"));
                mTypeDetail.setItemName(mJo.getString("TypeName"));
                JSONArray mItem = mJo.getJSONArray("ItemList");
                // Items are gathered in a separate list and attached only after the whole ItemList
                // has parsed, so a type whose items fail midway is never added half-filled.
                List<ItemDetail> mItemList = new ArrayList<>();
                for (int j = 0; j < mItem.length(); j++) {
                    JSONObject mItemObject = mItem.getJSONObject(j);
                    ItemDetail mItemDetail = new ItemDetail();
                    mItemDetail.setItemId(mItemObject.getString("ItemId"));
                    mItemDetail.setItemName(mItemObject.getString("ItemName"));
                    mItemList.add(mItemDetail);
                }
                mTypeDetail.mList.addAll(mItemList);
                mList.add(mTypeDetail);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }


    /**
     * Uses the same Data.List layout as the nurse file but reads only TypeId and TypeName from
     * each entry; on a parse error the entries completed so far are returned.
     */
    public static List<ItemDetail> getNewsTypeInfo(Context context) {
        String resultMsg = FileUtils.getFileInfo(context, NewsTypeFILE);
        List<ItemDetail> mList = new ArrayList<>();
        try {
            JSONObject jo3 = new JSONObject(resultMsg);
            JSONObject data = jo3.getJSONObject("Data");
            JSONArray mArray = data.getJSONArray("List");
            for (int i = 0; i < mArray.length(); i++) {
                JSONObject mJo = mArray.getJSONObject(i);
                ItemDetail mTypeDetail = new ItemDetail();
                mTypeDetail.setItemId(mJo.getString("TypeId"));
                mTypeDetail.setItemName(mJo.getString("TypeName"));
                mList.add(mTypeDetail);
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    public static SharedPreferences getInfoSharedPreferences(Context c) {
        // 获取SharedPreferences对象
        SharedPreferences sharedPreferences = c.getSharedPreferences(VER_INFO,
                Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * 获取护工疾病分类版本号
     *
     * @param c
     * @return
     */
    public static String getNurseTypeVer(Context c) {
        // Returns an empty string when nothing was ever saved, while clear_info stores "0", so a
        // never-set version and a reset one read differently.
        return getInfoSharedPreferences(c).getString(NurseTypeVer, "");
    }

    /**
     * 保存护工疾病分类版本号
     *
     * @param c
     */
    public static void saveNurseTypeVer(Context c, String mNurseTypeVer) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
        localEditor.putString(NurseTypeVer, mNurseTypeVer);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        localEditor.commit();
    }

    /**
     * 获取护工新闻分类版本号
     *
     * @param c
     * @return
     */
    public static String getNewsTypeVer(Context c) {
        return getInfoSharedPreferences(c).getString(NewsTypeVer, "");
    }

    /**
     * 保存护工新闻分类版本号
     *
     * @param c
     */
    public static void saveNewsTypeVer(Context c, String mNewsTypeVer) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
        localEditor.putString(NewsTypeVer, mNewsTypeVer);
        localEditor.commit();
    }

    /**
     * 重置所有分类版本号
     *
     * @param c
     */
    public static void clear_info(Context c) {
        SharedPreferences.Editor localEditor = getInfoSharedPreferences(c).edit();
        // Writes "0" rather than removing the keys, so afterwards the getters return "0" instead
        // of the empty default.
        localEditor.putString(NurseTypeVer, "0");
        localEditor.putString(NewsTypeVer, "0");
        localEditor.commit();
    }

 
    /**
     * 获取护士服务类型 一级
     *
     * @param mContext
     * @return
     */
    public static List<String> getNurseTypeList(Context mContext) {
        List<String> mStringList = new ArrayList<>();
        // The names keep file order, so position i matches getNurseTypeInfo(...).get(i) and
        // getNurseItemList(..., i).
        List<ItemDetail> mList = getNurseTypeInfo(mContext);
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        System.out.println(mStringList.toString());
        return mStringList;
    }

    /**
     * 获取新闻类型 一级
     *
     * @param mContext
     * @return
     */
    public static List<String> getNewsTypeList(Context mContext) {
        List<String> mStringList = new ArrayList<>();
        List<ItemDetail> mList = getNewsTypeInfo(mContext);
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        return mStringList;
    }

    /**
     * 获取新闻类型id
     *
     * @param mContext
     * @return
     */
    public static String getNewsTypeId(Context mContext, int typeIndex) {
        // typeIndex is a position in the getNewsTypeList order, e.g. index 0 gives the TypeId of
        // the first entry; an index outside the parsed list makes List.get throw
        // IndexOutOfBoundsException.
        List<ItemDetail> mList = getNewsTypeInfo(mContext);
        return mList.get(typeIndex).getItemId();
    }

    /**
     * 获取护士服务类型 二级列表
     *
     * @param mContext
     * @param index
     * @return
     */
    public static List<String> getNurseItemList(Context mContext, int index) {
        List<String> mStringList = new ArrayList<>();
        // index selects a first-level type as ordered by getNurseTypeList; the names returned are
        // that type's second-level items, and an out-of-range index throws
        // IndexOutOfBoundsException.
        List<ItemDetail> mList = getNurseTypeInfo(mContext).get(index).mList;
        for (int i = 0; i < mList.size(); i++) {
            mStringList.add(mList.get(i).getItemName());
        }
        return mStringList;
    }

}
