/*
 * Shows a notice text and its update time in a full-screen popup, hidden by the close button or by
 * calling dismiss().
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvaria.ying.activity.R;

public class NotifyPopup implements OnClickListener{
	
	private PopupWindow popupCallWindow;
	private TextView txtUpdate;
	private TextView txtInfo;
	private Button btnClose;

	public NotifyPopup(Context context, String strInfo, String strUpdateTime){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.activity_popup_notify, null);
		txtUpdate = (TextView) layout.findViewById(R.id.txtUpdateTime);
		// Strings longer than 11 characters are cut to the characters at indexes 5 through 10, so
		// abcdefghijklm shows fghijk. Strings of 11 or fewer are shown whole, and a null time
		// throws here.
		txtUpdate.setText((strUpdateTime.length() > 11)?strUpdateTime.substring(5, 11):strUpdateTime);
		txtInfo = (TextView) layout.findViewById(R.id.txtInfo);
		txtInfo.setText(strInfo);
		btnClose = (Button) layout.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		popupCallWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupCallWindow.setFocusable(true);
		
	}

	public void show(View v){
		
		popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * Public so callers can close the popup without the button; the null check guards the window
	 * field.
	 */
	public void dismiss(){
		
		if (popupCallWindow!=null){
			popupCallWindow.dismiss();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			
			dismiss();

			break;
		}
	}
}
