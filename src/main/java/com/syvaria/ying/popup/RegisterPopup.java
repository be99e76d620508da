/*
 * Shows a full-screen popup after registration and reports the user's choice to the
 * IRegisterCallBack passed in. The btnPopupCall button triggers ok() and cancel triggers cancel().
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.callback.IRegisterCallBack;

public class RegisterPopup implements OnClickListener {

	private PopupWindow popupCallWindow;
	private LayoutInflater inflater;
	private View layout;
	private IRegisterCallBack mRegisterCallBack;

	/**
	 * Both buttons call this callback without a null check, so a callback must be supplied.
	 */
	public RegisterPopup(Context context, IRegisterCallBack registerCallBack) {
		mRegisterCallBack = registerCallBack;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.activity_popup_register_ok, null);
		layout.findViewById(R.id.btnPopupCancel).setOnClickListener(this);
		layout.findViewById(R.id.btnPopupCall).setOnClickListener(this);
		popupCallWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupCallWindow.setFocusable(true);
	}

	public void show(View v) {

		popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCall:
			// The window is dismissed before the callback runs, so anything the callback shows
			// appears after this popup is gone.
			popupCallWindow.dismiss();
			mRegisterCallBack.ok();
			break;
		case R.id.btnPopupCancel:
			popupCallWindow.dismiss();
			mRegisterCallBack.cancel();
			break;
		}
	}
}
