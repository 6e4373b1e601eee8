/*
 * Feeds a list view with the client entries held in a MyClientListModel, plus a loading row at the
 * end while isEnd is false. Binding that loading row calls back through adapterReturnListener with
 * 1010 and 2. The loading row carries a null tag, which keeps getView from treating it as a
 * recyclable client row. Client rows show name, gender and age, address and portrait.
 */
package com.yy120.peihu.hugong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.yy120.peihu.R;
import com.yy120.peihu.hugong.domain.MyClientListModel;
import com.yy120.peihu.hugong.view.CircleImageView;
import com.yy120.peihu.member.adapter.AdapterReturnListener;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.StringUtil;

/**
 * 描述：我的客户列表
 */

public class MyClientListAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder viewHolder = null;
    /**
     * Only myclinetList is read, and it is read live on each call, so changes to it show after the
     * list redraws.
     */
    private MyClientListModel mModel;
    /**
     * Receives the callback each time the loading row is bound.
     */
    private AdapterReturnListener adapterReturnListener;
    // 是否已到底，未到底时末尾多显示一个加载项
    public boolean isEnd = true;

    public MyClientListAdapter(Context context, MyClientListModel model, AdapterReturnListener adapterReturnListener) {
        this.context = context;
        mModel = model;
        this.adapterReturnListener = adapterReturnListener;
    }

    @Override
    public int getCount() {
        // With ten clients and isEnd false the count is 11, and the last position is the loading
        // row.
        int count = mModel.myclinetList.size();
        if (!isEnd) {
            count = count + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mModel.myclinetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Positions past the client list are the loading row, inflated fresh each time and
        // disabled.
        if (position >= mModel.myclinetList.size()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_listview_wait, null);
            convertView.setTag(null);
            convertView.setEnabled(false);

            // Fires on every bind of the loading row, so a redraw while that row is on screen
            // calls the listener again.
            adapterReturnListener.execute(1010, 2);
            return convertView;
        }
        // 优化listView
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myclient_item, null);
            viewHolder = new ViewHolder();
            // 姓名
            viewHolder.myclientname = (TextView) convertView.findViewById(R.id.locallistname);
            // 性别、年龄
            viewHolder.myclientage = (TextView) convertView.findViewById(R.id.localcost_View);
            // 客户地址
            viewHolder.myclientadress = (TextView) convertView.findViewById(R.id.myclient_adress);
            // 头像
            viewHolder.headview = (CircleImageView) convertView.findViewById(R.id.headview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 姓名
        viewHolder.myclientname.setText(mModel.myclinetList.get(position).getUserName());
        if (mModel.myclinetList.get(position).getGender().equals("")
                || "0".equals(normalizeGender(mModel.myclinetList.get(position).getGender()))) {
            viewHolder.myclientage.setText("(" + StringUtil.getSex("0") + "、" + mModel.myclinetList.get(position)
                    .getAge() + "岁" + ")");
        }
        // 性别大于1时按"0"处理
        viewHolder.myclientage.setText("(" + StringUtil.getSex(normalizeGender(mModel.myclinetList.get(position).getGender())) + "、" + mModel.myclinetList.get(position).getAge() +"岁" + ")");
        viewHolder.myclientadress.setText(mModel.myclinetList.get(position).getAddress());
        // 头像
        String faceURL = mModel.myclinetList.get(position).getPortraitUrl();
        // Portrait URLs that end in portrait.gif, or are empty, get the default drawable; others
        // are loaded with that drawable as the fallback image.
        if (faceURL.endsWith("portrait.gif") || StringUtils.isEmpty(faceURL)) {
            viewHolder.headview.setImageResource(R.drawable.user_default);
        } else {
            ImageUtils.setImageFast(faceURL, viewHolder.headview, R.drawable.user_default);
        }
        return convertView;
    }

    /**
     * Maps any value above 1 and any non-integer to "0": "2" gives "0", and "abc" and "" give "0",
     * while "1", "0" and "-1" are returned as they are.
     */
    private static String normalizeGender(String gender) {
        try {
            return Integer.parseInt(gender) > 1 ? "0" : gender;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * Child views of one client row, cached in the row's tag.
     */
    private class ViewHolder {
        // 姓名
        private TextView myclientname;
        // 性别、年龄
        private TextView myclientage;
        // 客户地址
        private TextView myclientadress;
        // 头像
        private CircleImageView headview;
    }


}
