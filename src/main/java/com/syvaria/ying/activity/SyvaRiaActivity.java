/*
 * Hosts the four-tab home screen. onCreate opens the local message and uid tables and syncs the
 * stored uid with the logged-in user. It then closes any socket connection before starting the
 * message service, and starts a 2-second poll that shows or hides msgIcon from the message table.
 * The tabs are kept in parallel arrays indexed 0 to 3, and selectIndex records which fragment is
 * visible so showView can hide it when another tab is tapped; the first tab comes from the
 * SELECT_WHICH_TAB extra. The activity also registers with the WeChat SDK and receives its
 * callbacks, through onNewIntent, in onReq and onResp, which at most show toasts.
 */
package com.syvaria.ying.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.ying.common.MsgCountTools;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.fragment.BaseFragment;
import com.syvaria.ying.fragment.CustomFragment;
import com.syvaria.ying.fragment.DaRenFragment;
import com.syvaria.ying.fragment.MsgFragment;
import com.syvaria.ying.fragment.MyFragment;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.mina.MinaClient;
import com.syvaria.ying.service.MsgInitService;
import com.syvaria.ying.table.MessageTable;
import com.syvaria.ying.table.UidTable;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen with the four bottom tabs
 * @className SyvaRiaActivity
 */
@SuppressLint("HandlerLeak") public class SyvaRiaActivity extends FragmentBaseActivity implements View.OnClickListener,IWXAPIEventHandler{
	/**
	 * Counts back presses; the first press only warns, and any later press exits the process.
	 */
	private int backPressCount = 0;
	private RelativeLayout[] tabLayouts;
	/**
	 * This array and the image, text, on/off icon and tabName arrays are parallel by index: 0
	 * DaRen, 1 Msg, 2 My, 3 Contact.
	 */
	private int[] tabPressOn={R.id.linearTabDaRen,R.id.linearTabMsg,R.id.linearTabMy,R.id.linearTabContact};
	private ImageView[] imageV = new ImageView[4];
	private int[] tabImgPressOn={R.id.imgDaRen,R.id.imgMsg,R.id.imgMy,R.id.imgContact};
	private int[] imgResOn={R.drawable.icon_group_1_on,R.drawable.icon_msg_on,R.drawable.icon_my_on,R.drawable.icon_custom_on};
	private int[] imgResOff={R.drawable.icon_group_1_off,R.drawable.icon_msg_off,R.drawable.icon_my_off,R.drawable.icon_custom_off};
	private TextView[] txtV = new TextView[4];
	private int[] tabTxtPressOn={R.id.txtDaRen,R.id.txtMsg,R.id.txtMy,R.id.txtContact};
	private String[] tabName;
	/**
	 * Handed to DyjBussinessLogic.setLittleIcon in onCreate; it holds 16 entries, while
	 * personBigIcon holds 21.
	 */
	private int[] personLittleIcon= {R.drawable.l_my,R.drawable.l_hd,R.drawable.l_cd,R.drawable.l_cc,
									 R.drawable.l_bg,R.drawable.l_cgs,R.drawable.l_hgs,R.drawable.l_mt,
									 R.drawable.l_dc,R.drawable.l_lh,R.drawable.l_kd,R.drawable.l_pd,
									 R.drawable.l_hg,R.drawable.l_sj,R.drawable.l_sw,R.drawable.l_other};
	
	private int[] personBigIcon= {R.drawable.t_my,R.drawable.t_hyzg,R.drawable.t_hypg,R.drawable.t_hytzg,
									R.drawable.t_kyyw,R.drawable.t_kykj,R.drawable.t_tl,R.drawable.t_szh,
									R.drawable.t_cc,R.drawable.t_tk,R.drawable.t_bg,R.drawable.t_bj,
									R.drawable.t_mt,R.drawable.t_dc,R.drawable.t_lh,R.drawable.t_kd,
									R.drawable.t_pd,R.drawable.t_hg,R.drawable.t_sj,R.drawable.t_sw,R.drawable.t_other};
	
	private DaRenFragment daRenFragment = new DaRenFragment();
	private MsgFragment msgFragment = new MsgFragment();
	private MyFragment myFragment = new MyFragment();
	private CustomFragment customFragment = new CustomFragment();
	private MessageTable msgTable;
	private UidTable uidTable;
	
	private ImageView msgIcon;
	
	private Intent msgService;
	/**
	 * Index of the tab whose fragment is visible; showView reads it to find the fragment to hide,
	 * so it must match the fragment added in onCreate and be updated after every switch.
	 */
	private int selectIndex = 0;

    private IWXAPI api;
	
