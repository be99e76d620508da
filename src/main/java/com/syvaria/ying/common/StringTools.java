/*
 * Gathers stateless static helpers: one formats the current time, one turns a comma-separated flag
 * string into slash-joined positions, and one decodes a stream into a Drawable. They share no
 * state and can be called in any order.
 */
package com.syvaria.ying.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@SuppressLint("DefaultLocale")
public class StringTools {
	
	
	
	/***
	 * 
	 * 功能描述: 获取当前时间
	 * 
	 * @return
	 */
	public static String getDateTime(){
		// Both formats read the same instant, so the date and time parts agree; the result has the
		// form yyyy-MM-dd HH:mm:ss in the default time zone.
		long now = System.currentTimeMillis();
		String date = String.format("%tF", now);
		String time = String.format("%tT", now);
		return date + " " + time;
	}
	
	
	public static String getDate(String value){
		// Example: "1,0,1,1" gives "1/3/4". Among the first seven entries, each position i whose
		// value is exactly "1" adds i+1, and any entries after the seventh are ignored.
		String[] strDate = value.split(",");
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<strDate.length; i++){
			switch(i){
			case 0:
				if(strDate[i].equals("1")){
					sb.append("1").append("/");
				}
				break;
			case 1:
				if(strDate[i].equals("1")){
					sb.append("2").append("/");
				}
				break;
			case 2:
				if(strDate[i].equals("1")){
					sb.append("3").append("/");
				}
				break;
			case 3:
				if(strDate[i].equals("1")){
					sb.append("4").append("/");
				}
				break;
			case 4:
				if(strDate[i].equals("1")){
					sb.append("5").append("/");
				}
				break;
			case 5:
				if(strDate[i].equals("1")){
					sb.append("6").append("/");
				}
				break;
			case 6:
				if(strDate[i].equals("1")){
					sb.append("7").append("/");
				}
				break;
			}
		}
		String strValue = sb.toString();
		int iLen = strValue.length();
		// Drops the trailing slash. When no flag is set, the result is the empty string.
		if(iLen>0){
			strValue = strValue.substring(0, iLen-1);
		}
		return strValue;
	}
	
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Reads the whole stream into memory and closes it, also when a read fails. If the bytes do
	 * not decode, the drawable wraps a null bitmap.
	 */
	public static Drawable readStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        try {
            while((len=inStream.read(buffer)) != -1){  
                outStream.write(buffer, 0, len);  
            }  
        } finally {
            outStream.close();  
            inStream.close();  
        }
        byte[] data = outStream.toByteArray();//读取到的图片二进制数据  
  
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
          
        return new BitmapDrawable(bitmap);  
    }  
}
