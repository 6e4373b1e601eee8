/*
 * Feeds a list view with a wallet's withdrawal records, headed by one extra row that shows the
 * account balance. Row 0 is the header and row n shows mList entry n-1, so every record index in
 * getView is shifted by one. Header and record rows come from the same inflated layout. getView
 * switches between them by setting the visibility of three sections on each bind, since a recycled
 * view may have served the other kind of row. Each record's isShowDerail flag decides whether its
 * detail section is expanded, so every bind draws that state again from the data.
 */
package com.yy120.peihu.hugong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.hugong.domain.DopsitDetail;
import com.yy120.peihu.util.ConfigUtils;
import com.yy120.peihu.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：提现钱包里面的提现列表
 */

public class DopositReListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holder of the row bound most recently; getView replaces it on each call, so it carries no
     * state between rows.
     */
    private ViewHolder viewHolder = null;
    /**
     * Kept by reference, so records added to the caller's list show up once the adapter is
     * notified that its data changed.
     */
    private List<DopsitDetail> mList;

    public DopositReListAdapter(Context baseContext, List<DopsitDetail> items) {
        this.mContext = baseContext;
        this.mList = items;
    }

    @Override
    public int getCount() {
        // One extra row for the balance header: three records give a count of 4, and an empty list
        // still gives 1, the header alone.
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
        // Only a fresh inflation looks up the child views; the holder is stored as the view's tag
        // so recycled rows reuse it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.doposit_item, null);
            viewHolder.posit_state = (TextView) convertView
                    .findViewById(R.id.posit_state);
            viewHolder.odercode = (TextView) convertView
                    .findViewById(R.id.cash_odercode);
            viewHolder.doposit_price = (TextView) convertView
                    .findViewById(R.id.doposit_price);
            viewHolder.cash_date = (TextView) convertView
                    .findViewById(R.id.cash_date);
            viewHolder.open_bank = (TextView) convertView
                    .findViewById(R.id.open_bank);
            viewHolder.account = (TextView) convertView
                    .findViewById(R.id.account);
            viewHolder.TotalIncome = (TextView) convertView
                    .findViewById(R.id.TotalIncome);
            viewHolder.arrowview = (ImageView) convertView
                    .findViewById(R.id.right_arrow);
            viewHolder.orderDetail_layout = (LinearLayout) convertView
                    .findViewById(R.id.orderDetail_layout);
            viewHolder.withdraw_layout = (LinearLayout) convertView
                    .findViewById(R.id.withdraw_layout);
            viewHolder.doposit_layout = (RelativeLayout) convertView
                    .findViewById(R.id.doposit_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Header row: both record sections are hidden and the balance section shown, undoing
        // whatever a recycled record row left visible.
        if (position == 0) {
            viewHolder.orderDetail_layout.setVisibility(View.GONE);
            viewHolder.doposit_layout.setVisibility(View.GONE);
            viewHolder.withdraw_layout.setVisibility(View.VISIBLE);
            // An empty stored amount counts as 0 for the threshold test. For "1234.5" the value is
            // at least 1000 and the grouped pattern prints "1,234.5"; for "12.3" the else branch
            // prints "12.30". For an empty amount neither format runs, and the text view keeps its
            // previous text.
            Double what=Double.valueOf(ConfigUtils.getMoney(mContext).equals("")?"0":ConfigUtils.getMoney(mContext));
            if (what >= 1000) {
                DecimalFormat df = new DecimalFormat("0,000.0#");
                viewHolder.TotalIncome.setText(df.format(Double.valueOf(ConfigUtils.getMoney(mContext))));
            } else {
                if (!TextUtils.isEmpty(ConfigUtils.getMoney(mContext))) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    viewHolder.TotalIncome.setText(df.format(Double.valueOf(ConfigUtils.getMoney(mContext))));
                }
            }
        } else {
            // Record row: the record is mList entry position-1, and the header section is hidden.
            viewHolder.orderDetail_layout.setVisibility(View.GONE);
            viewHolder.doposit_layout.setVisibility(View.VISIBLE);
            viewHolder.withdraw_layout.setVisibility(View.GONE);
            // Both branches set the arrow and the detail visibility, so a recycled view never
            // keeps the expansion state of another record.
            if (mList.get(position-1).isShowDerail()) {
                viewHolder.arrowview
                        .setImageResource(R.drawable.black_arrow_down);
                viewHolder.orderDetail_layout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowview.setImageResource(R.drawable.arrow_right);
                viewHolder.orderDetail_layout.setVisibility(View.GONE);
            }
            // 帐号
            viewHolder.account.setText("开 户 账 号：" + mList.get(position-1).getBankNo());
            // 状态
            if (mList.get(position-1).getState().equals("0")) {
                // Codes 0 and 1 both read 提现中; a code outside 0 to 4 leaves the state text from
                // the record this view showed before.
                viewHolder.posit_state.setText("提现中");
            } else if (mList.get(position-1).getState().equals("1")) {
                viewHolder.posit_state.setText("提现中");
            } else if (mList.get(position-1).getState().equals("2")) {
                viewHolder.posit_state.setText("已完成");
            } else if (mList.get(position-1).getState().equals("3")) {
                viewHolder.posit_state.setText("已取消");
            } else if (mList.get(position-1).getState().equals("4")) {
                viewHolder.posit_state.setText("未完成");
            }
            // 订单号
            viewHolder.odercode.setText("订    单   号：" + mList.get(position-1).getOrderId());
            // 提现金额
            viewHolder.doposit_price.setText("提现金额："
                    + mList.get(position-1).getWithdrawalMoney() + "元");
            // 提现日期
            viewHolder.cash_date.setText("提 现 日 期："
                    + TimeUtil.getDateFromtime(mList.get(position-1).getCreateTime()));
            // 银行名称
            viewHolder.open_bank.setText("银 行 名 称："
                    + mList.get(position-1).getBankName());
        }
        return convertView;
    }

    private class ViewHolder {
        //左上角的状态
        private TextView posit_state;
        //订单号
        private TextView odercode;
        //提现金额
        private TextView doposit_price;
        //提现日期
        private TextView cash_date;
        //提现银行名称
        private TextView open_bank;
        //银行开户账号
        private TextView account;
        //右边的箭头
        private ImageView arrowview;
        /**
         * Expandable detail section, shown only while the record's isShowDerail flag is true.
         */
        private LinearLayout orderDetail_layout;
        /**
         * Record body, hidden on the header row.
         */
        private RelativeLayout doposit_layout;
        //账户总额
        private TextView TotalIncome;
        /**
         * Balance header section, visible only at position 0.
         */
        private LinearLayout withdraw_layout;
    }
}
