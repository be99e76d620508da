/*
 * Offers copy and delete for a single message in a small popup. show stores the message text and
 * id. Copy puts the text on the clipboard, and delete removes the row through
 * MessageTable.deleteOne with the id as a string. Either action then dismisses the popup.
 */
package com.syvaria.ying.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.table.MessageTable;

public class CopyDeletePopup implements OnClickListener { 
    
	private Context mContext;
	private String mMsg;
	private PopupWindow popupCallWindow;
	private LayoutInflater inflater; 
	private View layout;  
	private MessageTable msgTable;
	private int mId;
    public CopyDeletePopup(Context context){ 
    	mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        layout = inflater.inflate(R.layout.activity_popup_copy_delete, null); 
        layout.findViewById(R.id.txtCopy).setOnClickListener(this);
        layout.findViewById(R.id.txtDelete).setOnClickListener(this);
        msgTable = MessageTable.init(mContext);
        popupCallWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A background drawable must be set for outside touches and the back key to dismiss a
        // PopupWindow on older Android versions.
        popupCallWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupCallWindow.setOutsideTouchable(true);  
        popupCallWindow.setFocusable(true); 
    }
    
    /**
     * Call this before any click, because onClick uses the mMsg and mId stored here. Each call
     * replaces the previous message.
     */
    public void show(View v,String msg,int id){
    	mMsg = msg;
    	mId = id;
    	popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);  
    } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCopy:
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mMsg);
            popupCallWindow.dismiss();
			break;
		case R.id.txtDelete:
			// The id is converted to its decimal string; deleteOne decides how index 0 is matched.
			msgTable.deleteOne(0, String.valueOf(mId));
			popupCallWindow.dismiss();
			break;
		}
	} 
}
