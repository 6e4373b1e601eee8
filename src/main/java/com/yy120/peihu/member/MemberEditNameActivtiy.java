/*
 * Edits a nickname passed in by the caller and hands it back. onCreate shows the "edit_name" extra
 * with the cursor at its end. The save button returns the edited text under the same key with
 * RESULT_OK. Back finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.yy120.peihu.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yy120.peihu.R;
import com.yy120.peihu.ToastDialog;
import com.yy120.peihu.a.ParentActivity;
import com.yy120.peihu.util.StringUtil;

public class MemberEditNameActivtiy extends ParentActivity {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private TextView activity_title_rigthbtn;
	private EditText edit_name;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_edit_name);

		// The caller must supply an "edit_name" extra. If it is missing, name is null and the
		// setSelection call below throws.
		name = getIntent().getExtras().getString("edit_name");

		initView();
		activity_title_content.setText("昵称");
		activity_title_rigthbtn.setText("保存");
		edit_name.setText(name);
		// Puts the cursor after the last character; a four-character name, for example, puts it at
		// index 4.
		edit_name.setSelection(name.length());

	}

	private void initView() {
		this.activity_back_btn = (TextView) findViewById(R.id.activity_back_btn);
		this.activity_title_content = (TextView) findViewById(R.id.activity_title_content);
		this.activity_title_rigthbtn = (TextView) findViewById(R.id.activity_title_rigthbtn);
		this.edit_name = (EditText) findViewById(R.id.edit_name);

		this.activity_back_btn.setOnClickListener(clickEvent);
		this.activity_title_rigthbtn.setOnClickListener(clickEvent);
		this.activity_title_rigthbtn.setVisibility(View.VISIBLE);
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.activity_title_rigthbtn:
				// Only empty input is rejected. The text is returned as typed, without trimming.
				if (StringUtil.isEmpty(edit_name.getText().toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.name_is_null));
					return;
				}
				Intent result = new Intent();
				result.putExtra("edit_name", edit_name.getText().toString());
				setResult(RESULT_OK, result);
				finish();
				break;

			case R.id.activity_back_btn:
				finish();
				// toggleKeyBoard comes from ParentActivity and runs after finish has been
				// requested.
				toggleKeyBoard();
				break;

			default:
				break;
			}
		}
	};

}
