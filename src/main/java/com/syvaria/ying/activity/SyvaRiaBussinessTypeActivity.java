/*
 * Lets the user pick one of 22 business types shown as radio buttons. The mode in the launch extra
 * "DA_REN_CHILD_ITEM_VALUE" (default 3) decides the flow. Mode 2 preselects the button whose label
 * matches a passed string. Other modes preselect from the stored user's business code. In mode 3 a
 * tap is checked against the user's trade and then saved to the server. In any other mode the
 * tapped label is returned to the caller. The field business holds the chosen button's 1-based
 * position.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.logic.DyjBussinessLogic;

/**
 * 业务类型
 */
public class SyvaRiaBussinessTypeActivity extends SyvaRiaBaseFragActivity{

	/**
	 * Each slot is filled lazily with findViewById; its size matches radId's 22 entries.
	 */
	private RadioButton[]rdoArray = new RadioButton[22];
	/**
	 * The position in this array defines the business code as index + 1: rdoCkmy is 1 and rdoOther
	 * at index 21 is 22. Reordering it changes the codes sent to the server and the indexes tested
	 * in checkBusiness.
	 */
	private int[]radId = {R.id.rdoCkmy,R.id.rdoJkmy,R.id.rdoHyzg,R.id.rdoHypg,R.id.rdoHyTzz,R.id.rdoKyyw,R.id.rdoKykj,
			R.id.rdoTlyw,R.id.rdoNhyw,R.id.rdoCkyw,R.id.rdoJzxyw,R.id.rdoBgyw,R.id.rdoBjyw,R.id.rdoMtyw,R.id.rdoDcyw,
			R.id.rdoLhyw,R.id.rdoKdyw,R.id.rdoPdyw,R.id.rdoHgyw,R.id.rdoSjyw,R.id.rdoSwyw,R.id.rdoOther};
	private int value = 3;
	private UserInfoBean bean;
	private int business;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_da_ying_home_bussiness);
		// The same value is reused as the result code passed to setResult, so the caller can tell
		// which request came back.
		value = getIntent().getIntExtra("DA_REN_CHILD_ITEM_VALUE",3);
		bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		String bussiness = getIntent().getStringExtra("DA_REN_CHILD_BUSSINESS_VALUE");
		if(value == 2) {
			initSetRadio(bussiness);
		} else {
			initSetRadio(bean);
		}
		RadioGroup rdoGrounp = (RadioGroup)findViewById(R.id.rdoGrounp);
		rdoGrounp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// In any mode except 3, the tap only returns data and nothing is saved.
				if(value != 3) {
					for(int i = 0; i < radId.length ; i++) {
						rdoArray[i] = (RadioButton)findViewById(radId[i]);
						if(checkedId == radId[i]) {//根据点击的选项设置业务类型
							business = i + 1;
							Intent data = new Intent();
							data.putExtra("EXTRA_SEARCH_DATA", rdoArray[i].getText().toString());
							// Returns the button's visible label, not its numeric code.
							setResult(value,data);
							finish();
							break;
						}
					}
				} else {
					// When checkBusiness rejects the tap, it has already shown its own toast, so
					// this branch just returns.
					if(checkBusiness(checkedId)) {
						for(int i = 0; i < radId.length ; i++) {
							if(checkedId == radId[i]) {//根据点击的选项设置业务类型
								business = i + 1;
								// The 1-based code is sent as a string; for example, the third
								// button sends "3".
								doCorrectBusiness(String.valueOf(business));
								break;
							}
						}
					} else {
						return;
					}
				}
				
			}
			
		});
	}
	
	private  void doCorrectBusiness(final String bus){
		 ProgressDialog pd = showProgress(R.string.title_waiting,R.string.msg_waiting);
			AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {

				@Override
				protected Integer doInBackground(Void... params) {
					int result = 0;
					try {
						// Every argument is "-1" except the user id and the business code in the
						// sixth position.
						result = DyjBussinessLogic.getInstance().modPerInfo(String.valueOf(bean.getId()), "-1", "-1", "-1", "-1", bus, "-1");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPostExecute(Integer result) {
					hideProgress(pd);
					// Only a server result of 1 counts as success; a thrown exception leaves
					// result at 0 and shows the failure toast.
					if (result.intValue() == 1) {
						setResult(value);
						finish();
					} else {
						showToast(R.string.correct_failed);
					}
				}
			};
			aTask.execute();
			
	}
	/**
	 * 初始化选择框
	 * @param bean 用户信息，含已经选择的业务
	 */
	private void initSetRadio(UserInfoBean bean){
		for(int i = 0; i < radId.length ; i++) {
			rdoArray[i] = (RadioButton)findViewById(radId[i]);
			// If the stored code is outside 1..22, no button is checked and business stays 0.
			if(bean.getPbusiness() == i+1) {
				rdoArray[i].setChecked(true);
				business = i + 1;
			}
		}
	}
	
	/**
	 * Needs a non-null label, since text.equals is called on it directly.
	 */
	private void initSetRadio(String text){
		for(int i = 0; i < radId.length ; i++) {
			rdoArray[i] = (RadioButton)findViewById(radId[i]);
			// Exact label match. It checks the button and records the code. With no match,
			// business keeps its previous value.
			if(text.equals(rdoArray[i].getText().toString())) {
				rdoArray[i].setChecked(true);
				business = i + 1;
			}
		}
	}
	
	/**
	 * Allowed buttons per trade: trade 1 allows indexes 0–1; trade 2 allows 2–8; trade 7 or 8
	 * allows 2, 3, 4 and 8; trade 9 allows 5–6. For example, trade 9 with radId[7] shows msg_hkgs
	 * and returns false. Any other trade returns false without a toast, so nothing can be saved.
	 */
	private boolean checkBusiness(int checkedId) {
		int trade = bean.getTrade();
		if(trade == 1) {//1代表贸易
			if(checkedId == radId[0] || checkedId == radId[1]) {
				return true;
			} else {
				showToast(R.string.msg_gjmy);
			}
		} else if(trade == 2) {//2代表货代
			if(checkedId == radId[2] || checkedId == radId[3] || checkedId == radId[4] || checkedId == radId[5] || checkedId == radId[6] || checkedId == radId[7] || checkedId == radId[8]) {
				return true;
			} else {
				showToast(R.string.msg_hdgs);
			}
		} else if(trade == 7 || trade == 8) {
			if(checkedId == radId[2] || checkedId == radId[3] || checkedId == radId[4] || checkedId == radId[8]) {
				return true;
			} else {
				showToast(R.string.msg_cwgs);
			}
		} else if(trade == 9) {
			if(checkedId == radId[5] || checkedId == radId[6]) {
				return true;
			} else {
				showToast(R.string.msg_hkgs);
			}
		}
		return false;
	}
}
