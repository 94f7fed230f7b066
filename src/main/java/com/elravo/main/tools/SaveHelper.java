/*
 * Answers storage queries for the game: whether a file exists in the internal or external files
 * directory, their paths, writability and free space. It also writes PNG screenshots into a fixed
 * Screenshots folder. Each method logs exceptions and returns false, an empty string or a default
 * instead, so callers cannot tell a failure from a negative answer.
 */
package com.elravo.main.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.elravo.main.ActivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveHelper
{
	static final String TAG = SaveHelper.class.getName();
	
	/**
	 * getScreenshotDir uses this path on API 23 and later and SCREENSHOT_PATH on older versions.
	 */
	static final String SCREENSHOT_PATH_OS_6 = "/mnt/sdcard/DCIM/Screenshots";
	static final String SCREENSHOT_PATH = "/mnt/sdcard/Pictures/Screenshots";

    public static boolean existInternal(String path)
    {
    	boolean result = false;
    	try
		{
			Context context = ActivityHelper.getActivity();
    		File file = new File(context.getFilesDir(), path);
    		result = file.exists();
		}
	   	catch (Exception e) 
	   	{	   
   	      Log.e("SaveHelper", e.toString());
	   	} 
    	return result;
    }
    
    public static boolean existExternal(String path)
    {
    	boolean result = false;
    	try
		{
			Context context = ActivityHelper.getActivity();
    		File file = new File(context.getExternalFilesDir(null), path);
    		result = file.exists();
		}
    	catch (Exception e) 
    	{	   
    		Log.e("SaveHelper", e.toString());
    	} 
    	return result;
    }
    
    public static boolean canWrite(String path)
    {
    	boolean result = false;
    	try
		{
    		File file = new File(path);
    		result = file.canWrite();
		}
	   	catch (Exception e) 
	   	{	   
   	      Log.e("SaveHelper", e.toString());
	   	} 
    	return result;
    }
    
    public static boolean isExternalStorageWritable()
    {
    	String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state))
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    public static boolean canWriteExternal()
    {
    	boolean result = false;
    	try
		{
			Context context = ActivityHelper.getActivity();
    		// getExternalFilesDir returns null when external storage is unavailable; the call then
    		// throws and false is returned.
    		File file = context.getExternalFilesDir(null);
    		result = file.canWrite();
		}
	   	catch (Exception e) 
	   	{	   
   	      Log.e("SaveHelper", e.toString());
	   	} 
    	return result;
    }
    
    public static String getExternal()
    {
    	String result = "";
    	try
		{
			Context context = ActivityHelper.getActivity();
    		File file = context.getExternalFilesDir(null);
    		result = file.getAbsolutePath();
		}
	   	catch (Exception e) 
	   	{	   
   	      Log.e("SaveHelper", e.toString());
	   	} 
    	return result;
    }
    
    public static String getInternal()
    {
    	String result = "";
    	try
		{
			Context context = ActivityHelper.getActivity();
    		File file = context.getFilesDir();
    		result = file.getAbsolutePath();
		}
	   	catch (Exception e) 
	   	{	   
   	      Log.e("SaveHelper", e.toString());
	   	} 
    	return result;
    }
    
	public static long getLocalSpace()
	{
		// Returned when the lookup fails, so a failure reads as unlimited space rather than none.
		long freeSpace = Long.MAX_VALUE;
	 	try
	 	{
			Context context = ActivityHelper.getActivity();
			File file = context.getFilesDir();
	    	freeSpace = file.getFreeSpace();
	    }
	 	catch(Exception ex)
	 	{
	 		Log.e("SaveHelper", "getLocalFreeSpace  " + ex.toString());
	 	}
	 	return freeSpace;
	}

	public static void saveScreenshot(byte[] imageArray)
	{
		try
		{
			final File imgDir = new File(getScreenshotDir());
			if(!imgDir.exists())
			{
				// mkdir creates only the last folder; if a parent is missing it returns false and
				// the screenshot is dropped.
				if(!imgDir.mkdir())
				{
					Log.e(TAG, "saveScreenshot directory not created");
					return;
				}
			}

			Bitmap image = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);

			// Names have one-second resolution, so two screenshots in the same second share a name
			// and the later overwrites the earlier.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = formatter.format(new Date());

			String imgName = "AirportCity_" + currentDateandTime + ".png";

			File imgFile = new File(imgDir, imgName);
			FileOutputStream out = new FileOutputStream(imgFile);

			try
			{
				// PNG is lossless, so the quality argument of 100 has no effect.
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			finally
			{
				if(out != null)
				{
					out.close();
				}
			}
		}
		catch(Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}
	}

	private static String getScreenshotDir()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? SCREENSHOT_PATH_OS_6 : SCREENSHOT_PATH;
	}
}
