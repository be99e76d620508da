/*
 * Shared helpers that the fragment screens extend: they run fragment transactions through this
 * fragment's FragmentManager, start activities, show toasts and create progress dialogs. Add and
 * replace are pushed onto the back stack so Back undoes them, while hide and show are not, and
 * every transaction is committed with commitAllowingStateLoss. A dialog returned by showProgress
 * stays with the caller, which later passes it to hideProgress.
 */
package com.syvaria.ying.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

public class BaseFragment extends Fragment {
  
  /**
   * 获取fragment
   * 
   * @param tagName
   * @return
   */
  protected Fragment getFragment(String tagName) {
    FragmentManager fm = getFragmentManager();
    // Returns null when no fragment in this manager carries the tag, so callers must check before
    // use.
    Fragment fragment = fm.findFragmentByTag(tagName);
    return fragment;
  }
  
  /**
   * 替换fragment
   * 
   * @param id
   * @param fragment
   */
  protected void replaceFragment(int id, BaseFragment fragment) {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(id, fragment);
    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    // A null name still records the transaction, so pressing Back reverses the replace and
    // restores the previous fragment.
    ft.addToBackStack(null);
    // Unlike commit, this does not throw when called after the host saved its state, but the
    // change may then be missing once that state is restored.
    ft.commitAllowingStateLoss();
  }
  
  /**
   * 添加fragment
   * 
   * @param id
   * @param fragment
   */
  protected void addFragment(int id, BaseFragment fragment) {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.add(id, fragment);
    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();
  }
  
  /**
   * 添加fragment
   * 
   * @param id
   * @param fragment
   * @param tagName
   */
  protected void addFragment(int id, BaseFragment fragment, String tagName) {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // The tag given here is the key getFragment later looks up.
    ft.add(id, fragment, tagName);
    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();
  }
  
  /**
   * 隐藏fragment
   * 
   * @param fragment
   */
  protected void hideFragment(Fragment fragment) {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.hide(fragment);
    // No back stack entry is added here, so Back does not undo the hide, and the same holds for
    // showFragment.
    ft.commitAllowingStateLoss();
  }
  
  /**
   * 显示fragment
   * 
   * @param fragment
   */
  protected void showFragment(Fragment fragment) {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.show(fragment);
    ft.commitAllowingStateLoss();
  }
  
  /**
   * 跳转到指定Activity
   * 
   * @param context
   * @param className
   */
  protected void startIntent(Context context, Class<?> className) {
    Intent intent = new Intent();
    // The fragment's own startActivity launches it; the context is used only by setClass to name
    // the target.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(context, className);
    startActivity(intent);
  }
  
  /**
   * 显示提示
   * 
   * @param context
   * @param txtId
   */
  protected void showToast(Context context, int txtId) {
    Toast.makeText(context, getString(txtId), Toast.LENGTH_SHORT).show();
  }
  
  /**
   * 显示进度条
   * 
   * @param titleId
   * @param msgId
   */
  protected ProgressDialog showProgress(int titleId, int msgId) {
    // Both ids are resolved through the fragment's resources, which requires the fragment to be
    // attached to an activity.
    return showProgress(getString(titleId), getString(msgId));
  }
  
  protected ProgressDialog showProgress(String title, String msg) {
    ProgressDialog pd = new ProgressDialog(getActivity());
    pd.setTitle(title);
    pd.setMessage(msg);
    pd.show();
    return pd;
  }
  
  /**
   * 隐藏进度条
   * 
   * @param pd
   */
  protected void hideProgress(ProgressDialog pd) {
    pd.dismiss();
    pd.cancel();
  }
  
}
