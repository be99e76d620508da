/*
 * Shows one user's profile and up to three of that user's route/carrier rows, with a button to add
 * the user as a friend. onCreate binds the views and reads the id and business extras, then
 * searchUserAdv loads the profile and the ad rows in the background and fills the screen; setData
 * draws the profile and may start getPhoto. The field bean is shared by all these steps: it is
 * written on the background thread, then read by setData, getPhoto's fallback, onClick and
 * doCheckFriend. Adding a friend first checks bean for a usable mobile, then doCheckFriend asks
 * the server and opens a screen or shows a toast based on the result code.
 */
package com.syvaria.ying.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.ying.bean.CheckFriendBean;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.ResultAdvBean;
import com.syvaria.ying.bean.UserAdvBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.xml.DYJXmlData;

import java.io.File;
import java.util.List;

/**
 * Layout: Da_ren_ys (Result)
 * Intent Extra:
 * 	PERSON_INFO_BASE_ID_KEY(int).(user id)
 * 	PERSON_INFO_BUSINESS_KEY
 */
public class SyvaRiaPersonInfoActivity extends SyvaRiaBaseFragActivity implements View.OnClickListener{
	/**
	 * Both keys are read as ints with default 0, so a missing extra sends "0" to the lookups.
	 */
	public static final String PERSON_INFO_BASE_ID_KEY = "PERSON_INFO_BASE_ID_KEY";
	public static final String PERSON_INFO_BUSINESS_KEY = "PERSON_INFO_BUSINESS_KEY";
	
	private ImageView imgPerson;
	private ImageView imgUtype;
	private ImageView imgIcon;
	private TextView txtName;
	private TextView txtCity;
	private TextView txtRightName;
	private TextView txtBussiness;
	private TextView txtYsCarrier1,txtYsCarrier2,txtYsCarrier3;
	private TextView txtYsRoute1,txtYsRoute2,txtYsRoute3;
	private TextView txtYsSpec1,txtYsSpec2,txtYsSpec3;
	private Button btnAddFriend;
	
	private int id;
	private int business;
	/**
	 * Null until the background lookup returns; stays null if that lookup throws.
	 */
	private UserInfoBean bean;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, or every findViewById there returns null.
		setContentView(R.layout.activity_da_ying_home_da_ren_ys);

