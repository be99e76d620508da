/*
 * Home tab of four tappable rows, each opening a different activity. The view is inflated and
 * wired once, then cached and returned on every later onCreateView. The boss row is gated on the
 * current user's isboss flag from DyjBussinessLogic, and users without it get a toast instead.
 */
package com.syvaria.ying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvaria.ying.activity.SyvaRiaBossActivity;
import com.syvaria.ying.activity.SyvaRiaDaRenActivity;
import com.syvaria.ying.activity.SyvaRiaFriendActivity;
import com.syvaria.ying.activity.SyvaRiaPriceActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.logic.DyjBussinessLogic;

public class DaRenFragment extends BaseFragment implements OnClickListener {

  private View daRenView;
  private RelativeLayout releativeDaRen;
  private RelativeLayout releativeFriend;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The guard keeps listeners from being registered again when the fragment's view is requested
    // again.
    if (daRenView == null) {
      daRenView = inflater.inflate(R.layout.activity_da_ying_home_da_ren,
          container, false);
      releativeDaRen = (RelativeLayout) daRenView
          .findViewById(R.id.releativeDaRen);
      releativeDaRen.setOnClickListener(this);
      releativeFriend = (RelativeLayout) daRenView
          .findViewById(R.id.releativeFriend);
      releativeFriend.setOnClickListener(this);
      daRenView.findViewById(R.id.releativeBoss).setOnClickListener(this);
      daRenView.findViewById(R.id.releativePrice)
          .setOnClickListener(this);

    }
    return daRenView;
  }

  @Override
  public void onClick(View v) {
    // One plain intent is shared by all branches and only its target class changes; unlike
    // BaseFragment.startIntent, no flags are set.
    Intent intent = new Intent();
    switch (v.getId()) {
    case R.id.releativePrice:
    {
      intent.setClass(getActivity(), SyvaRiaPriceActivity.class);
      startActivity(intent);
    }
    break;
    case R.id.releativeDaRen:
    {
      intent.setClass(getActivity(), SyvaRiaDaRenActivity.class);
      startActivity(intent);
    }
    break;
    case R.id.releativeFriend:
    {
      intent.setClass(getActivity(), SyvaRiaFriendActivity.class);
      startActivity(intent);
    }
    break;

    case R.id.releativeBoss:
    {
      // Only the value 1 opens the boss screen, and any other value, including 0, shows the
      // not_boss message. The user bean is read at tap time, so a changed flag takes effect
      // without rebuilding the view.
      if (DyjBussinessLogic.getInstance().getmUserInfoBean().getIsboss() == 1) {
        intent.setClass(getActivity(), SyvaRiaBossActivity.class);
        startActivity(intent);
      }else{
    	  showToast(getActivity(), R.string.not_boss);
      }
    }
    break;
    default:
      break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
