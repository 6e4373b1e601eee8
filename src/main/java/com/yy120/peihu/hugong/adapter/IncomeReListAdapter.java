/*
 * Feeds a list view with a nurse's income records, headed by one extra row that shows the balance
 * held in MyApplication.nurseInfoBean. Row 0 is the header and row n shows mList entry n-1. Header
 * and record rows share one layout, and getView picks between them by setting the visibility of
 * the header, record and detail sections on each bind. For record rows the nurse type code chooses
 * the care label and whether the fee and income breakdown is shown. Each record's isShowDerail
 * flag decides whether the detail section is expanded.
 */
package com.yy120.peihu.hugong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.MyApplication;
import com.yy120.peihu.R;
import com.yy120.peihu.hugong.domain.EarnDetail;
import com.yy120.peihu.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：收益钱包里面的收益列表
 */

public class IncomeReListAdapter extends BaseAdapter {
    //上下文
    private Context mContext;
    /**
     * Holder of the row bound most recently; reassigned on every getView call.
     */
    private ViewHolder viewHolder = null;
    /**
     * Kept by reference; getView reads entries from it directly on each bind.
     */
    private List<EarnDetail> mList;

    public IncomeReListAdapter(Context baseContext, List<EarnDetail> items) {
        this.mContext = baseContext;
        this.mList = items;
    }