		// Initialize data and view
		initView();
		// Get user ID
		id = getIntent().getExtras().getInt(PERSON_INFO_BASE_ID_KEY, 0);
		// The launching Intent must carry an extras bundle, because getExtras() is dereferenced
		// without a check.
		business = getIntent().getExtras().getInt(PERSON_INFO_BUSINESS_KEY, 0);
		// Title
		txtTitle.setVisibility(View.GONE);
		// Search UserAdv information and set view data
		searchUserAdv();
	}
	/**
	 *  Initialize UI
	 *  
	 */
	private void initView(){
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		txtName = (TextView)findViewById(R.id.txtName);
		imgPerson = (ImageView)findViewById(R.id.imgPerson);
		imgUtype = (ImageView)findViewById(R.id.imgUtype);
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		
		txtCity = (TextView)findViewById(R.id.txtCity);
		txtRightName = (TextView)findViewById(R.id.txtRightName);
		txtBussiness = (TextView)findViewById(R.id.txtBussiness);
		txtYsCarrier1 = (TextView)findViewById(R.id.txtYsCarrier1);
		txtYsRoute1 = (TextView)findViewById(R.id.txtYsRoute1);
		txtYsSpec1 = (TextView)findViewById(R.id.txtYsSpec1);
		txtYsCarrier2 = (TextView)findViewById(R.id.txtYsCarrier2);
		txtYsRoute2 = (TextView)findViewById(R.id.txtYsRoute2);
		txtYsSpec2 = (TextView)findViewById(R.id.txtYsSpec2);
		txtYsCarrier3 = (TextView)findViewById(R.id.txtYsCarrier3);
		txtYsRoute3 = (TextView)findViewById(R.id.txtYsRoute3);
		txtYsSpec3 = (TextView)findViewById(R.id.txtYsSpec3);
		
		btnAddFriend = (Button)findViewById(R.id.btnAddFriend);
		btnAddFriend.setOnClickListener(this);
		btnAddFriend.setVisibility(View.VISIBLE);
	}
	/**
	 *  Set UI data
	 *  
	 */
	private void setData(){
		// Name
		txtName.setText(bean.getRname());
		// City
		txtCity.setText(bean.getPcity());
		// Type Flg
		if ( bean.getUtype() == 50){
			// Only a utype of exactly 50 shows the icon; INVISIBLE keeps the icon's space in the
			// layout.
			imgUtype.setVisibility(View.VISIBLE);
		}else{
			imgUtype.setVisibility(View.INVISIBLE);
		}
		// Business
		txtBussiness.setText(DyjBussinessLogic.getInstance().getBussinessText(getApplicationContext(), bean.getPbusiness()));
		// Get User Photo
		if (bean.getPhotoName() != null && !bean.getPhotoName().equals("null")){
			// Reached only when the photo name is non-null and not the literal text "null";
			// otherwise the large icon for the business value is drawn.
			getPhoto(bean.getPhotoName(),String.valueOf(bean.getId()),imgPerson);
		}else{
			imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bean.getPbusiness()));
		}
		
		// Accreditation Status
		TextView txtAccreditation = (TextView)findViewById(R.id.txtAccreditation);
		// An accreditation of 0 counts as not accredited; any other value counts as accredited.
		if ( bean.getAccreditation() == 0){
			txtAccreditation.setText(getString(R.string.no_accreditation));
		}else{
			txtAccreditation.setText(getString(R.string.has_accreditationed));
		}
		// Unit Type
		TextView txtUnitType = (TextView)findViewById(R.id.txtUnitType);
		String strUnitType = DyjBussinessLogic.getInstance().getLittleText(bean.getTrade());
		// The same unit text feeds both this label and txtRightName; a null lookup shows an empty
		// string in both.
		txtUnitType.setText(strUnitType == null ? "":strUnitType);
		// Unit icon
		imgIcon.setBackgroundResource(DyjBussinessLogic.getInstance().getLittleIcon(bean.getTrade()));
		txtRightName.setText(strUnitType == null ? "":strUnitType);
		// Signature
		TextView txtSign = (TextView)findViewById(R.id.txtSign);
		String strSign = bean.getSign();
		txtSign.setText(strSign == null ? "":strSign);
	}
	/**
	 * Search user information
	 * 
	 */
	private void searchUserAdv(){
		// The dialog is hidden in onPostExecute, which runs whether the lookups succeed or throw.
		ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		
		AsyncTask<Void, Void, ResultAdvBean> aTask = new AsyncTask<Void, Void, ResultAdvBean>(){
			@Override
			protected ResultAdvBean doInBackground(Void... params) {
				// The two calls run in order in one try: if getUserInfo throws, getUserAdv never
				// runs and the result is null, while bean may be set even when getUserAdv fails.
				ResultAdvBean resultBean = null;
				try{
					// Get user information
					bean = DyjBussinessLogic.getInstance().getUserInfo(String.valueOf(id));
					// Get user advertisement information
					resultBean = DyjBussinessLogic.getInstance().getUserAdv(String.valueOf(id), String.valueOf(business));
				}catch(Exception e){
					e.printStackTrace();
				}
				return resultBean;
			}

			@Override
			protected void onPostExecute(ResultAdvBean result) {
				hideProgress(pd);
				// Set user base data
				if (bean != null && bean.getResult() == 1){
					// The profile is drawn only when bean exists and reports result 1; the ad rows
					// below are handled on their own.
					setData();
				}
				// Set other ad data
				if (result != null && result.getResult() == 1){
					// Carrier
					List<LogisticsEntity> lstCarrier = DYJXmlData.
							getInstance(getApplicationContext()).getMapCarrier();
					// Route
					List<LogisticsEntity> lstRoute = DYJXmlData.
							getInstance(getApplicationContext()).getMapRoute();
					
					// Only indexes 0 to 2 reach a row, so with five entries rows 1–3 show the
					// first three and the rest are skipped; with fewer than three, the rows not
					// reached keep their layout text.
					for ( int i = 0; i < result.getUserAdvList().size(); i++ ){

						UserAdvBean advBean = result.getUserAdvList().get(i);
						// Get Carrier name
						String carrierText = "";
						// For business 4 the carrier text stays empty, which later hides that
						// row's spec label.
						if ( business != 4 )
							carrierText = DyjBussinessLogic.getInstance().getText(advBean.getCarrierId(), lstCarrier);
						// Get Route name
						String routeText = DyjBussinessLogic.getInstance().getText(advBean.getRouteId(), lstRoute);
						if ( i == 0 ){
							txtYsRoute1.setText(routeText);
							txtYsCarrier1.setText(carrierText);
						}else if ( i == 1 ){
							txtYsRoute2.setText(routeText);
							txtYsCarrier2.setText(carrierText);
						}else if ( i == 2 ){
							txtYsRoute3.setText(routeText);
							txtYsCarrier3.setText(carrierText);
						}
					}
				}else{
					// A null result or any result other than 1 blanks all six labels, so every
					// spec label below becomes INVISIBLE.
					txtYsRoute1.setText("");
					txtYsCarrier1.setText("");
					txtYsRoute2.setText("");
					txtYsCarrier2.setText("");
					txtYsRoute3.setText("");
					txtYsCarrier3.setText("");
				}
				// Each spec label follows its carrier label: empty carrier text hides the spec
				// label, and any text shows it.
				if ( TextUtils.isEmpty(txtYsCarrier1.getText().toString())){
					txtYsSpec1.setVisibility(View.INVISIBLE);
				}else{
					txtYsSpec1.setVisibility(View.VISIBLE);
				}
				if ( TextUtils.isEmpty(txtYsCarrier2.getText().toString())){
					txtYsSpec2.setVisibility(View.INVISIBLE);
				}else{
					txtYsSpec2.setVisibility(View.VISIBLE);
				}
				if ( TextUtils.isEmpty(txtYsCarrier3.getText().toString())){
					txtYsSpec3.setVisibility(View.INVISIBLE);
				}else{
					txtYsSpec3.setVisibility(View.VISIBLE);
				}
			}
		};
		aTask.execute();
	}
	/**
	 *  ADD FRIEND
	 */
	@Override
	public void onClick(View v) {
		// Only the add-friend button is registered with this listener.
		switch(v.getId()){
		// Add Friend
		case R.id.btnAddFriend:
			// Has Mobile? bean is null until the user lookup returns, and stays null if it threw.
			if (bean != null && bean.getMobile()!= null && 
					!TextUtils.isEmpty(bean.getMobile()) && 
						!bean.getMobile().equals("0")){
				doCheckFriend();
			}else{
				showToast(R.string.not_input_mobile);
			}
			break;
		}
	}
	
	/**
	 * Add friend
	 * 
	 */
	private void doCheckFriend(){
		// Current user
		final UserInfoBean userBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		// Show Progress
		ProgressDialog pd = showProgress(R.string.title_waiting, R.string.msg_waiting);
		// Check friend
		AsyncTask<Void, Void, CheckFriendBean> checkTask = 
				new AsyncTask<Void, Void, CheckFriendBean>(){
	
					@Override
					protected CheckFriendBean doInBackground(Void... params) {
						// Exceptions are swallowed, and the null result then makes onPostExecute
						// tell that the server did not answer after hiding the dialog.
						CheckFriendBean checkBean = null;
						// Sends the profile's mobile and the current user's id, which was read
						// before the task started.
						try{
							// Search Friend
							checkBean = DyjBussinessLogic.getInstance().checkFriend(bean.getMobile(),String.valueOf(userBean.getId()));
						}catch(Exception e){
							e.printStackTrace();
						}
						return checkBean;
	
					}
	
					@Override
					protected void onPostExecute(CheckFriendBean result) {
						hideProgress(pd);
						if (result == null) {
							showToast(R.string.error_server_not_response);
							return;
						}
						
						// Codes: 0 opens the failure screen with the mobile, 1 shows a toast, and
						// 2 opens the success screen with the mobile, the whole result and the
						// flag "1". Any other code does nothing beyond the hidden dialog.
						if (result.getResult() == 0 ){
							// start add friend failed
							startIntent(getApplicationContext(), SyvaRiaAddFriendFailedActivity.class, 
									"ADD_FRINED_MOBILE", bean.getMobile());
						}else if ( result.getResult() == 1 ){
							// The friend has exists
							showToast(R.string.friend_exists);
						}else if ( result.getResult() == 2 ){
							// Search Success
							Intent intent = new Intent(getApplicationContext(), SyvaRiaAddFriendOkActivity.class);
							// Mobile
							intent.putExtra("ADD_FRINED_MOBILE", bean.getMobile());
							// Result
							intent.putExtra("ADD_FRINED_MOBILE_RESULT",result);
							// Daren
							intent.putExtra("DAREN_OR_FRIEND_FLG","1");
							// The success screen is started for a result with request code 1.
							startActivityForResult(intent,1);
						}
					}
				};
				
			checkTask.execute();
	}
	/**
	 * Get user photo image
	 * @param fileName
	 * @param id
	 * @param imgView
	 */
	private void getPhoto(final String fileName,final String id, final ImageView imgView){
		
		// getPhoto downloads the photo in the background and sets it as the view's background,
		// with the business icon as fallback.
		AsyncTask<Void, Void, Drawable> aTask = new AsyncTask<Void, Void, Drawable>() {
	
			@Override
			protected Drawable doInBackground(Void... params) {
				Drawable bm = null;
				
				// The path is the id, the platform file separator, then the file name.
				String strUrl = "http://photo.example:80/photo/" 
						+ id + File.separator + fileName;
				try {
					// Any exception from the download or the conversion leaves bm null, which
					// triggers the fallback icon.
					bm = StringTools.readStream(NetTool.getInputStreamFromUrl(strUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bm;
			}
	
			@Override
			protected void onPostExecute(Drawable bm) {
				// A failed download yields null, and the large icon for the business type is shown.
				if (bm == null) {
					// Reads bean, which is set whenever getPhoto runs, since it is only called
					// from setData.
					imgView.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bean.getPbusiness()));
				} else {
					imgView.setBackgroundDrawable(bm);
				}
			}
		};
		aTask.execute();
	}
}
