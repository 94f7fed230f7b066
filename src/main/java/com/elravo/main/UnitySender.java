/*
 * Forwards string messages from Java to named Unity objects through UnityPlayer.UnitySendMessage,
 * gated by a static ready flag. Until OnUnityInited runs, every send is logged and dropped, not
 * queued.
 */
package com.elravo.main;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnitySender 
{
	public static final String SEND_OBJECT_NAME = "AndroidNativeEvent";         
	
    private static boolean IsReady = false;
    
    
    public static void Send(String methodName, String param)
    {
    	SendCustom(SEND_OBJECT_NAME, methodName, param);
    }
    
    public static void SendCustom(String className, String methodName, String param)
    {
    	if (!IsReady) 
    	{
    		Log.e("UnitySender", "Send not ready " + className + " " + methodName + " " + param);
    		return;
    	}
    	try 
    	{
    		UnityPlayer.UnitySendMessage(className, methodName, param);
    	}
    	catch (Exception ex) 
    	{
    		Log.e("UnitySender", "Send error " + className + " " + methodName + " " + param);
    		Log.e("UnitySender", ex.toString());
        }           
    }
    
    public static void OnUnityInited()
    {
    	if (IsReady) 
    	{
    		return;
    	}
    	IsReady = true;
        // Runs only on the first call, because later calls return at the flag check.
        System.loadLibrary("opengl");
    }
}