	/**
	 * Created during field initialisation on the main thread, so posted runnables run there; its
	 * handleMessage is empty, and it only schedules showIconRun.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
		}
	};
	
	/**
	 * Polls every 2000 ms and reposts itself, so the single post in onCreate keeps it running
	 * until onDestroy removes it.
	 */
	private Runnable showIconRun = new Runnable() {
		@Override
		public void run() {
			if (hasNewMsg()){
				msgIcon.setVisibility(View.VISIBLE);
			} else {
				msgIcon.setVisibility(View.GONE);
			}
			
			mHandler.postDelayed(showIconRun, 2000);
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_da_ying_home);
        // Both tables must be open before hasUid and the first hasNewMsg poll use them.
        msgTable = MessageTable.init(getApplicationContext());
        uidTable = UidTable.init(getApplicationContext());
        
        hasUid();
        
        doConnect();
        
        // The first poll runs after 2000 ms, and showIconRun reposts itself from then on.
        mHandler.postDelayed(showIconRun, 2000);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        tabName = getResources().getStringArray(R.array.tab_name);
        DyjBussinessLogic.getInstance().setBigIcon(personBigIcon);
        DyjBussinessLogic.getInstance().setLittleIcon(personLittleIcon);
        
        msgIcon = (ImageView)findViewById(R.id.msgIcon);
        
        // Must come before changeSelectView, which reads tabLayouts, imageV and txtV.
        initView();
        
        String tabNo = "0";
        
        if (getIntent().getExtras() != null){
        	// getString can return null when extras exist but lack the key, which is why the test
        	// below checks for null.
        	tabNo = getIntent().getExtras().getString("SELECT_WHICH_TAB");
        }
        
        // Any non-null value other than "0", for example "1", opens the My tab at index 2; a
        // missing extra or "0" opens DaRen at index 0.
        if (tabNo != null && !tabNo .equals("0")){
        	selectIndex = 2;
        	changeSelectView(R.id.linearTabMy);
            addFragment(R.id.linearCommon, myFragment, tabName[2]);
        } else {
            changeSelectView(R.id.linearTabDaRen);
            addFragment(R.id.linearCommon, daRenFragment, tabName[0]);        
        }
        
        if (DyjBussinessLogic.getInstance().getmUserInfoBean() != null){
        	String strMobile = DyjBussinessLogic.getInstance().getmUserInfoBean().getMobile();
        	
        	if (strMobile == null || strMobile.equals("") || strMobile.equals("0")){
        		showToast(R.string.mobile_is_null);
        	}
        	
        	// Uses the same user id that hasUid stored and hasNewMsg queries by.
        	MsgCountTools.resetGroupSend(getApplicationContext(), 
					String.valueOf(DyjBussinessLogic.getInstance().getmUserInfoBean().getId()));
        	
        	if (DyjBussinessLogic.getInstance().getmUserInfoBean().getPhotoName() != null){
        		PhotoCache.getInstance().setDrawable(
        				DyjBussinessLogic.getInstance().getmUserInfoBean().getPhotoName(),
        				String.valueOf(DyjBussinessLogic.getInstance().getmUserInfoBean().getId()));
        	}
        }
        
        // api must be set here, because onNewIntent calls handleIntent on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (api != null) {
        	api.registerApp("YOUR_WECHAT_APP_ID");
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Must run before changeSelectView, which reads tabLayouts.
	 */
	private void initView(){
		// The loop runs tabPressOn.length times, which is 4, matching the sizes of tabLayouts,
		// imageV and txtV.
		tabLayouts= new RelativeLayout[4];
		
		for(int i=0;i<tabPressOn.length;i++){
			tabLayouts[i] = (RelativeLayout) findViewById(tabPressOn[i]);
			tabLayouts[i].setOnClickListener(this);
			
			imageV[i] = (ImageView) findViewById(tabImgPressOn[i]);
			txtV[i] = (TextView) findViewById(tabTxtPressOn[i]);
		}
	}

	@Override
	public void onBackPressed() {
		// backPressCount is never reset, so once the warning has shown, the next back press at any
		// later time closes MinaClient and ends the process.
		if (backPressCount > 0){
			MinaClient.close();
			System.exit(0);
		} else {
			backPressCount ++;
			showToast(R.string.activity_login_exit);
		}
		
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearTabDaRen:
			showView(daRenFragment, tabName[0]);
			
			changeSelectView(v.getId());
			// selectIndex is set after showView, because showView still needs the old index to
			// find the fragment to hide.
			selectIndex = 0;
			break;
		case R.id.linearTabMsg:
			showView(msgFragment, tabName[1]);
			
			changeSelectView(v.getId());
			selectIndex = 1;
			break;
		case R.id.linearTabMy:
			showView(myFragment, tabName[2]);
			
			changeSelectView(v.getId());
			selectIndex = 2;
			break;
		case R.id.linearTabContact:
			showView(customFragment, tabName[3]);
			
			changeSelectView(v.getId());
			selectIndex = 3;
			break;
		default:
			break;
		}

	}
	
