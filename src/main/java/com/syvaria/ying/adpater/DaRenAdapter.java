/*
 * Binds a list of DaRenBean records to rows inflated from a caller-supplied layout, and reuses
 * each row's child views through a ViewHolder kept in the row's tag. Photos load off the main
 * thread in AsyncAddImage, which shares one per-adapter soft-reference cache with the zoom popup.
 * Tapping a photo builds a ZoomOutPopup that loads the same photo into a larger image. Tapping the
 * send text or the sign area forwards to the two callbacks given at construction. The signed-in
 * user's record is read once here and used to stop a user from sending to themselves.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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

public class DaRenAdapter extends BaseAdapter {
	private int mResouceId;
	private Context mContext;
	private List<DaRenBean> mDaRenBean;
	private ICallback mYsCallBack;
	private ISendCallback mSendMsgCallBack;
	private UserInfoBean mBean;
	private LayoutInflater mInflater;
	/**
	 * Keyed by the photo's URL, so by id plus name.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Used only to size the zoomed photo in ZoomOutPopup.
	 */
	private DisplayMetrics dm;

	public DaRenAdapter(Context context, int resouceId,
			List<DaRenBean> daRenBean, ICallback ysCallBack,
			ISendCallback sendMsgCallBack, DisplayMetrics dm) {
		this.mContext = context;
		this.mYsCallBack = ysCallBack;
		this.mSendMsgCallBack = sendMsgCallBack;
		// Taken once from the singleton; OnSendListener compares each row's id against this
		// record's id.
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
		// The id is the position itself, so it is not stable when the list changes.
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated; a recycled row brings its holder
		// back through getTag.
		if (view == null) {
			view = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
			viewHolder.imgPerson = (ImageView) view
					.findViewById(R.id.imgPerson);
			viewHolder.imgUtype = (ImageView) view.findViewById(R.id.imgUtype);
			viewHolder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			viewHolder.imgIconLevel = (ImageView) view
					.findViewById(R.id.imgIconLevel);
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
		viewHolder.txtName.setText(bean.getRname());
		// Each of these checks sets a value in both branches, so a recycled row never keeps the
		// previous row's icon or colour. INVISIBLE keeps the icon's space, while GONE collapses
		// it.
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
		System.out.println("photoname ========= " + bean.getPhotoName());
		// A photo name that is null or the literal text "null" counts as no photo, and the row
		// gets the fallback icon.
		if (bean.getPhotoName() != null && !bean.getPhotoName().equals("null")) {
			// The row's id is stored as the tag so the finished download can find this ImageView.
			// If the row is rebound to another id, or to a row without a photo, first, the lookup
			// misses and the image is dropped.
			viewHolder.imgPerson.setTag(String.valueOf(bean.getId()));
			AsyncAddImage asyncAddImage = new AsyncAddImage(
					String.valueOf(bean.getId()), bean.getPhotoName(), null,
					view);
			asyncAddImage.execute();
		} else {
			viewHolder.imgPerson.setTag(null);
			// The fallback image is chosen by the row's pbussiness value through getBigIcon.
			viewHolder.imgPerson.setBackgroundResource(DyjBussinessLogic
					.getInstance().getBigIcon(bean.getPbussiness()));
		}

		// A new listener is made on each bind, so it captures this row's values rather than
		// whatever the recycled view last showed.
		viewHolder.imgPerson.setOnClickListener(new ZoomClick(String.valueOf(bean.getId()),
				bean.getPhotoName(), bean.getPbussiness()));

		viewHolder.imgIcon.setBackgroundResource(DyjBussinessLogic
				.getInstance().getLittleIcon(bean.getTrade()));
		String strTrade = DyjBussinessLogic.getInstance().getLittleText(
				bean.getTrade());
		viewHolder.txtRightName.setText(strTrade);
		viewHolder.txtSend.setOnClickListener(new OnSendListener(bean.getId(),
				bean.getRname(), bean.getPbussiness()));
		// The callback receives the list position, not the record's id.
		viewHolder.relativeYs.setOnClickListener(new OnYsListener(position));

		return view;
	}

	class ViewHolder {
		TextView txtName;
		ImageView imgPerson;
		ImageView imgUtype;
		ImageView imgIcon;
		ImageView imgIconLevel;
		TextView txtRightName;
		TextView txtCity;
		TextView txtYs;
		TextView txtSend;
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
			// Tapping send on one's own row shows a toast, and the send callback is not called.
			if (mUid == mBean.getId()) {
				Toast.makeText(mContext,
						mContext.getString(R.string.sample_mobile_not_send),
						Toast.LENGTH_SHORT).show();
			} else {
				mSendMsgCallBack.onClick(mUid, mName, mPbussiness);
			}

		}

	}

	class OnYsListener implements View.OnClickListener {
		public OnYsListener(int index) {
			this.mIndex = index;
		}

		private int mIndex;

		@Override
		public void onClick(View arg0) {
			mYsCallBack.onClick(mIndex);
		}
	}

	/**
	 * Runs in one of two modes. In the row mode, imageView is null and convertView is the row, so
	 * the result is placed by finding the tagged ImageView. In the popup mode, imageView is set
	 * and convertView is null, so the result goes straight to that view.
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
			// Stays null if the download throws, and onPostExecute then sets a null background.
			Drawable bm = null;
			String strUrl = "http://app.example:80/photo/" + mId
					+ File.separator + photoName;
			// A cached entry whose soft reference has been cleared is downloaded again and
			// replaced under the same URL.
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
					// If readStream returns null, the entry holds a null reference, and the next
					// lookup for that URL downloads again.
					imageCache.put(strUrl, new SoftReference<Drawable>(bm));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return bm;
		}

		protected void onPostExecute(Drawable bm) {
			if (imageView == null) {
				// Clearing the tag after the image is set means that a second task for the same id
				// in this row finds nothing and leaves the image as it is.
				ImageView v = (ImageView) convertView.findViewWithTag(mId);
				if (v != null) {
					v.setBackgroundDrawable(bm);
					v.setTag(null);
				}
			} else {
				// ZoomOutPopup is the only caller that passes an ImageView, and it always pairs it
				// with a null convertView.
				if (convertView == null) {
					imageView.setBackgroundDrawable(bm);
				}
			}
		}
	}

	/**
	 * Field initialisers run before the constructor, so imgZoom already exists when the
	 * constructor sizes it. Each instance inflates its own layout.
	 */
	class ZoomOutPopup {
		private LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private View layout = inflater.inflate(
				R.layout.activity_popup_zoom_out_photo, null);
		private ImageView imgZoom = (ImageView) layout
				.findViewById(R.id.imgZoom);
		private PopupWindow popupCallWindow;

		public ZoomOutPopup() {
			// The square side is half the screen width plus 80 pixels; for example, a width of 720
			// gives 360 + 80 = 440.
			imgZoom.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels
					/ 2 + 80, dm.widthPixels / 2 + 80));
			popupCallWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set together with outside-touchable so that touches outside
			// the popup dismiss it.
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

			// The popup is shown at once, and a downloaded photo appears in it when the task
			// finishes.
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
			// Each tap builds a new popup and a new layout.
			ZoomOutPopup zoom = new ZoomOutPopup();
			zoom.show(v, id, photoName, bussiness);
			
		}
		
	}
}
