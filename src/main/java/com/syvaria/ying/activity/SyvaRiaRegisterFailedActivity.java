/*
 * Shows the screen for a failed registration and sends all three of its buttons to one click
 * handler. The contact button opens a CallPopup built from the customer-service name and phone
 * string resources, placed at the tapped view. Both back buttons, top and bottom, finish this
 * activity, which returns to the screen that started it.
 */
package com.syvaria.ying.activity;

import android.os.Bundle;
import android.view.View;

import com.syvaria.ying.popup.CallPopup;

/**
 * Shown when registering fails: offers to call customer service, or to go back
 * @className SyvaRiaRegisterFailedActivity
 */
public class SyvaRiaRegisterFailedActivity extends SyvaRiaBaseFragActivity
							implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home_register_failed);
        
        findViewById(R.id.btnRegisterFailedBack).setOnClickListener(this);
        findViewById(R.id.btnRegisterContact).setOnClickListener(this);
        findViewById(R.id.btnRegisterFailedBottomBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegisterContact:
			new CallPopup(this, getString(R.string.login_edit_custom),
					getString(R.string.login_edit_custom_phone)).show(v);
			break;
		case R.id.btnRegisterFailedBack:
		case R.id.btnRegisterFailedBottomBack:
			finish();
			break;
		default:
			break;
		}
	}
}