	private void showView(BaseFragment fragment,String tab){
		// Fragments are found by their tabName tag. For example, with selectIndex 0 and a tap on
		// Msg: fragHide is the DaRen fragment, frag is null, so msgFragment is added, then DaRen
		// is hidden and msgFragment shown.
		Fragment fragHide = getFragment(tabName[selectIndex]);
		Fragment frag =getFragment(tab);
		
		if(frag==null){
			addFragment(R.id.linearCommon,fragment,tab);
		}
		// Tapping the tab that is already selected finds the same fragment twice and changes
		// nothing.
		if (fragHide != frag) {
			hideFragment(fragHide);
			showFragment(fragment);
		}
	}

	private void changeSelectView(int id){
		for(int i=0;i<tabPressOn.length;i++){
			// Matches by the layout's view id, so id must be one of the four tab layout ids for
			// any tab to turn red.
			if(id==tabLayouts[i].getId()){
				imageV[i].setImageResource(imgResOn[i]);
				txtV[i].setTextColor(Color.RED);
			}else{
				imageV[i].setImageResource(imgResOff[i]);
				int colors = getResources().getColor(R.color.tab_default_color);
				txtV[i].setTextColor(colors);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Without this, showIconRun would keep reposting itself and touching msgIcon after the
		// activity is gone.
		mHandler.removeCallbacks(showIconRun);
		super.onDestroy();
	}	
	
	/**
	 * Queries rows where column 1 is "1" and column 2 is the user's id, and returns true if any
	 * row has "1" at index 9. Any exception, including one from missing user info, is caught; the
	 * method then returns false and sets MinaClient.mSocketConnect to null.
	 */
	private boolean hasNewMsg(){
		boolean result = false;
		
		try {
			List<List<String>> lstQueryMsg = msgTable.queryWhere(
					1, "1", 
					2, String.valueOf(
							DyjBussinessLogic.getInstance().getmUserInfoBean().getId()));
			
			for (List<String> list : lstQueryMsg) {
				if ("1".equals(list.get(9))){
					result = true;
				}
			}
		} catch (Exception e) {
			MinaClient.mSocketConnect = null;
			e.printStackTrace();
		}
		return result;
	}
	
	private boolean hasUid(){
		boolean result = false;
		
		// Only the first row is used. Column 0 is its row id, and column 1 is the stored uid.
		List<List<String>> lstUid = uidTable.queryAll();
    	String remoteUid = "";
    	
    	// With no user info loaded, remoteUid keeps its initial value and is written as is.
    	if (DyjBussinessLogic.getInstance().getmUserInfoBean() != null){
    		remoteUid = String.valueOf(
    				DyjBussinessLogic.getInstance().getmUserInfoBean().getId());
    	}
    	
    	// Returns true when a row already existed, whether or not it was updated, and false after
    	// inserting the first row.
    	if (lstUid.size() > 0) {
    		String id = lstUid.get(0).get(0);
    		String uid = lstUid.get(0).get(1);
    		
    		if (!uid.equals(remoteUid)){
    			uidTable.updateValues(new int[] {1}, 
    									new String[] {remoteUid}, id);
    		}
    		result = true;
    	} else{
    		List<String> uidData = new ArrayList<String>();
    		uidData.add(remoteUid);
    		uidTable.insertSingleData(uidData);
    	}
		return result;
	}
	
	private void doConnect(){
		// The close runs off the main thread, and the service starts in onPostExecute, so
		// MsgInitService starts only after the old connection is closed.
		AsyncTask<Void, Void, Integer> aTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				MinaClient.close();//如果有连接，先断开
				
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				msgService = new Intent(SyvaRiaActivity.this,
						MsgInitService.class);
				startService(msgService);
			}
		};
		aTask.execute();
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent calls see this intent; handleIntent then sends WeChat
		// callbacks to onReq or onResp with this activity as the handler.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Types 3 and 4 each show a toast; every other type is ignored.
		switch (req.getType()) {
		case 3:
			Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each known error code shows its own name as a toast; any other code shows "default".
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "ERR_USER_CANCEL", Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "ERR_AUTH_DENIED", Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(this, "default", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
