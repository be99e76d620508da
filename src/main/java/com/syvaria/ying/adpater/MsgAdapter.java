/*
 * Binds a list of MessageBean rows into item views that show a count, the sender name, the text, a
 * relative time and a read marker, and loads each sender's photo off the UI thread. getView reuses
 * child views through a ViewHolder stored as the view tag. Before starting an AsyncAddImage it
 * tags the logo ImageView with the sender id, and the task checks that tag when it finishes, so a
 * recycled row only ever shows its current sender's image. Downloaded drawables are shared across
 * tasks through imageCache.
 */
package com.syvaria.ying.adpater;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvaria.ying.activity.R;
import com.syvaria.ying.bean.MessageBean;
import com.syvaria.ying.bean.UserInfoBean;
import com.syvaria.ying.common.StringTools;
import com.syvaria.ying.connect.NetTool;
import com.syvaria.ying.logic.DyjBussinessLogic;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class MsgAdapter extends BaseAdapter {
	private List<MessageBean> mMessageBean;
	private LayoutInflater mInflater;
	/**
	 * Keyed by the photo's URL (user id plus name). Soft references let the GC drop drawables
	 * under memory pressure, so an entry can exist whose value is already cleared.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Layout resource inflated for each new row; it must contain every id looked up in getView.
	 */
	private int mResouceId;

	public MsgAdapter(Context context, int resouceId, List<MessageBean> messages) {
		mMessageBean = messages;
		mResouceId = resouceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	@Override
	public int getCount() {

		return mMessageBean.size();
	}

	@Override
	public Object getItem(int position) {

		return mMessageBean.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row index doubles as the id, so an id shifts when earlier items are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view is inflated only when there is none to recycle; the holder keeps the child
		// lookups so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(mResouceId, null);
			viewHolder = new ViewHolder();

			viewHolder.txtMsgCount = (TextView) convertView.findViewById(R.id.txtMsgCount);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.txtMsg = (TextView) convertView.findViewById(R.id.txtMsg);
			viewHolder.txtUpdateTime = (TextView) convertView.findViewById(R.id.txtUpdateTime);
			viewHolder.txtBeforeTime = (TextView) convertView.findViewById(R.id.txtBeforeTime);
			viewHolder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
			viewHolder.relativeNotify = (RelativeLayout) convertView.findViewById(R.id.relativeNotify);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mMessageBean != null && mMessageBean.size() > 0) {
			MessageBean bean = mMessageBean.get(position);
			viewHolder.txtMsgCount.setText(String.valueOf(bean.getMcount()));
			viewHolder.txtName.setText(isNull(bean.getRname()));
			viewHolder.txtMsg.setText(isNull(bean.getMessage()));
			viewHolder.txtBeforeTime.setText(DyjBussinessLogic.getInstance().getTime(bean.getUpdateTime()));
			// The tag is written before any image work, so a pending AsyncAddImage for this view's
			// previous sender sees a different id and leaves the image alone.
			viewHolder.imgLogo.setTag(String.valueOf(bean.getFromUid()));
			// Sender id 1 gets the launcher icon with no lookup. The tag above is still
			// overwritten, so earlier tasks for this view are dropped here too.
			if (bean.getFromUid() == 1) {
				viewHolder.imgLogo.setBackgroundResource(R.drawable.ic_launcher);
			} else {
				new AsyncAddImage(String.valueOf(bean.getFromUid()), bean.getPbusiness(), viewHolder.imgLogo).execute();
			}
			// The notify marker is hidden only when isReaded is 0; any other value shows it.
			if (bean.getIsReaded() == 0) {
				viewHolder.relativeNotify.setVisibility(View.GONE);
			} else {
				viewHolder.relativeNotify.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Maps null to an empty string so setText always gets a value; any other string, empty ones
	 * included, passes through unchanged.
	 */
	private String isNull(String str) {
		if (str == null) {
			return "";
		} else {
			return str;
		}
	}

	class ViewHolder {
		TextView txtMsgCount;
		TextView txtName;
		TextView txtMsg;
		TextView txtUpdateTime;
		TextView txtBeforeTime;
		ImageView imgLogo;
		RelativeLayout relativeNotify;
	}

	/**
	 * Resolves one sender's photo in the background and applies it on the UI thread. When no photo
	 * is found, it falls back to the icon for mPbussiness.
	 */
	class AsyncAddImage extends AsyncTask<String, Object, Drawable> {
		private ImageView imgView;
		private String mId;
		private int mPbussiness;

		public AsyncAddImage(String id, int pbussiness, ImageView imgView) {
			this.imgView = imgView;
			mPbussiness = pbussiness;
			mId = id;
		}

		@Override
		protected Drawable doInBackground(String... arg0) {
			Drawable bm = null;
			// No image is attempted unless the user lookup returns a bean with result 1 and a
			// non-empty photo name; otherwise bm stays null and onPostExecute shows the fallback
			// icon.
			UserInfoBean userInfo = DyjBussinessLogic.getInstance().getUserInfo(mId);
			if (userInfo != null && userInfo.getResult() == 1) {
				String photoName = userInfo.getPhotoName();
				if (photoName != null && !TextUtils.isEmpty(photoName)) {
					String strUrl = "http://photo-server.example:80/photo/" + mId + File.separator + photoName;
					// A cached entry is reused only while its drawable is still referenced. A
					// cleared reference is refetched and replaced, just as a missing key is
					// fetched and added.
					if (imageCache.containsKey(strUrl)) {
						SoftReference<Drawable> softReference = imageCache.get(strUrl);
						bm = softReference.get();
						if (bm == null) {
							try {
								InputStream is = NetTool.getInputStreamFromUrl(strUrl);
								bm = StringTools.readStream(is);
								imageCache.put(strUrl, new SoftReference<Drawable>(bm));
							} catch (Exception e) {
								// A failed download leaves bm null, so the fallback icon is shown
								// and nothing is cached for this attempt.
								e.printStackTrace();
							}
						}
					} else {
						try {
							InputStream is = NetTool.getInputStreamFromUrl(strUrl);
							bm = StringTools.readStream(is);
							imageCache.put(strUrl, new SoftReference<Drawable>(bm));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// A view since bound to another sender keeps its own image.
			if (!mId.equals(imgView.getTag())) {
				return;
			}
			// Null covers a missing user, a missing photo name or a failed download; those rows
			// show the big icon chosen by the business value instead.
			if (result != null) {
				System.out.println("imagecache =============== " + result);
				imgView.setBackgroundDrawable(result);
			} else {
				imgView.setBackgroundResource(DyjBussinessLogic.getInstance().getBigIcon(mPbussiness));
			}
		}
	}
}
