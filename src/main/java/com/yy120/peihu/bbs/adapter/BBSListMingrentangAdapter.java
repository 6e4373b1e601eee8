/*
 * Binds a ranking of users from a BBSListMinRenTangModel to rows of bbs_list_mingrentang_adapter.
 * Each row shows the rank, a display name, an avatar, the score and level text, and a level badge
 * image. getView reuses rows through a ViewHolder kept as the view's tag and fills every field
 * from the item at that position. getPermitLevelImg turns the item's level string into one of
 * seven badge drawables.
 */
package com.yy120.peihu.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.bbs.bean.BBSListMinRenTangDetail;
import com.yy120.peihu.bbs.bean.BBSListMinRenTangModel;
import com.yy120.peihu.util.ImageUtils;

import java.util.List;

public class BBSListMingrentangAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * This is the model's own mList, held by reference.
	 */
	private List<BBSListMinRenTangDetail> mList;

	private ViewHolder holder = null;

	private Context mContext;

	public BBSListMingrentangAdapter(Context context, BBSListMinRenTangModel mModel) {
		mInflater = LayoutInflater.from(context);

		this.mList = mModel.mList;

		this.mContext = context;
	}

	@Override
	public int getCount() {
		return this.mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows without a holder tag are inflated again, so the cast in the else branch always
		// finds a holder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.bbs_list_mingrentang_adapter, null);
			holder.user_Rank = (TextView) convertView.findViewById(R.id.user_Rank);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_Rank = (TextView) convertView.findViewById(R.id.user_Rank);
			holder.user_score = (TextView) convertView.findViewById(R.id.user_score);
			holder.user_level = (TextView) convertView.findViewById(R.id.user_level);
			holder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
			holder.tv_ranking = (ImageView) convertView.findViewById(R.id.tv_ranking);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.user_Rank.setText(mList.get(position).getUserRank());
		// An empty nickname falls back to the user name.
		if(!mList.get(position).getNickName().equals("")){
			holder.user_name.setText(mList.get(position).getNickName());
		} else {
			holder.user_name.setText(mList.get(position).getUserName());
		}
		// The badge image comes from getLevel(), while the level text below comes from
		// getUserLevel().
		holder.tv_ranking.setImageResource(getPermitLevelImg(mList.get(position).getLevel()));
		holder.user_score.setText("总结分 : " + mList.get(position).getUserScore());
		holder.user_level.setText("等  级 : " + mList.get(position).getUserLevel());

		ImageUtils.setImageFast(mList.get(position).getImgUrl(), holder.user_image, R.drawable.user_default);

		return convertView;
	}

	public final class ViewHolder {
		private ImageView tv_ranking;
		private ImageView user_image;// 用户头像
		public TextView user_Rank;// 用户排名
		public TextView user_name;// 用户帐号
		public TextView user_score;// 用户总结分
		public TextView user_level;// 用户等级
	}

	/**
	 * @Function:依据等级获取等级图片
	 */
	private int getPermitLevelImg(String nurse_level){
		// Stays 0 when parsing fails, so non-numeric input such as "abc" matches no case.
		int _nurse_level = 0;
		int res = 0;
		try{
			_nurse_level = Integer.parseInt(nurse_level);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Levels 1 to 7 pick icon_bbs_perm1 to icon_bbs_perm7; for example, "3" gives
		// icon_bbs_perm3. Any other value, including 0 and 8, leaves res at 0, and 0 is returned.
		switch(_nurse_level){
		case 1:
			res = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			res = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			res = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			res = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			res = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			res = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			res = R.drawable.icon_bbs_perm7;
			break;
		}

		return res;
	}
}
