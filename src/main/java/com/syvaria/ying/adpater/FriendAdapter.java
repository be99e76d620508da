/*
 * Fills friend-list rows from DaRenBean records. The name shown is a locally stored comment for
 * that person when one exists, and otherwise the real name. Comments come from PersonCommentTable,
 * queried on the main thread on every bind through getComment. Each row also has a pen button,
 * which starts SyvaRiaFriendPenActivity for a result on the given Activity with request code 2,
 * and a phone button, whose look and action depend on the signed-in user's accreditation rather
 * than the row's. Photo loading, the soft-reference URL cache and the zoom popup work the same way
 * as in the other adapter, through nested classes of the same names.
 */
package com.syvaria.ying.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.ying.activity.SyvaRiaFriendPenActivity;
import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.callback.ISendCallback;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;
import com.syvaria.ying.popup.PersonCorrectPopup;
import com.syvaria.ying.table.PersonCommentTable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
	private int mResouceId;
	private Activity mActivity;
	private Context mContext;
	private List<DaRenBean> mDaRenBean;
	private ISendCallback mSendMsgCallBack;
	private PersonCommentTable personCommentTable;
	private UserInfoBean mBean;
	private LayoutInflater mInflater;
	/**
	 * Keyed by the full photo URL and shared by row loads and zoom loads; the soft references let
	 * the runtime reclaim drawables under memory pressure.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private DisplayMetrics dm;

	public FriendAdapter(Activity activity, Context context, int resouceId,
			List<DaRenBean> daRenBean, ISendCallback sendMsgCallBack,
			PersonCorrectPopup personPopup, ICallback updateCallBack,
			DisplayMetrics dm) {
		this.mActivity = activity;
		this.mContext = context;
		// The table handle is obtained once and then queried on each getView call.
		this.personCommentTable = PersonCommentTable.init(mContext);
		this.mSendMsgCallBack = sendMsgCallBack;
		this.mBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		this.mDaRenBean = daRenBean;
		this.mResouceId = resouceId;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageCache = new HashMap<String, SoftReference<Drawable>>();
		this.dm = dm;
	}

	@Override
	public int getCount() {
		return this.mDaRenBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.mDaRenBean.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// Holder views are looked up once per inflated row and then come back from the tag on
		// reuse.
		if (view == null) {
			view = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
			viewHolder.imgPerson = (ImageView) view
					.findViewById(R.id.imgPerson);
			viewHolder.imgIconLevel = (ImageView) view
					.findViewById(R.id.imgIconLevel);
			viewHolder.imgPen = (ImageView) view.findViewById(R.id.imgPen);
			viewHolder.imgUtype = (ImageView) view.findViewById(R.id.imgUtype);
			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			viewHolder.imgPhone = (ImageView) view.findViewById(R.id.imgPhone);
			viewHolder.txtRightName = (TextView) view
					.findViewById(R.id.txtRightName);
			viewHolder.txtCity = (TextView) view.findViewById(R.id.txtCity);
			viewHolder.txtYs = (TextView) view.findViewById(R.id.txtYs);
			viewHolder.txtSend = (TextView) view.findViewById(R.id.txtSend);
			viewHolder.relativeYs = (LinearLayout) view
					.findViewById(R.id.relativeYs);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		DaRenBean bean = this.mDaRenBean.get(position);
		// Every branch sets a value, so recycled rows never carry over the previous row's icon,
		// visibility or name colour.
		if (bean.getUtype() == 50) {
			viewHolder.imgUtype.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgUtype.setVisibility(View.INVISIBLE);
		}
		if (bean.getAccreditation() > 0) {
			viewHolder.imgIconLevel.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imgIconLevel.setVisibility(View.GONE);
		}
		if (bean.getPhascharge() == 0) {
			viewHolder.txtName.setTextColor(Color.BLACK);
		} else {
			viewHolder.txtName.setTextColor(Color.RED);
		}
		viewHolder.txtCity.setText(bean.getPcity());

		viewHolder.txtYs.setText(bean.getSign());
		// Runs a database query on each bind. An empty result makes the name fall back to the
		// record's real name.
		String strCommentName = getComment(bean.getId());
		if (TextUtils.isEmpty(strCommentName)) {
			viewHolder.txtName.setText(bean.getRname());
		} else {
			viewHolder.txtName.setText(strCommentName);
		}
		// Tagging with the id lets AsyncAddImage find this exact ImageView when it finishes; a
		// rebound row has a different tag or none, so a late image is dropped.
		if (bean.getPhotoName() != null && !bean.getPhotoName().equals("null")) {
			viewHolder.imgPerson.setTag(String.valueOf(bean.getId()));
			AsyncAddImage asyncAddImage = new AsyncAddImage(
					String.valueOf(bean.getId()), bean.getPhotoName(), null,
					view);
			asyncAddImage.execute();
		} else {
			viewHolder.imgPerson.setTag(null);
			// No photo, or the literal text "null", gives the fallback icon chosen by pbussiness.
			viewHolder.imgPerson.setBackgroundResource(DyjBussinessLogic
					.getInstance().getBigIcon(bean.getPbussiness()));
		}
		viewHolder.imgPerson.setOnClickListener(new ZoomClick(String.valueOf(bean.getId()), bean
				.getPhotoName(), bean.getPbussiness()));

		viewHolder.imgIcon.setBackgroundResource(DyjBussinessLogic
				.getInstance().getLittleIcon(bean.getTrade()));
		String strTrade = DyjBussinessLogic.getInstance().getLittleText(
				bean.getTrade());
		viewHolder.txtRightName.setText(strTrade);
		// The check reads the signed-in user's accreditation, so every row shows the same phone
		// icon, and OnPhoneListener gets the same value.
		if (mBean.getAccreditation() == 1) {
			viewHolder.imgPhone.setBackgroundResource(R.drawable.selector_tel);
		} else {
			viewHolder.imgPhone
					.setBackgroundResource(R.drawable.selector_tel_off);
		}
		viewHolder.imgPhone.setOnClickListener(new OnPhoneListener(bean
				.getMobile(), mBean.getAccreditation()));
		viewHolder.txtSend.setOnClickListener(new OnSendListener(bean.getId(),
				bean.getRname(), bean.getPbussiness()));
		// Passes the comment found for this row, or an empty string when there is none. The row's
		// txtYs view is passed but not kept by the listener.
		viewHolder.imgPen.setOnClickListener(new OnPenCommentListener(bean
				.getId(), strCommentName, viewHolder.txtYs));

		return view;
	}

	/**
	 * Reads column 1 of the first row returned for this person id. For example, a result of [["7",
	 * "Boss"]] gives "Boss", and an empty result gives "". A first row with fewer than two columns
	 * would throw.
	 */
	private String getComment(int id) {
		List<List<String>> lstData = personCommentTable.querySomeByPid(0,
				String.valueOf(id));
		String comment = "";
		if (lstData.size() > 0) {
			List<String> lstInnerData = lstData.get(0);
			comment = lstInnerData.get(1);
		}
		return comment;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgPerson;
		ImageView imgIconLevel;
		ImageView imgUtype;
		ImageView imgPen;
		ImageView imgIcon;
		TextView txtRightName;
		TextView txtCity;
		TextView txtYs;
		TextView txtSend;
		ImageView imgPhone;
		LinearLayout relativeYs;
	}

	class OnSendListener implements View.OnClickListener {
		public OnSendListener(int uid, String name, int pbussiness) {
			this.mUid = uid;
			this.mName = name;
			this.mPbussiness = pbussiness;
		}

		private int mUid;
		private String mName;
		private int mPbussiness;

		@Override
		public void onClick(View arg0) {
			// Forwards every tap, including one on the signed-in user's own row.
			mSendMsgCallBack.onClick(mUid, mName, mPbussiness);
		}

	}

	class OnPenCommentListener implements View.OnClickListener {
		public OnPenCommentListener(int uid, String personInfo, TextView txtYs) {
			this.mUid = uid;
			this.mPersonInfo = personInfo;
		}

		private int mUid;
		private String mPersonInfo;

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext,
					SyvaRiaFriendPenActivity.class);
			intent.putExtra("FRIEND_PEN_ID_KEY", mUid);
			intent.putExtra("FRIEND_PEN_COMMENT_KEY", mPersonInfo);
			// Request code 2 identifies this launch when mActivity receives the result.
			mActivity.startActivityForResult(intent, 2);
		}
	}

	class OnPhoneListener implements View.OnClickListener {
		public OnPhoneListener(String phone, int phas) {
			this.mPhone = phone;
			this.mPhas = phas;
		}

		private String mPhone;
		private int mPhas;

		@Override
		public void onClick(View arg0) {
			// Only an accreditation of exactly 1 places the call; any other value shows the
			// not-charged toast.
			if (mPhas == 1) {
				Intent intent = new Intent();
				// NEW_TASK lets mContext start the call even when it is not an Activity.
				// ACTION_CALL dials straight away and needs the call permission.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + mPhone));
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext,
						mContext.getString(R.string.not_phascharge),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Has the same two modes as the row and popup loader: with imageView null it places the result
	 * by tag inside convertView, and with imageView set and convertView null it sets the image
	 * directly.
	 */
	class AsyncAddImage extends AsyncTask<String, Object, Drawable> {
		private ImageView imageView;
		private String photoName;
		private View convertView;
		private String mId;

		public AsyncAddImage(String id, String photoName, ImageView view,
				View convertView) {
			this.photoName = photoName;
			this.imageView = view;
			this.convertView = convertView;
			this.mId = id;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			Drawable bm = null;
			String strUrl = "http://app.example:80/photo/" + mId
					+ File.separator + photoName;
			// On a cache hit whose reference has been cleared, the photo is downloaded again and
			// the entry is replaced; a failed download returns null.
			if (imageCache.containsKey(strUrl)) {
				SoftReference<Drawable> softReference = imageCache
						.get(strUrl);
				bm = softReference.get();
				if (bm == null) {
					try {
						bm = StringTools.readStream(NetTool
								.getInputStreamFromUrl(strUrl));
						imageCache.put(strUrl,
								new SoftReference<Drawable>(bm));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					bm = StringTools.readStream(NetTool
							.getInputStreamFromUrl(strUrl));
					imageCache.put(strUrl, new SoftReference<Drawable>(bm));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return bm;
		}

		protected void onPostExecute(Drawable bm) {
			// In the row mode, the tag is cleared once the image is set, so a duplicate task for
			// the same id finds no view.
			if (imageView == null) {
				ImageView v = (ImageView) convertView.findViewWithTag(mId);
				if (v != null) {
					v.setBackgroundDrawable(bm);
					v.setTag(null);
				}
			} else {
				if (convertView == null) {
					imageView.setBackgroundDrawable(bm);
				}
			}
		}
	}

	class ZoomOutPopup {
		private LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private View layout = inflater.inflate(
				R.layout.activity_popup_zoom_out_photo, null);
		private ImageView imgZoom = (ImageView) layout
				.findViewById(R.id.imgZoom);
		private PopupWindow popupCallWindow;

		public ZoomOutPopup() {
			// The square side is half the screen width plus 80; for example, 1080 gives 540 + 80 =
			// 620 pixels.
			imgZoom.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels
					/ 2 + 80, dm.widthPixels / 2 + 80));
			// Focusable, with a background drawable and outside touches enabled, so a tap outside
			// dismisses the popup.
			popupCallWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupCallWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCallWindow.setOutsideTouchable(true);
			popupCallWindow.setFocusable(true);
		}

		public void show(View anchor, String id, String photoName, int bussiness) {
			if (photoName != null && !photoName.equals("null")) {
				AsyncAddImage asyncAddImage = new AsyncAddImage(id, photoName,
						imgZoom, null);
				asyncAddImage.execute();
			} else {
				imgZoom.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bussiness));
			}

			// The popup is centred over the whole window using the anchor only for its window
			// token, and the photo fills in when the loader finishes.
			popupCallWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}

	}
	
	class ZoomClick implements View.OnClickListener {

		private String photoName;
		private String id;
		private int bussiness;
		
		public ZoomClick(String id,String photoName,int bussiness){
			this.id=id;
			this.photoName=photoName;
			this.bussiness=bussiness;
		}
		
		@Override
		public void onClick(View v) {
			// A fresh popup is inflated on every tap, and each one starts its own load, which may
			// be served from the shared cache.
			ZoomOutPopup zoom = new ZoomOutPopup();
			zoom.show(v, id, photoName, bussiness);
			
		}
		
	}
}
