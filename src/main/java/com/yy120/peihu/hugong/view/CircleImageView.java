/*
 * Reuses CircularImage unchanged in this package and offers only the two-argument constructor that
 * layout inflation calls.
 */
package com.yy120.peihu.hugong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yy120.peihu.view.CircularImage;

/**
 * 圆形头像 (陪护师端)
 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
