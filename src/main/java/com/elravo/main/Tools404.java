/*
 * Static helpers that read device facts (locale, app version, connectivity, icon id), hash strings
 * with MD5, pack and unpack byte arrays in a length-prefixed deflate format, and show native
 * Android toasts and dialogs. Each UI helper takes the current activity from UnityPlayer and posts
 * its work with runOnUiThread, so it can be called from a thread other than the UI thread.
 * Compress and Decompress form a pair: Decompress accepts only the four-byte length header
 * followed by the zlib stream that Compress writes. showAlert reports the pressed button through
 * UnitySender.SendCustom, so the answer reaches Unity only once UnitySender is ready.
 */
package com.elravo.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Tools404
{
	private static final String TAG = "Tools404";
    /**
     * Holds the value from the most recent GetLocale call; it stays empty until GetLocale first
     * runs.
     */
    static String m_DeviceLocale = "";

    static Context GetContext()
  	{
  			// The current Unity activity also serves as the Context for resource lookups and
  			// system services.
  			return UnityPlayer.currentActivity;
  	}

    public static String GetLocale()
    {
        // getISO3Language gives a three-letter code, for example "eng" rather than "en". The value
        // is read again on each call, so a changed default locale is picked up.
        m_DeviceLocale = Locale.getDefault().getISO3Language();
        Log.i("LIL","Tools404 Locale = " + m_DeviceLocale);
        return m_DeviceLocale;
    }
    public static int GetAppIconId()
  	{
  		// getIdentifier returns 0 when no drawable named ic_launcher exists in the given package,
  		// so callers must treat 0 as not found.
  		return GetContext().getResources().getIdentifier("ic_launcher", "drawable", "com.elravo.airport");
  	}

  	/**
  	 * Returns an empty string if hashing fails, else 32 hex digits, zero-padded.
  	 */
  	public static String md5(String s)
  	{
  		String hash = "";
  	    try
	    {
	    	byte[] bytesOfMessage = s.getBytes("UTF-8");
	    	MessageDigest md = MessageDigest.getInstance("MD5");
	    	byte[] thedigest = md.digest(bytesOfMessage);
	        // Signum 1 makes BigInteger read the 16 digest bytes as unsigned, so a first byte of
	        // 0x80 or more gives no minus sign. %032x restores the leading zeros that BigInteger
	        // drops: a digest starting with 0x0a prints "0a..." rather than "a...".
	        hash = String.format("%032x", new BigInteger(1, thedigest));
	    } 
	    catch (Exception ex) 
	    {
	    	Log.e(TAG, "Unable to generate md5 " + ex.toString());
	    }
	    return hash;
  	}
    public static boolean CheckInternetConnection()
    {
        ConnectivityManager conMgr =  (ConnectivityManager) GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as connected. Only an absent active network, or one
        // that is not both available and connected, gives false.
        if (conMgr == null)
            return true;
        
        if (conMgr.getActiveNetworkInfo() == null)
            return false; 
        
        // Both checks must pass. For example, a network that is still connecting is available but
        // not connected, so it gives false.
        if (!conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) 
        {
            Log.i(TAG, "Internet Connection Not Present");
            return false;
        }
        return true;
    }
    
    public static void Log(String log)
    {
    	Log.i("UNITY", log);
    }
        
    // Output: 4-byte big-endian uncompressed length followed by the deflated data
    public static byte[] Compress(byte[] input)
    {
    	// Level 5 sits between 0 (no compression) and 9 (best). nowrap=false makes the output
    	// carry the zlib header and checksum, which the default Inflater in Decompress expects.
    	int compressionLevel = 5;    	
    	try 
    	{
			Deflater deflater = new Deflater(compressionLevel, false);
			deflater.setInput(input, 0, input.length);
			deflater.finish();
			// A single deflate call writes into a buffer 50 bytes larger than the input; for
			// example, 1000 input bytes get a 1050-byte buffer. Incompressible data can grow
			// slightly, and if it outgrows this buffer, finished() stays false below.
			byte[] buff = new byte[input.length + 50];
			deflater.deflate(buff);
			// getTotalOut equals the bytes written into buff, because this Deflater is used for a
			// single call.
			int compressedSize = deflater.getTotalOut();
			// If the deflater did not finish within the buffer, an empty array is returned instead
			// of a partial result.
			if (!deflater.finished())
			{
				// end() releases the native zlib memory, so both exits call it.
				deflater.end();
	            return new byte[0];	            
			}
			deflater.end();
			// Leaves room for the 4-byte length header; the compressed bytes are copied in
			// starting at offset 4.
			byte[] bs = new byte[compressedSize + 4];	        
	        System.arraycopy(buff, 0, bs, 4, compressedSize);
        	// Writes a big-endian length header. For example, 1000 = 0x000003E8 becomes the bytes
        	// 0x00, 0x00, 0x03, 0xE8.
        	bs[0] = (byte) (input.length >> 24);
            bs[1] = (byte) (input.length >> 16);
            bs[2] = (byte) (input.length >>  8);
            bs[3] = (byte) (input.length      );
			Log.i(TAG, "Compress " + input.length + " to " + bs.length);
			return bs;
		} 
    	catch (Exception ex) 
    	{
    		Log.e(TAG, "Compress Exception: " + ex);
    		// A successful result is always at least 4 bytes long, so an empty array from Compress
    		// always means failure.
    		return new byte[0];
		}    	
    }
    
    public static byte[] Decompress(byte[] input)
    {
    	try 
    	{
			// Rebuilds the length that Compress wrote. The & 0xFF stops sign extension, so 0xE8
			// adds 232 rather than -24. Input shorter than 4 bytes throws
			// ArrayIndexOutOfBoundsException. A header with its top bit set yields a negative
			// size, which makes the array allocation throw. Both cases end in the catch and return
			// an empty array.
			int uncompressedSize = ((input[0] & 0xFF) << 24) 
					             + ((input[1] & 0xFF) << 16) 
					             + ((input[2] & 0xFF) << 8) 
					             + (input[3] & 0xFF);							
			// Caps the allocation at 20 MiB (20,971,520 bytes) before the header's size is used to
			// allocate.
			if (uncompressedSize > 1024*1024*20)
			{
				Log.i(TAG, "Decompress: Profile size > 1Mb");
				return new byte[0];
			}
	    	Inflater inflater= new Inflater();
	    	// Skips the 4-byte header; the remaining bytes must be the zlib stream that Compress
	    	// produced.
	    	inflater.setInput(input, 4, input.length - 4);
	    	// A declared size of 0 yields an empty result, which looks the same as a failure to
	    	// the caller.
	    	byte[] bs = new byte[uncompressedSize];
	    	// One inflate call fills at most bs.length bytes, so any data beyond the declared size
	    	// is ignored.
	    	int inflatedSize = inflater.inflate(bs);
	    	inflater.end();
	    	// Data that inflates to fewer bytes than the header gives is truncated or corrupt.
	    	if (inflatedSize != uncompressedSize)
	    		return new byte[0];
	    	Log.i(TAG, "Decompress " + input.length + " to " + bs.length);
	    	return bs;
		} 
    	catch (Exception ex) 
    	{
    		Log.e(TAG, "Decompress Exception: " + ex);
    		return new byte[0];
		}    	
    }
    
    public static void showGPSRedirectDialog(final String title, final String text) 
    {
    	// Captured once on the calling thread; both the runnable and the click handler use this
    	// same activity.
    	final Activity activity = UnityPlayer.currentActivity;

        activity.runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Builds a non-cancelable dialog whose single button sends the user to this app's
                // own store page. Pressing the button also closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(text)
                        .setNeutralButton("Open Google Play", new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int id) 
                            {
                                final String appPackageName = activity.getPackageName();

                                try 
                                {
                                    // Tries the store app's market: scheme first. If no app
                                    // handles it, the ActivityNotFoundException switches to the
                                    // store's web page for the same package name.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } 
                                catch (ActivityNotFoundException anfe) 
                                {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }

                            }
                        })
                        .setCancelable(false)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });
    }
    
    /**
     * Returns versionName, or "0.0" when there is no activity or the package is not found.
     */
    public static String GetApplicationVesion()
    {
    	try 
    	{
    		// Uses ActivityHelper's activity rather than UnityPlayer.currentActivity, and checks
    		// it for null before use.
    		Activity activity = ActivityHelper.getActivity();
    		if (activity == null)
    		{
    			Log.e(TAG, "GetApplicationVesion activity is null");    		
    			return "0.0";
    		}
	        // Flag 0 requests only the basic package info, which includes the manifest's
	        // versionName.
	        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
	        return pInfo.versionName;
	    } 
    	catch (PackageManager.NameNotFoundException e) 
    	{	        
	        e.printStackTrace();
	        return "0.0";
	    }
    }
    
    public static void showToast(final String message)
    {
    	final Activity activity = UnityPlayer.currentActivity;
    	// Toast.makeText needs a thread with a Looper, so the toast is built on the activity's UI
    	// thread.
    	activity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run() 
            {                
            	Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
    	});
    }
    
    /**
     * Posts a two-button dialog. Positive sends "1" and negative sends "0" to callbackMethod on
     * the Unity object callbackObject. The dialog stays cancelable, so dismissing it with Back
     * sends nothing and the caller gets no answer.
     */
    public static void showAlert(final String message, final String positive, final String negative, final String callbackObject, final String callbackMethod)
    {
    	Runnable runnable = new Runnable() 
        {
        	@Override
            public void run() 
        	{
        	    AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
        	    adb.setMessage(message);

        	    adb.setPositiveButton(positive, new AlertDialog.OnClickListener() 
        	    {
        	        public void onClick(DialogInterface dialog, int which) 
        	        {
        	        	UnitySender.SendCustom(callbackObject, callbackMethod, "1");
        	        }
        	    });

        	    adb.setNegativeButton(negative, new AlertDialog.OnClickListener() 
        	    {
        	        public void onClick(DialogInterface dialog, int which) 
        	        {
        	        	UnitySender.SendCustom(callbackObject, callbackMethod, "0");
        	        }
        	    });
        	    adb.show();

        	}
        };
        UnityPlayer.currentActivity.runOnUiThread(runnable); 
    }
    
    /**
     * Posts a dialog whose OK button tries three targets in order: deeplink as an installed
     * package to launch, then deeplink as a URI to view, then clickUrl in a viewer. It returns at
     * the first one that starts. Cancel only closes the dialog.
     */
    public static void showUrlDialog(final String title, final String message, final String okButton, final String cancelButton, final String clickUrl, final String deeplink)
    {
    	Runnable runnable = new Runnable() 
        {
        	@Override
            public void run() 
        	{
        	    AlertDialog.Builder adb = new AlertDialog.Builder(UnityPlayer.currentActivity);
        	    adb.setTitle(title);
                adb.setMessage(message);

        	    adb.setPositiveButton(okButton, new AlertDialog.OnClickListener() 
        	    {
        	        public void onClick(DialogInterface dialog, int which) 
        	        {
        	        	Activity activity = UnityPlayer.currentActivity;
        	        	if (deeplink != null && deeplink.length() != 0)
        	        	{
        	        		PackageManager pm = activity.getPackageManager();
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed or has no launcher activity. In that case control moves on
                            // to the URI attempt.
                            Intent packageIntent = pm.getLaunchIntentForPackage(deeplink);  
                            if (packageIntent != null) 
                            {  
                                activity.startActivity(packageIntent);
                                return;
                            }
                            else
                            {
                            	try
                            	{
                            		// Here deeplink is tried as a URI. When no app can handle it,
                            		// startActivity throws, the error is logged, and control falls
                            		// through to clickUrl.
                            		Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                                    if (urlIntent != null) 
                                    {
                                        activity.startActivity(urlIntent);
                                        return;
                                    }
                            	}
                            	catch (Exception e) 
                            	{
                            		Log.e("POPUP", e.toString());
        					    }
                            }                            
        	        	}
        	        	
        	        	// Reached when deeplink is empty or both deeplink attempts failed. If
        	        	// clickUrl is also empty, the button only closes the dialog.
        	        	if (clickUrl != null && clickUrl.length() != 0)
        	        	{
        	        		Uri uri = Uri.parse(clickUrl);
        		        	Intent i = new Intent(Intent.ACTION_VIEW, uri);        	        	
        	                activity.startActivity(i);
        	        	}
        	        }
        	    });

        	    adb.setNegativeButton(cancelButton, new AlertDialog.OnClickListener() 
        	    {
        	        public void onClick(DialogInterface dialog, int which) 
        	        {
        	        	dialog.cancel();
        	        }
        	    });
        	    adb.show();

        	}
        };
        UnityPlayer.currentActivity.runOnUiThread(runnable); 
    }
	public static void getCrash() 
	{
		// The exception is thrown inside a runnable on the UI thread, so it surfaces there rather
		// than in this method's caller.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() 
					{
						throw new RuntimeException("crash work great!");
					}
				});
	}
}
