/*
 * Shows a contact name and phone number in a full-screen popup. The call button places a direct
 * phone call to that number and closes the popup; cancel only closes it.
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvaria.ying.activity.R;

public class CallPopup implements OnClickListener{
	
	private Context mContext;
	private PopupWindow popupCallWindow;
	private TextView txtPhone;
	private LayoutInflater inflater;
	private View layout;
	private Button btnCancel;
	private Button btnCall;
	
	public CallPopup(Context context, String contact, String phone){
		
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.activity_popup_call, null);
		
		TextView txtContact = (TextView) layout.findViewById(R.id.txtPopupContact);	
		txtContact.setText(contact);
		
		// Kept as a field because onClick reads the number back from this view when dialling.
		txtPhone = (TextView) layout.findViewById(R.id.txtPopupPhone);
		txtPhone.setText(phone);
		
		btnCancel = (Button) layout.findViewById(R.id.btnPopupCancel);
		btnCancel.setOnClickListener(this);
		
		btnCall = (Button) layout.findViewById(R.id.btnPopupCall);
		btnCall.setOnClickListener(this);
		
		popupCallWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupCallWindow.setFocusable(true);
		
	}

	public void show(View v){
		
		popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPopupCall:
			
			Intent intent = new Intent();
			// NEW_TASK lets startActivity work even when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// ACTION_CALL dials straight away without a confirmation screen and needs the
			// CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
	        // Only dashes are stripped. For example, 010-1234-5678 becomes tel:01012345678, while
	        // spaces or brackets are kept as they are.
	        intent.setData(Uri.parse("tel:"+txtPhone.getText().toString().replace("-", "")));
	        mContext.startActivity(intent);
	        
	        popupCallWindow.dismiss();
			
			break;
		case R.id.btnPopupCancel:
			
			if (popupCallWindow!=null){
				popupCallWindow.dismiss();
			}

			break;
		}
	}
}
