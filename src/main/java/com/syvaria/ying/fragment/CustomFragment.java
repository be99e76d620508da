/*
 * Customer-contact tab that inflates its layout once and routes two button taps: one opens the
 * message activity through startIntent, and the other shows a call popup anchored on the tapped
 * button.
 */
package com.syvaria.ying.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.syvaria.ying.activity.SyvaRiaKfSendMsgActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.popup.CallPopup;

public class CustomFragment extends BaseFragment implements OnClickListener {
  
  private View customView;
  private CallPopup callPopup;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view and popup are built only on the first call, and later calls, such as after a
    // back-stack return, reuse the same view.
    if (customView == null) {
      customView = inflater.inflate(R.layout.activity_da_ying_home_custom,
          container, false);
      customView.findViewById(R.id.btnPhone).setOnClickListener(this);
      customView.findViewById(R.id.btnSms).setOnClickListener(this);
      callPopup = new CallPopup(getActivity(),
          getString(R.string.login_edit_custom),
          getString(R.string.login_edit_custom_phone));
    }
    return customView;
  }
  
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.btnSms:
    {
      startIntent(getActivity(), SyvaRiaKfSendMsgActivity.class);
    }
    break;
    case R.id.btnPhone:
    {
      // The popup is created together with the view, so it is non-null once onCreateView has run.
      if (callPopup != null)
        callPopup.show(view);
    }
    break;
    
    default:
      break;
    }
  }
}
