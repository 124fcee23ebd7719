/*
 * Holds a shared static Context plus helpers that use it: an external-storage mount check, toasts,
 * number parsing and inserts into the SMS content provider. context must be set before any helper
 * that reads it.
 */
package com.neusoft.singleapps.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.HashMap;

public class Dummy {
	public static String url = null;
	
	public static Context context = null;
	
	public static HashMap<?, ?> handlerMap = new HashMap<>();
	
	/** 
	 * 判断sd卡是否被挂载
	 */
	public static boolean checkSDCard()
	{
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
       		return true;  
		}
		else
		{
			return false;
		}
	}
	
	public static void mMakeTextToast(String str, boolean isLong) 
	{
		if(isLong) {
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Parses the part before the last lastinx, so ("12.mp3", ".") gives 12. If the marker is
	 * missing or at index 0, the whole string is parsed, and non-digits throw
	 * NumberFormatException.
	 */
	public static int lastIndexOf(String url,String lastinx)
	{
		String extpath;
		int ext=url.lastIndexOf(lastinx);
		if(ext>0)
		{
			extpath=url.substring(0, ext);
		}
		else{
			extpath=url;
		}
		return Integer.parseInt(extpath);
	}
	/**
	 * 保存消息
	 */
	public static void saveMsg(String destAddress,String body,String boxType)
	{
    	ContentValues values = new ContentValues();
    	values.put("address", destAddress);
    	values.put("body", body);
  	
    	ContentResolver cr = context.getContentResolver();
    	cr.insert(Uri.parse("content://sms/"+boxType), values);	
	}
	
	/**
	 * 保存邮件（写入短信内容提供者）
	 */
	public static void saveEmail(String destAddress,String body,String boxType)
	{
		ContentValues values = new ContentValues();
    	values.put("address", destAddress);
    	values.put("body", body);
  	
    	ContentResolver cr = context.getContentResolver();
    	// Writes to the same SMS provider, with the same columns as saveMsg.
    	cr.insert(Uri.parse("content://sms/"+boxType), values);	
	}
}
