/*
 * Downloads photos on a background AsyncTask and keeps them in a shared map keyed by photo name.
 * setDrawable only starts the download and returns at once. getDrawable returns null until that
 * task has stored a result, so callers must ask again later. An exception during the download is
 * printed and leaves no entry in the map.
 */
package com.syvaria.ying.common;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.syvaria.ying.connect.NetTool;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhotoCache {
	private static PhotoCache mPhotoCache;
	private static Map<String, Drawable> imageCache;
	
	private PhotoCache(){
		imageCache = Collections.synchronizedMap(new HashMap<String, Drawable>());
	}
	
	public static PhotoCache getInstance(){
		if(mPhotoCache == null){
			mPhotoCache = new PhotoCache();
		}
		return mPhotoCache;
	}
	
	public void setDrawable(final String photoName, final String id){
		
		final AsyncTask<Void, Void, Void> doPhotoTask = new AsyncTask<Void, Void, Void>(){
		
			@Override
			protected Void doInBackground(Void... params) {
				String url = "http://app.example:80/photo/"+ id + File.separator + photoName;
				try {
					InputStream ins = NetTool.getInputStreamFromUrl(url);
					Drawable bm = StringTools.readStream(ins);
					// The key is the photo name alone, so the same name fetched under two ids ends
					// up as one entry, and the later download replaces the earlier one.
					imageCache.put(photoName, bm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		
		doPhotoTask.execute();
	}
	
	public Drawable getDrawable(String photoName){
		Drawable bm = null;
		
		if(imageCache.containsKey(photoName)){
			bm = imageCache.get(photoName);
		}
		
		return bm;
	}
	
	public void remove() {
		imageCache.clear();
	}
}
