/*
 * Feeds a list view with a nurse's orders, one row per OrderListDetail with no header or footer.
 * getView fills each row with the client name, price, order number, care type label, portrait and
 * creation date. It hands the state code to setOrderState, which sets the state text and colour.
 * Child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups.
 */
package com.yy120.peihu.hugong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.hugong.CachePreference;
import com.yy120.peihu.hugong.domain.ItemDetail;
import com.yy120.peihu.hugong.domain.OrderListDetail;
import com.yy120.peihu.hugong.view.CircleImageView;
import com.yy120.peihu.util.ImageUtils;
import com.yy120.peihu.util.TimeUtil;

import java.util.List;

/**
 * 描述：陪护师订单界面的适配器
 */

public class OrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference; positions map straight to its indices.
     */
    private List<OrderListDetail> mList;
    /**
     * Holder of the row bound most recently; reassigned on every getView call.
     */
    private OrderListAdapter.ViewHolder viewHolder = null;

    public OrderListAdapter(Context context, List<OrderListDetail> mOrderList) {
        mContext = context;
        mList = mOrderList;
    }

    @Override
    public int getCount() {
        // No extra rows, so an empty order list gives an empty view.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_item, null);
            viewHolder = new ViewHolder();
            // 服务类型
            viewHolder.order_item = (TextView) convertView.findViewById(R.id.order_item);
            // 订单状态
            viewHolder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            //订单号
            viewHolder.order_id=(TextView)convertView.findViewById(R.id.tv_order_id);
            //订单类型
            viewHolder.order_mode=(TextView)convertView.findViewById(R.id.tv_hg_order_item_mode);
            // 时间
            viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            // 订单价格
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            // 展示的图片
            viewHolder.peihu_image = (CircleImageView) convertView.findViewById(R.id.peihu_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderListAdapter.ViewHolder) convertView.getTag();
        }
        // Looks up the order's nurse type among the care types held by CachePreference; a match
        // writes the type name and package name into order_item.
        for (int i = 0; i < CachePreference.getNurseTypeInfo(mContext).size(); i++) {
            if (mList.get(position).getNurseType().equals(CachePreference.getNurseTypeInfo(mContext).get(i).getItemId())) {
                viewHolder.order_item.setText(CachePreference.getNurseTypeInfo(mContext).get(i).getItemName() + "-" + mList.get(position).getPackageName());
            }
        }
        // An empty user name shows the placeholder 暂无信息 instead.
        if ("".equals(mList.get(position).getUserName())) {
            viewHolder.order_item.setText("暂无信息");
        } else {
            viewHolder.order_item.setText(mList.get(position).getUserName());
        }
        // The total price is printed as its raw string after the currency sign.
        viewHolder.order_price.setText("￥" + mList.get(position).getTotalPrice());
        // The state code must be a decimal integer string, since setOrderState parses it.
        setOrderState(viewHolder.order_state, mList.get(position).getOrderState(), mList.get(position).getIsPay());
        viewHolder.order_id.setText("订单编号："+mList.get(position).getOrderId());
        // Type codes "1" to "4" map to the four care names. Any other code clears order_mode's
        // text.
        if (mList.get(position).getNurseType().equals("1")) {
            viewHolder.order_mode.setText("医院陪护");
        } else if (mList.get(position).getNurseType().equals("2")) {
            viewHolder.order_mode.setText("老人护理");
        } else if (mList.get(position).getNurseType().equals("3")) {
            viewHolder.order_mode.setText("母婴护理");
        } else if (mList.get(position).getNurseType().equals("4")) {
            viewHolder.order_mode.setText("中医护理");
        } else {
            viewHolder.order_mode.setText("");
        }
        // The launcher icon is passed as the fallback image for the portrait.
        ImageUtils.setImageFast(mList.get(position).getPortraitUrl(),viewHolder.peihu_image,R.drawable.ic_launcher);
        viewHolder.order_time.setText(TimeUtil.getDateFromtimeNodayTime(mList.get(position).getCreateTime()));
        return convertView;
    }

    /**
     * Child views of one order row, cached in the row's tag.
     */
    private class ViewHolder {
        private TextView order_item;
        private TextView order_state;
        private TextView order_time;
        private TextView order_price;
        private CircleImageView peihu_image;
        private TextView order_id;
        private TextView order_mode;
    }

    /**
     * 描述：根据状态码设置订单的状态和颜色显示
     * @param tv 给谁设置值
     * @param state 传的状态码
     * @param isPay 是否支付
     */

    private void setOrderState(TextView tv, String state, String isPay) {
        // Integer.valueOf throws NumberFormatException for a state that is not a decimal integer.
        // Each listed case sets both text and colour, but the default case only clears the text,
        // so a recycled view keeps the colour of its previous state.
        switch (Integer.valueOf(state)) {
            // Codes 1 to 6 and 11 to 16 form two parallel series. Codes 4 to 6 and 14 to 16 all
            // read 已取消 in grey #999999. Completed shows #ff7f66 for 3 but #3cc9b0 for 13. Any
            // other code clears the view's text.
            case 1:
                tv.setText("待服务 >>");
                tv.setTextColor(Color.parseColor("#ff7f66"));
                break;
            case 2:
                tv.setText("服务中 >>");
                tv.setTextColor(Color.parseColor("#ff7f66"));
                break;
            case 3:
                tv.setText("已完成 >>");
                tv.setTextColor(Color.parseColor("#ff7f66"));
                break;
            case 4:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            case 5:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            case 6:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            case 11:
                tv.setText(" 待护理 >>");
                tv.setTextColor(Color.parseColor("#ff7f66"));
                break;
            case 12:
                tv.setText("护理中 >>");
                tv.setTextColor(Color.parseColor("#ff7f66"));
                break;
            case 13:
                tv.setText("已完成 >>");
                tv.setTextColor(Color.parseColor("#3cc9b0"));
                break;
            case 14:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            case 15:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            case 16:
                tv.setText("已取消 >>");
                tv.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                tv.setText("");
                break;
        }
    }

    /**
     * 设置左边的Icon
     */
    private void setPeihuImage(ImageView mImageView, String nurseType) {
        // Matches the displayed care name rather than a type code. Hospital, elder and
        // mother-and-baby care have icons, and any other name leaves the image unchanged.
        if (nurseType.equals("医院陪护")) {
            mImageView.setImageResource(R.drawable.peihu_hospital);
        } else if (nurseType.equals("老人护理")) {
            mImageView.setImageResource(R.drawable.peihu_oldman);
        } else if (nurseType.equals("母婴护理")) {
            mImageView.setImageResource(R.drawable.peihu_baby);
        }
    }
}