    @Override
    public int getCount() {
        // One extra row for the balance header, so five records give a count of 6.
        return mList.size() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in the view's tag for
        // recycled rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.income_item, null);
            viewHolder.service_name = (TextView) convertView.findViewById(R.id.service_name);
            viewHolder.recharge_balance = (TextView) convertView.findViewById(R.id.recharge_balance);
            viewHolder.income_type = (TextView) convertView.findViewById(R.id.income_type);
            viewHolder.income_date = (TextView) convertView.findViewById(R.id.income_date);
            viewHolder.income_money = (TextView) convertView.findViewById(R.id.income_money);
            viewHolder.odercode = (TextView) convertView.findViewById(R.id.odercode);
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.pingtai_cost = (TextView) convertView.findViewById(R.id.pingtai_cost);
            viewHolder.incomeview = (TextView) convertView.findViewById(R.id.incomeview);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            viewHolder.orderDetail_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
            viewHolder.orderitem_layout = (RelativeLayout) convertView.findViewById(R.id.orderitem_layout);
            viewHolder.head_item = (LinearLayout) convertView.findViewById(R.id.head_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Header row: the record and detail sections are hidden so that a recycled record row does
        // not show through.
        if (position == 0) {
            viewHolder.orderDetail_layout.setVisibility(View.GONE);
            viewHolder.orderitem_layout.setVisibility(View.GONE);
            viewHolder.head_item.setVisibility(View.VISIBLE);
            // The balance string is parsed again for each format call. A balance of 1500 uses the
            // grouped pattern and prints "1,500.0"; 8 uses "0.0#" and prints "8.0", and 12.5
            // prints "12.5".
            if (Double.valueOf(MyApplication.nurseInfoBean.getBalance()) >= 1000) {
                DecimalFormat df = new DecimalFormat();
                String style = "0,000.0#";
                // Calling applyPattern after the no-argument constructor gives the same format as
                // passing the pattern to the constructor, as the else branch does.
                df.applyPattern(style);
                viewHolder.recharge_balance.setText(df.format(Double
                        .valueOf(MyApplication.nurseInfoBean.getBalance())));
            } else {
                DecimalFormat df = new DecimalFormat("0.0#");
                viewHolder.recharge_balance.setText(df.format(Double
                        .valueOf(MyApplication.nurseInfoBean.getBalance())));
            }
        } else {
            // Record row: data comes from mList entry position-1; the detail section starts hidden
            // and is shown again below only if the record asks for it.
            viewHolder.orderDetail_layout.setVisibility(View.GONE);
            viewHolder.orderitem_layout.setVisibility(View.VISIBLE);
            viewHolder.head_item.setVisibility(View.GONE);
            // Arrow and detail visibility are both set in each branch, so recycled rows never keep
            // another record's expansion state.
            if (mList.get(position-1).isShowDerail()) {
                viewHolder.arrow.setImageResource(R.drawable.black_arrow_down);
                viewHolder.orderDetail_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrow.setImageResource(R.drawable.arrow_right);
                viewHolder.orderDetail_layout.setVisibility(View.GONE);
            }
            viewHolder.service_name.setText(mList.get(position-1).getPatientName());
            // A failure while formatting the add time is swallowed, leaving the date view with
            // whatever text it had before.
            try {
                // 时间
                viewHolder.income_date.setText(TimeUtil.getDateFromtimeWithOutSS(mList.get(
                        position-1).getAddTime()));
            } catch (Exception e) {
            }
            // 金额
            viewHolder.income_money.setText("¥" + mList.get(position-1).getIncomePrice());
            // 订单号
            viewHolder.odercode.setText("订    单    号：" + mList.get(position - 1).getOrderId());
            // Order price, deduction and income are printed as raw strings followed by 元, with no
            // number formatting.
            viewHolder.order_price.setText("订 单 金  额：" + mList.get(position - 1).getOrderPrice() + "元");
            viewHolder.pingtai_cost.setText("平台信息费：" + mList.get(position - 1).getDeductionsPrice() + "元");
            viewHolder.incomeview.setText("该订单收入：" + mList.get(position - 1).getIncomePrice() + "元");
            // The package name is appended after a dash unless it is empty: "" gives "老人护理", while
            // a name X gives "老人护理-X".
            String fuWuNeiRong = mList.get(position - 1).getPackageName();
            // Hospital care (type "1") hides the breakdown lines. When its service type is "7" or
            // "8", its label comes from the service type instead of the package name.
            if (mList.get(position - 1).getNurseType().equals("1")) {
                String serviceType = mList.get(position - 1).getServiceType();
                viewHolder.tv_text.setVisibility(View.GONE);
                viewHolder.incomeview.setVisibility(View.GONE);
                viewHolder.pingtai_cost.setVisibility(View.GONE);
                // Service type "8" reads 24小时 and "7" reads 12小时; any other service type falls
                // through to the package-name label.
                if ("8".equals(serviceType) || "7".equals(serviceType)) {
                    String _24hour = "8".equals(serviceType) ? "24小时" : "12小时";
                    viewHolder.income_type.setText("医院陪护(" + _24hour + ")");
                } else {
                    viewHolder.income_type.setText("".equals(fuWuNeiRong) ? "医院陪护" : "医院陪护-" + fuWuNeiRong);
                }
            } else if (mList.get(position - 1).getNurseType().equals("2")) {
                viewHolder.income_type.setText("".equals(fuWuNeiRong) ? "老人护理" : "老人护理-" + fuWuNeiRong);
                // Types "2" to "4" make the fee, income and tv_text views visible. Type "1" hides
                // them. Any other type sets no
                // income_type text.
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.incomeview.setVisibility(View.VISIBLE);
                viewHolder.pingtai_cost.setVisibility(View.VISIBLE);
            } else if (mList.get(position - 1).getNurseType().equals("3")) {
                viewHolder.income_type.setText("".equals(fuWuNeiRong) ? "母婴护理" : "母婴护理-" + fuWuNeiRong);
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.incomeview.setVisibility(View.VISIBLE);
                viewHolder.pingtai_cost.setVisibility(View.VISIBLE);
            } else if (mList.get(position - 1).getNurseType().equals("4")) {
                viewHolder.income_type.setText("".equals(fuWuNeiRong) ? "中医护理" : "中医护理-" + fuWuNeiRong);
                viewHolder.tv_text.setVisibility(View.VISIBLE);
                viewHolder.incomeview.setVisibility(View.VISIBLE);
                viewHolder.pingtai_cost.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        //左上角的名字
        private TextView service_name;
        //左上角的服务类型
        private TextView income_type;
        //账户总额
        private TextView recharge_balance;
        //右上角的金额
        private TextView income_money;
        //左下角的日期
        private TextView income_date;
        //订单号
        private TextView odercode;
        private TextView tv_text;
        private TextView order_price;
        private TextView pingtai_cost;
        private TextView incomeview;
        //右边的箭头
        private ImageView arrow;
        /**
         * Expandable detail section, shown only while the record's isShowDerail flag is true.
         */
        private LinearLayout orderDetail_layout;
        /**
         * Record body, hidden on the header row.
         */
        private RelativeLayout orderitem_layout;
        /**
         * Balance header section, visible only at position 0.
         */
        private LinearLayout head_item;
    }
}
