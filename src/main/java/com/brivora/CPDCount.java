/*
 * Counts a first launch of the app on remote servers and passes device and app details to several
 * tracking endpoints. SOMADLTracking finds a device identifier, reads the package name and
 * version, and checks a "firstping" flag in SharedPreferences. On a first start it fetches a
 * colon-separated configuration line whose six fields fill the instance fields. On later starts
 * those fields are all set to "N". The fields then decide which GET requests follow. Only a 200
 * reply from the counting request clears the flag, so the first-start requests repeat until one
 * count succeeds. onCreate runs the work on a background thread; the Context constructor runs it
 * on the caller's thread.
 */
package com.brivora;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CPDCount extends Activity {
	//variables globales netcheck
	String flurry,smaato,tapjoy,flurrydata,smaatodata,tapjoydata;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The counting requests go over the network, which the UI thread may not use.
		new Thread(new Runnable()
		{
			public void run()
			{
				SOMADLTracking(CPDCount.this);
			}
		}).start();
		

	}
	/**
	 * Runs the whole tracking pass, network requests included, on the calling thread before the
	 * constructor returns.
	 */
	public CPDCount(Context ctx)
	{
		SOMADLTracking(ctx);
	}
	/**
	 * Android creates activities through a public no-argument constructor, so this one must stay
	 * even though it does nothing.
	 */
	public CPDCount()
	{
		
	}
	/**
	 * A null context makes this a no-op. Every request failure is caught and ignored, so the
	 * method returns normally when the network is down.
	 */
	public void SOMADLTracking (Context context)
	{
		
		if (context != null)
		{
			WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
			wimanager.getConnectionInfo().getMacAddress(); 
			// SOMA UDID is device id
			// If deviceId or androidId is null deviceid will be number as a string of 16 0's    
			String UDID = null;
			// An exception during either lookup leaves UDID as it was at that moment. If that is
			// still null, the zero-string fallback below takes over.
			try 
			{
				TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null)
				{
					String deviceIdStr = telephonyManager.getDeviceId();
					if (deviceIdStr != null)
					{
						UDID = deviceIdStr.toLowerCase();
					}
				}
				// An empty telephony id is treated like a missing one, and the secure Android ID
				// is used instead.
				if (UDID == null || UDID.length() == 0)
				{
					UDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
			catch (Exception e)
			{
				
			}

			if (UDID == null)
			{
				// If deviceId or androidId is null deviceid will be number as a string of 16 0's
				UDID = "0000000000000000";
			}

			String packageName = null;
			String version = null;
			String p = context.getPackageName();
			PackageInfo pi = null;
			try 
			{
				pi = context.getPackageManager().getPackageInfo(p, 0);
			} catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
			}
			packageName = pi.packageName;
			version = pi.versionName;
			
		//obtener preferencias primer inicio o no
			final SharedPreferences settings = context.getSharedPreferences(packageName,0);
			// The flag defaults to true, so a fresh install, or cleared app data, counts as a
			// first start.
			boolean firststart = settings.getBoolean("firstping", true);
			
			if(firststart)
			{
				HttpURLConnection connectioncon = null;
				InputStream inBcon = null;
	    		try {
	    			
	    			String pubid = "PUBLISHER_ID"; //cambiar por tu identificador cpd
	    			StringBuffer aurl = new StringBuffer("http://cpd.example/campaigns/cpd/");
	    			aurl.append(pubid).append("/confi.html"); 
	    			String theping = aurl.toString();
	    			URL theurl = new URL(theping);
	    			connectioncon = (HttpURLConnection)theurl.openConnection();
	    			connectioncon.setRequestMethod("GET");
	    			connectioncon.setConnectTimeout(10000);
	    			connectioncon.connect();
	    			inBcon = connectioncon.getInputStream();
	    			BufferedReader r = new BufferedReader(new InputStreamReader(inBcon));
	    			

	    			String configuracion = r.readLine();

	    			// For example, the line "S:N:S:a:b:c" gives flurry="S", smaato="N",
	    			// tapjoy="S", flurrydata="a", smaatodata="b", tapjoydata="c". If the read or
	    			// split throws, the exception is caught, and any field not yet assigned stays
	    			// null. The "S".equals checks below then treat a null field as switched off.
	    			String[] tt = configuracion.split(":");
	    			flurry = tt[0];
	    			smaato = tt[1];
	    			tapjoy = tt[2];
	    			flurrydata = tt[3];
	    			smaatodata = tt[4];
	    			tapjoydata = tt[5];
	    			
	    			if (connectioncon.getResponseCode() == HttpURLConnection.HTTP_OK)
	    			{
	    			
	    				inBcon.toString();
	    			}
	    			
	    		}	 
	    		catch (Exception t)
				{
	    			
			    }
	    		finally 
	    		{        
	    			// Runs whether parsing succeeded or not, so the stream and connection are
	    			// released on every path.
	    			if (inBcon != null) 
	    			{
	    				try {
	    					inBcon.close();
	    				} catch (IOException q) { }
	    			}
	    			
	    			if (connectioncon != null) 
	    			{
	    				connectioncon.disconnect();
	    			}
	    		}
	    		}
			else{
				
				// After the first start no configuration is fetched, and these values switch off
				// the request that depends on smaato.
				flurry = "N";
	    		smaato ="N";
	    		tapjoy ="N";
	    		flurrydata = "N";
	    		smaatodata = "N";
	    		tapjoydata = "N";
	     }
					
    		
    		// The package name and version are URL-encoded; UDID is appended as is. On a first
    		// start the query carries firststart=true.
    		if ("S".equals(smaato)){
    		
			HttpURLConnection connection = null;
			InputStream inB = null;
    		try 
    		{
    			StringBuffer aurl = new StringBuffer("http://soma.smaato.net/oapi/dl.jsp");
	    		aurl.append("?app=").append(URLEncoder.encode(packageName, "UTF-8"));
	    		aurl.append("&ownid=").append(UDID);
	    		aurl.append("&version=").append(URLEncoder.encode(version, "UTF-8"));
    			aurl.append("&firststart=").append(firststart);
    			String theping = aurl.toString();
    			URL theurl = new URL(theping);
    			connection = (HttpURLConnection)theurl.openConnection();
    			connection.setRequestMethod("GET");
    			connection.setConnectTimeout(10000);
    			connection.connect();
    			inB = connection.getInputStream();
    			connection.getResponseCode();
    		}	 
    		catch (Exception t)
			{
    			
		    }
    		finally 
    		{        
    			if (inB != null) 
    			{
    				try {
    					inB.close();
    				} catch (IOException q) { }
    			}
    			
    			if (connection!= null) 
    			{
    				connection.disconnect();
    			}
    		}
    		}
			// Everything in this block runs only while "firstping" is still true in preferences.
			if(firststart)
			{
	    		if ("S".equals(tapjoy)){
	    		
				HttpURLConnection connectionr = null;
				InputStream inBr = null;
		    		try 
		    		{
		    			//enviar first start a Tapjoy
		    			StringBuffer aurl = new StringBuffer("http://ws.tapjoyads.com/log_device_app");
			    		aurl.append("?udid=").append(UDID);
			    		// tapjoydata is the sixth field of the configuration line.
			    		aurl.append("&app_id=").append(tapjoydata);
		    			aurl.append("&device_type=").append("Android");
		    			String theping = aurl.toString();
		    			URL theurl = new URL(theping);
		    			connectionr = (HttpURLConnection)theurl.openConnection();
		    			connectionr.setRequestMethod("GET");
		    			connectionr.setConnectTimeout(10000);
		    			connectionr.connect();
		    			inBr = connectionr.getInputStream();
		    			connectionr.getResponseCode();
		    		}	 
		    		catch (Exception t)
					{
		    			
				    }
		    		finally 
		    		{        
		    			if (inBr != null) 
		    			{
		    				try {
		    					inBr.close();
		    				} catch (IOException q) { }
		    			}
		    			
		    			if (connectionr != null) 
		    			{
		    				connectionr.disconnect();
		    			}
		    		}
		    		}
	    		//envio de primer inicio a servidor para contar CPD
	    		HttpURLConnection connectionrm = null;
	    		InputStream inBrm= null;
	    		try 
	    		{
	    			// This is the only request whose reply changes stored state. Because
	    			// firststart is true here, the query always says firststart=true.
	    			StringBuffer aurl = new StringBuffer("http://cpd.example/campaigns/pruebas/countcpd.php");
		    		aurl.append("?firststart=").append(firststart);
		    		aurl.append("&pubid=").append("PUBLISHER_ID"); //cambiar por nombre publisher
	    			aurl.append("&udid=").append(UDID);
	    			String theping = aurl.toString();
	    			URL theurl = new URL(theping);
	    			connectionrm = (HttpURLConnection)theurl.openConnection();
	    			connectionrm.setRequestMethod("GET");
	    			connectionrm.setConnectTimeout(10000);
	    			connectionrm.connect();
	    			inBrm = connectionrm.getInputStream();
	    			// Any exception or non-200 status leaves "firstping" true. The configuration
	    			// fetch and every first-start request then run again on the next launch.
	    			if (connectionrm.getResponseCode() == HttpURLConnection.HTTP_OK)
	    			{
	    				if(firststart)
	        			{
	    					firststart = false;
	        				//actualizar el valor de firstart
	    					final SharedPreferences.Editor editor  = settings.edit();
	    	      			editor.putBoolean("firstping", firststart);
	    	      			// commit writes synchronously, so the flag is on disk before the
	    	      			// flurry request below starts.
	    	      			editor.commit();
	        			}
	    				
	    				Log.v("CPD", "Success");
	    			}
	    		}	 
	    		catch (Exception t)
				{
	    			
			    }
	    		finally 
	    		{        
	    			if (inBrm != null) 
	    			{
	    				try {
	    					inBrm.close();
	    				} catch (IOException q) { }
	    			}
	    			
	    			if (connectionrm != null) 
	    			{
	    				connectionrm.disconnect();
	    			}
	    		}
	    		
	    		// Sends to the same counting endpoint, but with flurrydata as pubid, firststart
	    		// fixed to "false" and red=flurry. It runs whether or not the previous count
	    		// succeeded.
	    		if("S".equals(flurry)){
	    		
				HttpURLConnection connectionfl = null;
				InputStream inBfl = null;
		    		try 
		    		{
		    			//enviar conteo para la red flurry
		    			StringBuffer aurl = new StringBuffer("http://cpd.example/campaigns/pruebas/countcpd.php");
			    		aurl.append("?firststart=").append("false");
			    		aurl.append("&pubid=").append(flurrydata);
		    			aurl.append("&udid=").append(UDID);
		    			aurl.append("&red=").append("flurry");
		    			String theping = aurl.toString();
		    			URL theurl = new URL(theping);
		    			connectionfl = (HttpURLConnection)theurl.openConnection();
		    			connectionfl.setRequestMethod("GET");
		    			connectionfl.setConnectTimeout(10000);
		    			connectionfl.connect();
		    			inBfl = connectionfl.getInputStream();
		    			connectionfl.getResponseCode();
		    		}	 
		    		catch (Exception t)
					{
		    			
				    }
		    		finally 
		    		{        
		    			if (inBfl != null) 
		    			{
		    				try {
		    					inBfl.close();
		    				} catch (IOException q) { }
		    			}
		    			
		    			if (connectionfl != null) 
		    			{
		    				connectionfl.disconnect();
		    			}
		    		}
		    		}
			}
		}
 }
}
