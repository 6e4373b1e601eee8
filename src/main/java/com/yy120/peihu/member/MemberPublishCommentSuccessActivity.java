/*
 * Confirmation screen shown after a review is submitted. It sets the title, hides the back button,
 * and closes itself when the tv_publish view is tapped.
 */
package com.yy120.peihu.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.a.ParentActivity;

public class MemberPublishCommentSuccessActivity extends ParentActivity {
	private TextView activity_back_btn; // 返回
	private TextView activity_title_content;
	private TextView tv_publish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_publish_comment_success);

        initView();
    }

    private void initView() {
        activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
        activity_title_content = (TextView) findViewById(R.id.activity_title_content);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
       
        activity_title_content.setText("评论完了");
        tv_publish.setOnClickListener(this);
        
        // With the back button hidden, the tv_publish view is the visible way to leave this
        // screen.
        activity_back_btn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.tv_publish:
        		// Finishing returns to the activity underneath, because the review screen already
        		// finished itself before starting this one.
        		finish();
        		break;
        	default:
        		break;
        }
    }
}
