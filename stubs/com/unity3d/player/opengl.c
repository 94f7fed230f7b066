/* Stand-in for the Unity engine's native library "opengl" that UnitySender.OnUnityInited loads: it holds nothing. */
