/*
 * Base activity that fixes window setup for its subclasses and wraps common navigation and
 * support-library fragment operations. onCreate drops the title bar, locks the screen to portrait
 * and keeps the soft keyboard hidden, and subclasses then set their own content. Each fragment
 * helper opens a transaction on the support FragmentManager and commits it with state loss
 * allowed. Add and replace go on the back stack so Back reverses them, while hide and show do not.
 * Only the tagged addFragment registers a name that getFragment can later find.
 */
package com.syvaria.ying.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvaria.ying.fragment.BaseFragment;

public class FragmentBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any content view is set, as requestWindowFeature requires, so long as a
        // subclass calls setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    protected void startIntent(Context context, Class<?> className) {
        Intent intent = new Intent();
        intent.setClass(context, className);
        startActivity(intent);
    }

    protected void showToast(int txtId) {
        Toast.makeText(getApplicationContext(), getString(txtId),
                Toast.LENGTH_SHORT).show();
    }
    protected Fragment getFragment(final String tagName){
    	FragmentManager fm = getSupportFragmentManager();
    	// Returns null when nothing was added under tagName, for example a fragment added through
    	// the untagged addFragment.
    	return fm.findFragmentByTag(tagName);
    }
    protected void replaceFragment(final int id,final BaseFragment fragment){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.replace(id, fragment);
    	ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    	ft.addToBackStack(null);
    	// commitAllowingStateLoss lets this run after the activity has saved its state instead of
    	// throwing, but the change can be lost if the activity is later restored.
    	ft.commitAllowingStateLoss();
    }
    protected void addFragment(final int id,final BaseFragment fragment){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.add(id, fragment);
    	ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    	ft.addToBackStack(null);
    	ft.commitAllowingStateLoss();
    }
    protected void addFragment(final int id,final BaseFragment fragment,final String tagName){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.add(id, fragment,tagName);
    	ft.setTransition(FragmentTransaction.TRANSIT_NONE);
    	ft.addToBackStack(null);
    	ft.commitAllowingStateLoss();
    }
    protected void hideFragment(final Fragment fragment){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.hide(fragment);
    	ft.commitAllowingStateLoss();
    }
    protected void showFragment(final Fragment fragment){
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	ft.show(fragment);
    	ft.commitAllowingStateLoss();
    }

}
