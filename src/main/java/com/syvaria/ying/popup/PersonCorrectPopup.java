/*
 * Edits the stored comment for one person. show preloads the text and remembers the person id and
 * a callback. OK saves the edited text into PersonCommentTable, updating the first row found for
 * that id or inserting a new one. It then calls the callback with 0 and closes the popup. Cancel
 * only closes it.
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.table.PersonCommentTable;

import java.util.ArrayList;
import java.util.List;

public class PersonCorrectPopup implements OnClickListener{
	
	private PopupWindow popupCallWindow;
	private LayoutInflater inflater;
	private EditText txtPopup;
	private int mId;
	private View layout;  
	private PersonCommentTable personCommentTable;
	private ICallback mUpdateCallBack;

	public PersonCorrectPopup(Context context){
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.activity_popup_person_correct, null);
		personCommentTable = PersonCommentTable.init(context);
		txtPopup = (EditText) layout.findViewById(R.id.txtPopup);
		layout.findViewById(R.id.btnPopupOk).setOnClickListener(this);
		layout.findViewById(R.id.btnPopupCancel).setOnClickListener(this);
		
		// The constructor's true flag makes this window focusable without a separate setFocusable
		// call.
		popupCallWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		
	}

	/**
	 * Must run before OK is pressed, because insert relies on the mId and mUpdateCallBack set
	 * here.
	 */
	public void show(View v,int id,String personInfo,ICallback updateCallBack){
		
    	mId = id;
    	mUpdateCallBack = updateCallBack;
		txtPopup.setText(personInfo);
		popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCancel:
			close();
			break;
		case R.id.btnPopupOk:
			insert(txtPopup.getText().toString());
			close();
			break;
		}
	}
	
	private void insert(String comment){
		// Looks up rows by person id with index 0. If any match, the first column of the first row
		// is used as the key for the update.
		List<List<String>> lstData = personCommentTable.querySomeByPid(0,String.valueOf(mId));
		if (lstData.size() > 0){
			// Column 1 gets the new comment text; empty text is saved like any other.
			personCommentTable.updateValues(new int[]{1}, new String[]{comment}, lstData.get(0).get(0));
		}else{
			// A new row lists the person id first, then the comment.
			List<String> lstDetail = new ArrayList<String>();
			lstDetail.add(String.valueOf(mId));
			lstDetail.add(comment);
			personCommentTable.insertSingleData(lstDetail);
		}
		// Runs after both the update and the insert paths so the caller can refresh.
		mUpdateCallBack.onClick(0);
		
	}
	
	private void close(){
		
		if (popupCallWindow!=null){
			popupCallWindow.dismiss();
		}
		
	}
}
