/*
 * Lets the user pick a sex with two radio buttons and saves it on the server. onCreate preselects
 * a button from the cached user (1 man, anything else woman), and the group listener keeps iSex in
 * step. Saving calls modPerInfo with that value and "-1" for every other field; result 1 returns
 * result code 2 and closes, otherwise a failure toast appears.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

/******************************************
 * 类名称：SyvaRiaSexActivity
 * 类描述：修改性别页面
 *****************************************/
public class SyvaRiaSexActivity extends SyvaRiaBaseFragActivity implements
		View.OnClickListener
{
	private RadioButton rdoMan, rdoWoMan;

	/**
	 * Value sent on save: 1 for rdoMan, 2 for anything else. Checking a button in onCreate fires
	 * the group listener, so it starts matching the stored sex.
	 */
	private int iSex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_my_sex);
		rdoMan = (RadioButton) findViewById(R.id.rdoMan);
		rdoWoMan = (RadioButton) findViewById(R.id.rdoWoMan);
		RadioGroup rdoGrounp = (RadioGroup) findViewById(R.id.rdoGrounp);
		rdoGrounp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (checkedId == R.id.rdoMan) {
							iSex = 1;
						} else {
							iSex = 2;
						}
					}
				});
		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		int sex = bean.getUsex();
		if (sex == 1) {
			rdoMan.setChecked(true);
		} else {
			rdoWoMan.setChecked(true);
		}
		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		doCorrectSex(String.valueOf(iSex));

	}

	private void doCorrectSex(final String usex) {
		final ProgressDialog pd = showProgress(R.string.title_waiting,
				R.string.msg_waiting);
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				UserInfoBean bean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				// Stays 0 if modPerInfo throws, which onPostExecute shows as a failure.
				int result = 0;
				try {
					result = DyjBussinessLogic.getInstance().modPerInfo(
							String.valueOf(bean.getId()), "-1", "-1", usex, "-1",
							"-1", "-1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				hideProgress(pd);
				if (result == 1) {
					setResult(2);
					finish();
				} else {
					showToast(R.string.correct_failed);
				}
			}

		};
		aTask.execute();
	}
}
