/*
 * Binds a list of DaRenBean records to recycled list rows that show a name, city, comment text,
 * trade icon and photo, and wires each row's buttons to actions. getView fills a ViewHolder once
 * per inflated row and rebinds it on every call, setting both states of each conditional view so a
 * recycled row keeps nothing from its previous user. Photos load off the UI thread through
 * AsyncAddImage, which shares imageCache with the tap-to-zoom ZoomOutPopup, so a photo already
 * fetched for a row can be reused when it is enlarged. Message and comment taps go to the two
 * callbacks given at construction, while phone taps start a call directly.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.DaRenBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.callback.ICallback;
import com.syvaria.ying.callback.ISendCallback;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 大人adapter
 * 
 */
public class BossAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference; getCount, getItem and getView index into it directly, so it
	 * must not be null and row order follows list order.
	 */
	private List<DaRenBean> mDaRenBean;
	private int mResouceId;
	private LayoutInflater mInflater;
	private Context mContext;
	private ICallback mYsCallBack;
	private ISendCallback mSendMsgCallBack;
	/**
	 * Logged-in user's info, read once in the constructor; OnSendListener compares each row's id
	 * against its id.
	 */
	private UserInfoBean mBean;
	/**
	 * Screen metrics, used only to size the enlarged photo in ZoomOutPopup.
	 */
	private DisplayMetrics dm;
	/**
	 * Keyed by the photo's URL, so by user id plus photoName. Soft references let the VM free the
	 * drawables under memory pressure.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	/**
	 * resouceId is the row layout and must contain every view id that getView looks up; ysCallBack
	 * receives row positions, and sendMsgCallBack receives user id, name and pbussiness.
	 */
	public BossAdapter(Context context, int resouceId,
			List<DaRenBean> daRenBean, ICallback ysCallBack,
			ISendCallback sendMsgCallBack, DisplayMetrics dm) {
		this.mContext = context;
		this.mYsCallBack = ysCallBack;
		this.mSendMsgCallBack = sendMsgCallBack;
		mBean = DyjBussinessLogic.getInstance().getmUserInfoBean();
		mDaRenBean = daRenBean;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		this.dm = dm;
	}

	@Override
	public int getCount() {
		return mDaRenBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mDaRenBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			viewHolder.imgPerson = (ImageView) convertView
					.findViewById(R.id.imgPerson);
			viewHolder.imgUtype = (ImageView) convertView
					.findViewById(R.id.imgUtype);
			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon);
			viewHolder.imgIconLevel = (ImageView) convertView
					.findViewById(R.id.imgIconLevel);
			viewHolder.txtRightName = (TextView) convertView
					.findViewById(R.id.txtRightName);
			viewHolder.imgPhone = (ImageView) convertView
					.findViewById(R.id.imgPhone);
			viewHolder.txtCity = (TextView) convertView
					.findViewById(R.id.txtCity);
			viewHolder.txtYs = (TextView) convertView.findViewById(R.id.txtYs);
			viewHolder.txtSend = (TextView) convertView
					.findViewById(R.id.txtSend);
			viewHolder.relativeYs = (LinearLayout) convertView
					.findViewById(R.id.relativeYs);

			// The holder is stored as the tag so later calls for this row skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DaRenBean bean = mDaRenBean.get(position);

		viewHolder.txtName.setText(bean.getRname());

		// Utype 50 shows the badge; INVISIBLE still reserves its space, unlike the GONE used for
		// the level icon below.
		if (bean.getUtype() == 50)
			viewHolder.imgUtype.setVisibility(View.VISIBLE);
		else
			viewHolder.imgUtype.setVisibility(View.INVISIBLE);

		if (bean.getAccreditation() > 0)
			viewHolder.imgIconLevel.setVisibility(View.VISIBLE);
		else
			viewHolder.imgIconLevel.setVisibility(View.GONE);

		// Phascharge 0 gives a black name and any other value red; both colours are set so a
		// reused row does not keep the old one.
		if (bean.getPhascharge() == 0)
			viewHolder.txtName.setTextColor(Color.BLACK);
		else
			viewHolder.txtName.setTextColor(Color.RED);

		viewHolder.txtCity.setText(bean.getPcity());
		viewHolder.txtYs.setText(bean.getAcccomment());
		if (bean.getPhotoName() != null) {
			// The row id is set as a tag so the download can find this ImageView later. If the row
			// is rebound to another user first, the tag changes or is cleared and the late result is
			// not applied here.
			viewHolder.imgPerson.setTag(String.valueOf(bean.getId()));
			// imageView is passed as null so onPostExecute takes the list branch and searches
			// convertView for the id tag instead.
			new AsyncAddImage(String.valueOf(bean.getId()),
					bean.getPhotoName(), null, convertView).execute();
		} else {
			viewHolder.imgPerson.setTag(null);
			// With no photo, the default big icon for the user's pbussiness value is shown.
			viewHolder.imgPerson.setBackgroundResource(DyjBussinessLogic
					.getInstance().getBigIcon(bean.getPbussiness()));
		}

		// ZoomClick gets the raw photoName, which may be null; show then falls back to the
		// pbussiness icon.
		viewHolder.imgPerson.setOnClickListener(new ZoomClick(String.valueOf(bean.getId()),bean.getPhotoName(),bean.getPbussiness()));

		viewHolder.imgIcon.setBackgroundResource(DyjBussinessLogic
				.getInstance().getLittleIcon(bean.getTrade()));
		String strTrade = DyjBussinessLogic.getInstance().getLittleText(
				bean.getTrade());
		viewHolder.txtRightName.setText(strTrade);
		viewHolder.txtSend.setOnClickListener(new OnSendListener(bean.getId(),
				bean.getRname(), bean.getPbussiness()));
		// Only the row position is captured; the callback must resolve it against the same list.
		viewHolder.relativeYs.setOnClickListener(new OnYsListener(position));
		// The phas argument is fixed at 1 here, so from this adapter a tap always takes the
		// calling branch.
		viewHolder.imgPhone.setOnClickListener(new OnPhoneListener(bean
				.getMobile(), 1));

		return convertView;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgPerson;
		ImageView imgUtype;
		ImageView imgIcon;
		TextView txtRightName;
		ImageView imgPhone;
		TextView txtCity;
		TextView txtYs;
		TextView txtSend;
		ImageView imgIconLevel;
		LinearLayout relativeYs;

	}

	class OnYsListener implements OnClickListener {
		private int mIndex;

		public OnYsListener(int index) {
			this.mIndex = index;
		}

		@Override
		public void onClick(View v) {
			mYsCallBack.onClick(mIndex);
		}
	}

	class OnPhoneListener implements OnClickListener {
		private String mPhone;
		private int mPhas;

		public OnPhoneListener(String phone, int phas) {
			this.mPhone = phone;
			this.mPhas = phas;
		}

		@Override
		public void onClick(View v) {
			if (mPhas == 1) {
				Intent intent = new Intent();
				// NEW_TASK is set because mContext is not required to be an Activity.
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

	class OnSendListener implements OnClickListener {
		private int mUid;
		private String mName;
		private int mPbussiness;

		public OnSendListener(int uid, String name, int pbussiness) {
			this.mUid = uid;
			this.mName = name;
			this.mPbussiness = pbussiness;
		}

		@Override
		public void onClick(View v) {
			// Tapping send on one's own row shows a toast instead of invoking the callback.
			if (mUid == mBean.getId())
				Toast.makeText(mContext,
						mContext.getString(R.string.sample_mobile_not_send),
						Toast.LENGTH_SHORT).show();
			else
				mSendMsgCallBack.onClick(mUid, mName, mPbussiness);

		}
	}

	/**
	 * Loads one photo and applies it either to a list row (imageView null, convertView set) or to
	 * the popup image (imageView set, convertView null).
	 */
	class AsyncAddImage extends AsyncTask<String, Object, Drawable> {
		private String photoName;
		private String mId;
		private ImageView imageView;
		private View convertView;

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
			// For id 42 and photo a.jpg the path ends in photo/42/a.jpg where File.separator is a
			// slash; the same URL is the cache key.
			String strUrl = "http://photos.example:80/photo/" + mId + File.separator
					+ photoName;
			if (imageCache.containsKey(strUrl)) {
				// 从缓存中取出对应的图片
				SoftReference<Drawable> softReference = imageCache
						.get(strUrl);
				// 通过软引用，获取图片
				bm = softReference.get();
				if (bm == null) {
					// 由于图片的内存可能被内存回收机制释放掉，那么需要重新加载
					try {
						bm = StringTools.readStream(NetTool
								.getInputStreamFromUrl(strUrl));
						imageCache.put(strUrl, new SoftReference<Drawable>(
								bm));
					} catch (Exception e) {
						// On failure bm stays null, nothing is cached, and onPostExecute applies a
						// null background.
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

		@Override
		protected void onPostExecute(Drawable bm) {
			// use in listView
			if (imageView == null) {
				// Only a view whose tag still equals this id is updated; clearing the tag
				// afterwards keeps a second finished download for the same id from drawing into it
				// again.
				ImageView iv = (ImageView) convertView.findViewWithTag(mId);
				if (iv != null) {
					iv.setBackgroundDrawable(bm);
					iv.setTag(null);
				}
			}
			// use in PopupWindow
			else if (convertView == null)
				imageView.setBackgroundDrawable(bm);
		}

	}

	class ZoomOutPopup {

		private LayoutInflater inflater;
		private View layout;
		private PopupWindow popupCallWindow;
		private ImageView imgZoom;

		public ZoomOutPopup() {
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(
					R.layout.activity_popup_zoom_out_photo, null);
			imgZoom = (ImageView) layout.findViewById(R.id.imgZoom);
			// The zoomed image is a square of half the screen width plus 80 pixels, so a
			// 720-pixel-wide screen gives 440 by 440.
			imgZoom.setLayoutParams(new LinearLayout.LayoutParams(
					dm.widthPixels / 2 + 80, dm.widthPixels / 2 + 80));

			popupCallWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The background, together with outside-touchable and focusable, lets a touch outside
			// the popup or the back key close it.
			popupCallWindow.setBackgroundDrawable(new BitmapDrawable());
			popupCallWindow.setOutsideTouchable(true);
			popupCallWindow.setFocusable(true);

		}

		public void show(View v, String id, String photoName,int bussiness) {
			// Both null and the literal string "null" count as no photo here.
			if(photoName!=null&&!photoName.equals("null"))
				new AsyncAddImage(id, photoName, imgZoom, null).execute();
			else
				imgZoom.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(bussiness));
			// Shown at once, centred on v's window, while the photo may still be loading.
			popupCallWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	class ZoomClick implements OnClickListener {
		private String id;
		private String photoName;
		private int bussiness;
		public ZoomClick(String id,String photoName,int bussiness) {
			this.id=id;
			this.photoName=photoName;
			this.bussiness=bussiness;
		}

		@Override
		public void onClick(View v) {
			// Each tap builds a new popup, inflating its layout again.
			ZoomOutPopup zoom=new ZoomOutPopup();
		    zoom.show(v,id,photoName,bussiness);
			
		}

	}
}
