/*
 * Shows the signed-in user's profile, read from the shared user bean in DyjBussinessLogic, and
 * lets the user edit each field, change the avatar, share their name to WeChat, change the
 * password or exit. Each field editor is started with its own request code, and onActivityResult
 * reads the shared bean again and refreshes only the text for that code. Changing the avatar runs
 * as a chain of results: a camera capture (PHOTO_GRAPH) or a gallery pick leads to the pick result
 * (PHOTO_ZOOM), then a 300x300 crop (PHOTO_RESULT), then the bitmap is saved under the external
 * storage root and uploaded on a background task. The fields imageFilePath and strTempPhotoName
 * carry state from one step of this chain to the next.
 */
package com.syvaria.ying.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.activity.SyvaRiaBussinessTypeActivity;
import com.syvaria.ying.activity.SyvaRiaCorrectCityActivity;
import com.syvaria.ying.activity.SyvaRiaNameActivity;
import com.syvaria.ying.activity.SyvaRiaPassActivity;
import com.syvaria.ying.activity.SyvaRiaRouteActivity;
import com.syvaria.ying.activity.SyvaRiaSexActivity;
import com.syvaria.ying.activity.SyvaRiaSignActivity;
import com.syvaria.ying.activity.SyvaRiaUnitTypeActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.LogisticsEntity;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.PhotoCache;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.mina.MinaClient;
import com.syvaria.ying.popup.AccreditationPopup;
import com.syvaria.ying.xml.DYJXmlData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyFragment extends BaseFragment implements OnClickListener {

	/**
	 * Rows that act as click targets for the editable fields; initViewData registers this fragment
	 * as the listener on each of them.
	 */
	private RelativeLayout releativeName, releativeSex, releativeArea,
			releativeUnitType, releativeBussinessType, releativeRoute,
			releativeSign;
	// 认证信息Popup
	private AccreditationPopup accreditationPopup;
	// 界面数据
	private View myView;
	/**
	 * Labels filled by setData on the first inflate and refreshed one at a time by
	 * onActivityResult.
	 */
	private TextView txtName, txtAccreditation, txtAccreditationInfo,
			txtMobile, txtSex, txtArea, txtUnitType, txtBussiness;
	/**
	 * Business entries loaded once; each entity id is parsed as an int and compared with the
	 * bean's getPbusiness value to find the display name.
	 */
	private List<LogisticsEntity> lstBusiness;

	// 头像
	private ImageView imgPerson;
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for the avatar chain; they differ from codes 1 to 7 used by the field editors,
	 * so the branches in onActivityResult do not overlap. PHOTO_ZOOM receives the gallery pick,
	 * not the crop.
	 */
	private static final int PHOTO_GRAPH = 8;
	private static final int PHOTO_ZOOM = 9;
	private static final int PHOTO_RESULT = 10;
	/**
	 * Set to sdPath + "/temp.jpeg" when the camera or gallery is chosen, and reset to "" on a
	 * cancelled step or a successful upload; the Upload entry in CameraPopup does nothing while it
	 * is empty.
	 */
	private String imageFilePath = "";
	/**
	 * Name of the most recent saved crop (current millis + ".jpeg"); uploadPhoto reads the file by
	 * this name and, on success, stores it as the user's photo name and cache key.
	 */
	private String strTempPhotoName = "";
	/**
	 * sdPath stays "" until onCreateView inflates the view for the first time.
	 */
	private String sdPath = "", APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Refreshed on every onCreateView call; ZoomOutPopup sizes its image from widthPixels.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Created in onCreateView and used by ShareFriendPopup to send requests.
	 */
	private IWXAPI api;

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The view is inflated only once and is returned again whenever the fragment's view is
	 * recreated, so setData runs only on the first call. The display metrics and the WeChat API
	 * object are renewed on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (myView == null) {
			myView = inflater.inflate(R.layout.activity_da_ying_home_my,
					container, false);
			initViewData();
			setData();
			// Assigned after setData, which does not need it; the avatar save and upload steps
			// build their paths from it.
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The API object is registered under APP_ID before any share request is sent.
		api = WXAPIFactory.createWXAPI(this.getActivity(), APP_ID, true);
		if (api != null) {
			api.registerApp(APP_ID);
		}
		return myView;
	}

	/**
	 * Finds the views and routes their clicks to onClick. It must run before setData, which writes
	 * into these fields and walks lstBusiness.
	 */
	private void initViewData() {
		accreditationPopup = new AccreditationPopup(getActivity());
		releativeName = (RelativeLayout) myView
				.findViewById(R.id.releativeName);
		releativeName.setOnClickListener(this);
		myView.findViewById(R.id.btnEdit).setOnClickListener(this);
		myView.findViewById(R.id.btnShare).setOnClickListener(this);
		releativeSex = (RelativeLayout) myView.findViewById(R.id.releativeSex);
		releativeSex.setOnClickListener(this);
		releativeArea = (RelativeLayout) myView
				.findViewById(R.id.releativeArea);
		releativeArea.setOnClickListener(this);
		releativeSign = (RelativeLayout) myView
				.findViewById(R.id.releativeSign);
		releativeSign.setOnClickListener(this);
		releativeUnitType = (RelativeLayout) myView
				.findViewById(R.id.releativeUnitType);
		releativeUnitType.setOnClickListener(this);
		releativeBussinessType = (RelativeLayout) myView
				.findViewById(R.id.releativeBussinessType);
		releativeBussinessType.setOnClickListener(this);
		releativeRoute = (RelativeLayout) myView
				.findViewById(R.id.releativeRoute);
		releativeRoute.setOnClickListener(this);

		txtName = (TextView) myView.findViewById(R.id.txtName);
		txtAccreditation = (TextView) myView.findViewById(R.id.txtAccreditation);
		txtAccreditation.setOnClickListener(this);
		txtAccreditationInfo = (TextView) myView
				.findViewById(R.id.txtAccreditationInfo);
		txtMobile = (TextView) myView.findViewById(R.id.txtMobile);
		txtSex = (TextView) myView.findViewById(R.id.txtSex);
		txtArea = (TextView) myView.findViewById(R.id.txtArea);
		txtUnitType = (TextView) myView.findViewById(R.id.txtUnitType);
		txtBussiness = (TextView) myView.findViewById(R.id.txtBussiness);
		lstBusiness = DYJXmlData.getInstance(getActivity()).getMapBusiness();

		myView.findViewById(R.id.btnExit).setOnClickListener(this);
		myView.findViewById(R.id.btnCorrectPass).setOnClickListener(this);
		imgPerson = (ImageView) myView.findViewById(R.id.imgPerson);
		imgPerson.setOnClickListener(this);
	}

	/**
	 * Does nothing when the logic layer holds no user bean. The business loop checks every entry,
	 * so the last matching entry wins; if none matches, the label keeps its layout text, and an
	 * entity id that is not numeric makes parseInt throw.
	 */
	private void setData() {
		UserInfoBean userBean = DyjBussinessLogic.getInstance()
				.getmUserInfoBean();
		if (userBean != null) {
			txtName.setText(userBean.getRname());
			// Any accreditation value above 0 counts as accredited; 0 or a negative value shows
			// the click-to-accredit prompt.
			if (userBean.getAccreditation() > 0) {
				txtAccreditation.setText(getString(R.string.has_accreditationed));
			} else {
				txtAccreditation.setText(getString(R.string.click_no_accreditation));
			}
			if (!TextUtils.isEmpty(userBean.getAcccomment())) {
				txtAccreditationInfo.setText(userBean.getAcccomment());
			}
			txtMobile.setText(userBean.getMobile());
			// Sex code 1 shows 男; any other value shows 女.
			txtSex.setText(userBean.getUsex() == 1 ? "男" : "女");
			txtArea.setText(userBean.getPcity());
			int businessId = userBean.getPbusiness();
			for (LogisticsEntity lobj : lstBusiness) {
				if (Integer.parseInt(lobj.getEntityId()) == businessId) {
					txtBussiness.setText(lobj.getCname());
				}
			}
			txtUnitType.setText(DyjBussinessLogic.getInstance().getTradeText(
					getActivity(), userBean.getTrade()));
			// businessId is used only if the user has no photo name.
			setPersonIcon(businessId);
		}
	}

	/**
	 * The bean is read at the top, but only the business-type and route branches use it, and they
	 * call getTrade on it, so it must be non-null when those rows are clicked.
	 */
	@Override
	public void onClick(View v) {
		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		switch (v.getId()) {
		case R.id.imgPerson:
			ZoomOutPopup pop = new ZoomOutPopup();
			pop.show(v);
			break;
		case R.id.txtAccreditation:
			accreditationPopup.show(v);
			break;
		case R.id.btnEdit:
			// A new popup is built on each click; the message and count arguments are not used by
			// show.
			new CameraPopup().show(v, "", 0);
			break;
		case R.id.btnShare:
			new ShareFriendPopup().show(v, "", 0);
			break;
		case R.id.releativeArea:
			startActivityForResult(new Intent(getActivity(),
					SyvaRiaCorrectCityActivity.class), 3);
			break;
		case R.id.releativeBussinessType:
			// The business-type editor opens only for trade codes 1, 2, 7 and 8. For example,
			// trade 3 gets the not_view_business toast instead.
			if (bean.getTrade() == 1 || bean.getTrade() == 2
					|| bean.getTrade() == 7 || bean.getTrade() == 8) {
				startActivityForResult(new Intent(getActivity(),
						SyvaRiaBussinessTypeActivity.class), 4);
			} else {
				showToast(getActivity(), R.string.not_view_business);
			}
			break;
		case R.id.releativeSex:
			startActivityForResult(new Intent(getActivity(),
					SyvaRiaSexActivity.class), 2);
			break;
		case R.id.releativeName:
			startActivityForResult(new Intent(getActivity(),
					SyvaRiaNameActivity.class), 1);
			break;
		case R.id.releativeUnitType:
			Intent iType = new Intent(getActivity(),
					SyvaRiaUnitTypeActivity.class);
			// Request code 7 makes onActivityResult refresh both the trade text and the business
			// name.
			iType.putExtra("UNIT_TYPE_ITEM_VALUE", 7);
			startActivityForResult(iType, 7);
			break;
		case R.id.releativeSign:
			startActivityForResult(new Intent(getActivity(),
					SyvaRiaSignActivity.class), 5);
			break;
		case R.id.releativeRoute:
			// Trade 1 may open the business-type editor but not the route editor. The route editor
			// reuses request code 5, the same as the sign editor, and that branch in
			// onActivityResult updates nothing.
			if (bean.getTrade() == 2 || bean.getTrade() == 7
					|| bean.getTrade() == 8) {
				startActivityForResult(new Intent(getActivity(),
						SyvaRiaRouteActivity.class), 5);
			} else {
				showToast(getActivity(), R.string.not_view_datat);
			}
			break;
		case R.id.btnExit:
			Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle("货货")
					.setMessage("您确定要退出货货吗？")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The account is saved with null values and "0" and the socket
									// client is closed before System.exit, because exit ends the
									// process and no later step would run.
									DyjBussinessLogic.getInstance()
											.persistentAccount(getActivity(),
													null, null, "0");
									MinaClient.close();
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
			break;
		case R.id.btnCorrectPass:
			startActivityForResult(new Intent(getActivity(),
					SyvaRiaPassActivity.class), 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The field branches ignore resultCode and data and show whatever the shared bean holds
		// when the editor returns, so a cancelled edit just shows the current value again.
		UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		if (requestCode == 1) {
			txtName.setText(bean.getRname());
		} else if (requestCode == 2) {
			txtSex.setText(bean.getUsex() == 1 ? "男" : "女");
		} else if (requestCode == 3) {
			txtArea.setText(bean.getPcity());
		} else if (requestCode == 4) {
			int businessId = bean.getPbusiness();
			for (LogisticsEntity lobj : lstBusiness) {
				if (Integer.parseInt(lobj.getEntityId()) == businessId) {
					txtBussiness.setText(lobj.getCname());
				}
			}
		} else if (requestCode == 5) {
		} else if (requestCode == 7) {
			txtUnitType.setText(DyjBussinessLogic.getInstance().getTradeText(
					getActivity(), bean.getTrade()));
			int businessId = bean.getPbusiness();
			for (LogisticsEntity lobj : lstBusiness) {
				if (Integer.parseInt(lobj.getEntityId()) == businessId) {
					txtBussiness.setText(lobj.getCname());
				}
			}
		} else if (requestCode == PHOTO_ZOOM) {
			// A picked image URI is passed on to the crop step; a cancelled pick clears the
			// pending path.
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			} else {
				imageFilePath = "";
			}
		} else if (requestCode == PHOTO_RESULT) {
			if (data != null && data.getExtras() != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					// saveMyBitmap must run before uploadPhoto, because the upload reads the file
					// named by strTempPhotoName. If the file cannot be opened, the name is still
					// set, the upload's read throws, and the failure toast appears.
					Drawable draw = new BitmapDrawable(photo);
					saveMyBitmap(photo);
					imgPerson.setBackgroundDrawable(draw);
					uploadPhoto();
				}
			} else {
				imageFilePath = "";
			}
		} else if (requestCode == PHOTO_GRAPH) {
			System.out.println("resultCode ========= " + resultCode);
			// Any result other than RESULT_CANCELED counts as a capture, so the image is
			// registered and the gallery picker opens.
			if (resultCode != Activity.RESULT_CANCELED) {
				addCaptureAndPick();
			} else {
				imageFilePath = "";
			}
		}
	}

	/**
	 * Inserts a media store row for imageFilePath on a worker thread, then opens the gallery
	 * picker on the UI thread with PHOTO_ZOOM, so a camera shot goes through the same pick and
	 * crop path as a gallery choice. A failed insert is only logged, and the picker still opens.
	 */
	private void addCaptureAndPick() {
		AsyncTask<Void, Void, Void> insertTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					ContentValues values = new ContentValues();
					values.put(Media.DATA, new File(imageFilePath).toString());
					values.put(Media.DESCRIPTION, "save image ---");
					values.put(Media.MIME_TYPE, "image/jpeg");
					ContentResolver resolver = getActivity()
							.getContentResolver();
					resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent i = new Intent(Intent.ACTION_PICK, null);
				i.setDataAndType(Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(i, PHOTO_ZOOM);
			}
		};
		insertTask.execute();
	}

	/**
	 * Uses the cached drawable for the user's photo name when one is set; otherwise it shows the
	 * large icon for the given business id.
	 */
	private void setPersonIcon(int businessId) {
		String file = DyjBussinessLogic.getInstance().getmUserInfoBean().getPhotoName();
		if (file != null) {
			imgPerson.setBackgroundDrawable(PhotoCache.getInstance().getDrawable(file));
		} else {
			imgPerson.setBackgroundResource(DyjBussinessLogic.getInstance()
					.getBigIcon(businessId));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void startPhotoZoom(Uri uri) {
		// Sends the image to the system crop action with a 1:1 aspect ratio and a 300x300 output;
		// the result comes back to PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 下面这个crop = true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1); // 输出是X方向的比例
		intent.putExtra("aspectY", 1); // 输出是Y方向的比例
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data set, the cropped bitmap comes back in the "data" extra, which
		// PHOTO_RESULT reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * 保存方法
	 */
	private void saveMyBitmap(Bitmap mBitmap) {
		// A new name is built on every save, so each crop is written to its own file under sdPath.
		strTempPhotoName = System.currentTimeMillis() + ".jpeg";
		File f = new File(sdPath + File.separator
				+ strTempPhotoName);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// The bitmap is written at full JPEG quality. Flush and close have separate try blocks, so
		// a failed flush still lets close run.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a progress dialog, then on a worker thread reads the saved crop, Base64-encodes it and
	 * sends content, user id and photo name to the logic layer. A return of 1 means success; any
	 * exception leaves the result at 0, which is reported as a failure.
	 */
	private void uploadPhoto() {
		final ProgressDialog pd = showProgress(R.string.upload_title_waiting,
				R.string.upload_waiting);
		AsyncTask<Void, Void, Integer> uploadTask = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				UserInfoBean userInfoBean = DyjBussinessLogic.getInstance()
						.getmUserInfoBean();
				int result = 0;
				try {
					File file1 = new File(sdPath
							+ File.separator + strTempPhotoName);
					FileInputStream fis = new FileInputStream(file1);
					// available() only sets the starting buffer size; the loop reads 1024-byte
					// chunks until read returns -1, so the whole file is copied either way.
					int len = fis.available();
					ByteArrayOutputStream bos = new ByteArrayOutputStream(len);
					byte[] b = new byte[1024];
					int n;
					while ((n = fis.read(b)) != -1) {
						bos.write(b, 0, n);
					}
					fis.close();
					bos.close();
					byte[] data = bos.toByteArray();
					// Parameter names and values are paired by index, so both arrays must keep the
					// same order.
					String[] paramsName = { "content", "id", "photoName" };
					String content = Base64.encodeToString(data, Base64.DEFAULT).trim();
					String[] paramsValue = { content,
							String.valueOf(userInfoBean.getId()),
							strTempPhotoName };
					result = DyjBussinessLogic.getInstance().uploadPhoto(
							paramsName, paramsValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// The dialog is hidden before either outcome is handled.
				hideProgress(pd);
				if (result == 1) {
					File file = new File(sdPath + File.separator +
							strTempPhotoName);
					// After a successful upload the local crop is deleted, the bean's photo name
					// and the photo cache entry (keyed by name and user id) are updated, and
					// imageFilePath is cleared, so Upload stays idle until a new image is picked.
					if (file.exists()) {
						file.delete();
					}
					// 更新缓存
					DyjBussinessLogic.getInstance().getmUserInfoBean()
							.setPhotoName(strTempPhotoName);
					
					PhotoCache.getInstance().setDrawable(strTempPhotoName,
							String.valueOf(DyjBussinessLogic.getInstance()
									.getmUserInfoBean().getId()));
					imageFilePath = "";
					showToast(getActivity(), R.string.upload_succes);
				} else {
					showToast(getActivity(), R.string.upload_failed);
				}
			}
		};
		uploadTask.execute();
	}

	// 编辑用户头像
	class CameraPopup implements OnClickListener {
		/**
		 * Bottom popup with upload, camera, gallery and cancel entries. The empty background
		 * drawable together with outside-touchable lets a touch outside the popup dismiss it.
		 */
		private PopupWindow popupCallWindow;
		private LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		private View layout = inflater.inflate(
				R.layout.activity_popup_select_photo, null);

		public CameraPopup() {
			layout.findViewById(R.id.linearUpload).setOnClickListener(this);
			layout.findViewById(R.id.linearCamera).setOnClickListener(this);
			layout.findViewById(R.id.linearPhoto).setOnClickListener(this);
			layout.findViewById(R.id.linearCancel).setOnClickListener(this);
			popupCallWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupCallWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCallWindow.setOutsideTouchable(true);
			popupCallWindow.setFocusable(true);
		}

		public void show(View v, String msg, int count) {
			popupCallWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linearUpload:
				// 上传操作
				if (!TextUtils.isEmpty(imageFilePath)) {
					// Uploads the last saved crop again under the current strTempPhotoName.
					uploadPhoto();
					popupCallWindow.dismiss();
				}
				break;
			case R.id.linearCamera:
				Intent intent1 = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// The camera always writes to the same temp.jpeg under sdPath, so each capture
				// overwrites the previous one.
				imageFilePath = sdPath + "/temp.jpeg";
				File imageFile = new File(imageFilePath);
				Uri imageFileUri = Uri.fromFile(imageFile);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
				startActivityForResult(intent1, PHOTO_GRAPH);
				popupCallWindow.dismiss();
				break;
			case R.id.linearPhoto:
				// The path is set before picking so the PHOTO_ZOOM and PHOTO_RESULT branches have
				// a pending value to clear on cancel.
				imageFilePath = sdPath + "/temp.jpeg";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTO_ZOOM);
				popupCallWindow.dismiss();
				break;
			case R.id.linearCancel:
				popupCallWindow.dismiss();
				break;
			}
		}
	}

	// 分享给朋友
	class ShareFriendPopup implements OnClickListener {
		/**
		 * Bottom popup that shares the user's name as a WeChat text message, either to the
		 * timeline or to a single chat.
		 */
		private PopupWindow popupCallWindow;
		private LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		private View layout = inflater.inflate(
				R.layout.activity_popup_share, null);

		public ShareFriendPopup() {
			layout.findViewById(R.id.linearShareFriends).setOnClickListener(this);
			layout.findViewById(R.id.linearShareFriend).setOnClickListener(this);
			layout.findViewById(R.id.linearCancel).setOnClickListener(this);
			popupCallWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupCallWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCallWindow.setOutsideTouchable(true);
			popupCallWindow.setFocusable(true);
		}

		public void show(View v, String msg, int count) {
			popupCallWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		@Override
		public void onClick(View v) {
			UserInfoBean bean = DyjBussinessLogic.getInstance().getmUserInfoBean();
			switch (v.getId()) {
			case R.id.linearCancel:
				popupCallWindow.dismiss();
				break;
			case R.id.linearShareFriends:
				popupCallWindow.dismiss();
				// The text is rname and lname joined by a space and is used as both the message
				// body and its description.
				String name = bean.getRname() + " " + bean.getLname();
				if (name != null && name.length() != 0) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = name;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = name;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					// WXSceneTimeline posts to the timeline; the other branch uses WXSceneSession
					// to send to a single chat.
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
					System.out.println("share friends===============");
				}
				break;
			case R.id.linearShareFriend:
				popupCallWindow.dismiss();
				String nameFriends = bean.getRname() + " " + bean.getLname();
				if (nameFriends != null && nameFriends.length() != 0) {
					WXTextObject textObj = new WXTextObject();
					textObj.text = nameFriends;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = nameFriends;

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
					System.out.println("share friend===============");
				}
				break;
			}
		}
	}

	/**
	 * Builds a transaction id from the type and the current millis, for example "text" followed by
	 * the millis; a null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Centered popup showing the avatar enlarged, using the same photo-or-business-icon choice as
	 * setPersonIcon.
	 */
	class ZoomOutPopup {
		private PopupWindow popupCallWindow;
		private LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		private View layout = inflater.inflate(
				R.layout.activity_popup_zoom_out_photo, null);

		public ZoomOutPopup() {
			ImageView imgZoom = (ImageView) layout.findViewById(R.id.imgZoom);
			String file = DyjBussinessLogic.getInstance().getmUserInfoBean().getPhotoName();
			int bussiness = DyjBussinessLogic.getInstance().getmUserInfoBean().getPbusiness();
			if (file != null) {
				imgZoom.setBackgroundDrawable(PhotoCache.getInstance().getDrawable(file));
			} else {
				imgZoom.setBackgroundResource(DyjBussinessLogic.getInstance()
						.getBigIcon(bussiness));
			}
			// The image is a square with a side of half the screen width plus 80 px; for example,
			// a widthPixels of 720 gives 440 x 440.
			imgZoom.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels / 2 + 80,
					dm.widthPixels / 2 + 80));
			popupCallWindow = new PopupWindow(layout,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupCallWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCallWindow.setOutsideTouchable(true);
			popupCallWindow.setFocusable(true);
		}

		public void show(View v) {
			popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

}
