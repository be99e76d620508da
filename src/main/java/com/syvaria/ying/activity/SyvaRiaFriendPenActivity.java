/*
 * Edits a free-text comment tied to an id passed in the intent. The current comment arrives under
 * FRIEND_PEN_COMMENT_KEY and fills the field. OK stores the text in PersonCommentTable and returns
 * result 2, while Cancel just closes the screen.
 */
package com.syvaria.ying.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvaria.ying.table.PersonCommentTable;

import java.util.ArrayList;
import java.util.List;

public class SyvaRiaFriendPenActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener {
	
	public static final String FRIEND_PEN_ID_KEY = "FRIEND_PEN_ID_KEY";
	public static final String FRIEND_PEN_COMMENT_KEY = "FRIEND_PEN_COMMENT_KEY";
	private PersonCommentTable personCommentTable;
	
	private EditText txtPopup;
	private int mId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personCommentTable = PersonCommentTable.init(getApplicationContext());
		setContentView(R.layout.activity_popup_person_correct);
		
		txtPopup = (EditText) findViewById(R.id.txtPopup);
		
		// Requires the intent to carry extras, or getExtras() gives nothing to read from. A
		// missing id defaults to 0, so every comment saved without one shares id 0.
		mId = getIntent().getExtras().getInt(FRIEND_PEN_ID_KEY, 0);
		String personInfo = getIntent().getExtras().getString(FRIEND_PEN_COMMENT_KEY);
		txtPopup.setText(personInfo);
		
		findViewById(R.id.btnPopupOk).setOnClickListener(this);
		findViewById(R.id.btnPopupCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCancel:
			finish();
			break;
		case R.id.btnPopupOk:
			insert(txtPopup.getText().toString());
			// Result 2 makes SyvaRiaFriendActivity re-read only its local table. Cancel sets no
			// result, so that screen does nothing.
			setResult(2);
			finish();
			break;
		}
	}
	
	
	/**
	 * Upsert: looks up rows whose column 0 equals mId. If any exist, the first row's leading value
	 * is used as the key to overwrite column 1 with the comment; otherwise a new row of mId and
	 * the comment is inserted. An empty comment is stored as it is.
	 */
	private void insert(String comment) {
		List<List<String>> lstData = personCommentTable.querySomeByPid(0, String.valueOf(mId));
		if (lstData.size() > 0) {
			personCommentTable.updateValues(new int[]{1}, new String[]{comment}, lstData.get(0).get(0));
		} else {
			List<String> lstDetail = new ArrayList<String>();
			lstDetail.add(String.valueOf(mId));
			lstDetail.add(comment);
			personCommentTable.insertSingleData(lstDetail);
		}
	}

}
