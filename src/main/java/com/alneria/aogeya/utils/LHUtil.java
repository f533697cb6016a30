/*
 * Static helpers: a current time string, dp-to-px conversion, status bar colour, the first frame
 * of a local or network video, countdown strings from an end timestamp, soft keyboard show/hide,
 * and phone number masking.
 */
package com.alneria.aogeya.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public class LHUtil
{
	// 获取当前时间
	public static String getCurrentTime()
	{
		Date curDate = new Date();
		// The formatter uses the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(curDate);
		return time;
	}

	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The half is added to dp before scaling, e.g. density 3 and 10 dp give 3 * 10.5 = 31.5,
		// truncated to 31.
		return (int) (scale * (dp + 0.5));
	}

	/**
	 * 设置状态栏颜色，只适用5.0(21)以上版本。
	 */
	@SuppressLint("NewApi")
	public static void setWindowStatusBarColor(Activity activity, int colorResId) {
		try {
			// Below API 21 nothing happens, and any exception is printed and swallowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(colorResId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 获取视频的第一帧图片,本地
     * @param path 本地，如："/sdcard/test.mp4"
     */
    public static Bitmap getLocalVideoBitmap(String path){   
        Bitmap bitmap = null;  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try  
        {
            // Only IllegalArgumentException is caught, so a path the retriever rejects gives a
            // null bitmap.
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        }   
        catch(IllegalArgumentException e)
        {
        	e.printStackTrace();
        }   
        finally 
        {  
            // release runs on every path, and its IOException is ignored.
            try { retriever.release(); } catch (java.io.IOException e) { }
        }  
        return bitmap;  
    }  
    
    /**
     * 获取视频的第一帧图片,网络
     * @param videoUrl 网络视频地址
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) 
    {   
        Bitmap bitmap = null;  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try  
        {
            // An empty header map is passed with the URL.
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();
        }   
        catch(IllegalArgumentException e)
        {
        	e.printStackTrace();
        }   
        finally 
        {
            try { retriever.release(); } catch (java.io.IOException e) { }
        }  
        return bitmap;  
    } 
	
	/**
	 * endMillis is an end time in epoch milliseconds; a non-numeric value throws NumberFormatException.
	 * An end already past returns "00:00:00".
	 */
	public static String getTimeFromEnd(String endMillis) 
	{
		long long_cur = System.currentTimeMillis();
		long long_end = Long.parseLong(endMillis);
		Log.e("TAg",long_cur+"--"+long_end);
		String HMS = "00:00:00";
		if (long_end >= long_cur)
		{
			long long_interval = long_end - long_cur;
			// Formatting the interval as a UTC date makes 0 ms read 00:00:00. HH wraps at 24
			// hours, so 25 h prints 01:00:00; getHMSFormEnd keeps the full hour count.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			HMS = formatter.format(new Date(long_interval));
			Log.e("TAg",long_cur+"--"+long_end+"--"+long_interval+"--"+HMS);
		}
		return HMS;
	}
	
	/**
	 * Same countdown as getTimeFromEnd but built by getHMS and without logging; a past end also
	 * gives "00:00:00".
	 */
	public static String getHMSFormEnd(String endMillis) 
	{
		long long_cur = System.currentTimeMillis();
		long long_end = Long.parseLong(endMillis);
		String HMS = "00:00:00";
		if (long_end >= long_cur)
		{
			long long_interval = long_end - long_cur;
			HMS = getHMS(long_interval);
		}
		return HMS;
	}
	
	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds, e.g. 3725000 ms gives 3725
	 * s, which is "01:02:05". Hours are not capped, so 100 hours prints "100".
	 */
	public static String getHMS(long msec) 
	{  
		String HMS = "";
		long long_second = msec / 1000;
		long long_hour = long_second / 3600;
		long long_min = (long_second % 3600) / 60;
		long long_sec = (long_second % 3600) % 60;
		
		String hour = null, min = null, sec = null;
    	if (long_hour < 10) {
			hour = "0"+long_hour;
		} else {
			hour = String.valueOf(long_hour);
		}
    	if (long_min < 10) {
    		min = "0"+long_min;
		} else {
			min = String.valueOf(long_min);
		}
    	if (long_sec < 10) {
    		sec = "0"+long_sec;
		} else {
			sec = String.valueOf(long_sec);
		}
    	HMS = hour+":"+min+":"+sec;
		return HMS;
	}
	
	/**
	 * SHOW_FORCED asks for the keyboard even when the field did not request it explicitly.
	 */
	public static void showKeyBorad(Context mContext,EditText edit){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		 //显示或者隐藏输入法
		imm.showSoftInput(edit, imm.SHOW_FORCED);
	}
	
	/**
	 * toggleSoftInput toggles rather than hides, so the result depends on whether the keyboard is
	 * currently shown.
	 */
	public static void hideKeyBorad(Context mContext){
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		//显示或者隐藏输入法
		imm.toggleSoftInput(0, imm.HIDE_NOT_ALWAYS);
	}

	public static String getHidePhone(String phone)
	{
		String hiddenPhone = "";
		if (phone != null && !phone.equals(""))
		{
			// Keeps characters 0-2 and 7-10 and masks 3-6, e.g. "12345678901" becomes
			// "123****8901". Input shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			hiddenPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
		}
		return hiddenPhone;

	}
	
}
