/*
 * Shows two order lists on one screen and switches between them with two buttons. onCreate
 * attaches both fragments once and shows the first. showPage then toggles visibility and button
 * selection, so both fragments stay alive and keep their state while hidden.
 */
package com.yy120.peihu.hugong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.hugong.fragment.MemberHugongOrderFragment;

/**
 * 我的订单 (首页的订单标签): 进行中 / 历史订单两页, 每页一个 MemberHugongOrderFragment (arg "0" / "1")
 */
public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment[] mFragments = new Fragment[2];
	private Button now_order, history_order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hg_myorder);
		((TextView) findViewById(R.id.activity_title_content)).setText("我的订单");
		now_order = (Button) findViewById(R.id.now_order);
		history_order = (Button) findViewById(R.id.history_order);
		now_order.setOnClickListener(this);
		history_order.setOnClickListener(this);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			// After the activity is recreated, for example on rotation, the fragment manager has
			// already restored the fragments under the tags "order0" and "order1". Reusing them
			// avoids stacking duplicates in order_content.
			mFragments[i] = getSupportFragmentManager().findFragmentByTag("order" + i);
			if (mFragments[i] != null) {
				continue;
			}
			Bundle bundle = new Bundle();
			// Page i gets arg String.valueOf(i): "0" for the first button and "1" for the second.
			bundle.putString("arg", String.valueOf(i));
			mFragments[i] = new MemberHugongOrderFragment();
			mFragments[i].setArguments(bundle);
			ft.add(R.id.order_content, mFragments[i], "order" + i);
		}
		ft.commit();
		// The screen always resets to page 0 on creation, even after rotation, so a history page
		// shown before is hidden again.
		showPage(0);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than now_order counts as the history button; only the two buttons
		// register this listener.
		showPage(v.getId() == R.id.now_order ? 0 : 1);
	}

	/** 0 进行中, 1 历史订单 */
	private void showPage(int index) {
		now_order.setSelected(index == 0);
		history_order.setSelected(index == 1);
		// 1 - index picks the other page, so 0 shows page 0 and hides page 1, and 1 does the
		// reverse; index must be 0 or 1.
		getSupportFragmentManager().beginTransaction().show(mFragments[index]).hide(mFragments[1 - index]).commit();
	}
}
