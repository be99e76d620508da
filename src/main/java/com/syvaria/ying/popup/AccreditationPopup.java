/*
 * Shows the accreditation layout as a full-screen popup centred over the window of the given view.
 * Its only action is a cancel button that dismisses it.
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

public class AccreditationPopup  implements OnClickListener{
	
	private PopupWindow popupCallWindow;
	private LayoutInflater inflater;
	private View layout;

	public AccreditationPopup(Context context){
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.activity_popup_accreditation, null);
		layout.findViewById(R.id.btnPopupCancel).setOnClickListener(this);
		
		// The final true already makes the window focusable, so setFocusable below repeats it.
		// Focus lets the popup take key events such as back.
		popupCallWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupCallWindow.setFocusable(true);
		
	}

	/**
	 * The window is kept after dismissal, so show can be called again to reopen the same popup.
	 */
	public void show(View v){
		
		popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCancel:
			close();
			break;
		}
	}
	
	private void close(){
		
		if (popupCallWindow!=null){
			popupCallWindow.dismiss();
		}
		
	}
}
