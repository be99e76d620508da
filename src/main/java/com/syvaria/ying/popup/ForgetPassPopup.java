/*
 * Asks for a mobile number and requests a forgotten-password notification through
 * DyjBussinessLogic on a background AsyncTask. An empty number is refused with a toast before any
 * request is made. On result 1 the field is cleared, the popup closes and a success toast shows.
 * Any other result shows a failure toast and keeps the popup open so the user can retry.
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class ForgetPassPopup implements OnClickListener{
	
	private Context mContext;
	private PopupWindow popupCallWindow;
	private EditText edtMobile;
	private LayoutInflater inflater;
	private View layout;
	private Button btnCancel;
	private Button btnCall;
	
	public ForgetPassPopup(Context context){
		
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.activity_popup_forget, null);
		
		edtMobile = (EditText) layout.findViewById(R.id.edtMobile);
		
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
			
			String mobile = edtMobile.getText().toString();
			// TextUtils.isEmpty rejects only null or zero length, so a number made of spaces is
			// still sent.
			if (TextUtils.isEmpty(mobile)) {				
				Toast.makeText(mContext, mContext.getString(R.string.not_null_mobile), Toast.LENGTH_SHORT).show();
				return;
			}
			
			doForgetPassMsg(mobile);
			
			break;
		case R.id.btnPopupCancel:
			
			if (popupCallWindow!=null){
				popupCallWindow.dismiss();
			}

			break;
		}
	}
	
    /**
     * 发送忘记密码通知短信
     */
    private void doForgetPassMsg(String mobile){
    	
    	// A new task is built on each click because an AsyncTask can run only once. Repeated
    	// clicks therefore send repeated requests.
    	AsyncTask<Void, Void, Integer> forgetPassTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				
				// Starts at -1 so that an exception from the request is reported to onPostExecute
				// as a failure.
				int result = -1;
				try {
					result = DyjBussinessLogic.getInstance().sendForgetPassMsg(mobile);				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result==1) {
					edtMobile.setText("");
					if (popupCallWindow!=null){
						popupCallWindow.dismiss();
					}
					Toast.makeText(mContext, mContext.getString(R.string.send_notify_success), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(mContext, mContext.getString(R.string.send_notify_failed), Toast.LENGTH_SHORT).show();
				}
			}
			
    	};
    	
    	forgetPassTask.execute();
			
    }
}
