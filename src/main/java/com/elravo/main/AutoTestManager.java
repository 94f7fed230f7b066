/*
 * Native side of an automated test harness driven through the Unity object TestdroidManager.
 * startTest marks the named test as Waiting and asks Unity to run it; Unity reports back through
 * SetResult, AddLog and OnInited. Callers read the outcome through getResult, getMessages and
 * TestWasRunned. Results are kept per test name in a synchronized Hashtable. The log buffer holds
 * lines for the current test only and is cleared at each start.
 */
package com.elravo.main;

import android.os.Environment;
import android.util.Log;

import com.elravo.main.funzay.FunzayManager;
import com.elravo.main.gps.GooglePlayManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTestManager {
    private static final int LOG_LIMIT = 250;
    private static final String TAG = "AutoTestManager";

    /**
     * Set by OnInited and never cleared here.
     */
    private static boolean IsInited = false;
    public static boolean getInited() {
        return IsInited;
    }

    public enum TestResult {
        Succeeded(0),
        Failed(1),
        Waiting(2),;

        private int numeric;
        private TestResult(int v) {
            numeric = v;
        }
        public int GetInt () {
            return numeric;
        }
        /**
         * Codes outside 0 to 2 map to Failed, so an unknown code never reads as success or as
         * still waiting.
         */
        public static TestResult fromInt( int x) {
            switch( x ) {

                case 0:     return Succeeded;
                case 1:     return Failed;
                case 2:     return Waiting;

            }
            return Failed;
        } 
    }

    private static String m_CurrentTest;

    private static Hashtable<String, TestResult> m_Results = new Hashtable<String, TestResult>();

    public static List<String> m_Messages = new ArrayList<String>();

    public static void ResetProfile() {
        Log.i(TAG,"Resetprofile ");
        UnitySender.SendCustom("TestdroidManager", "NativeResetProfile", "");
    }

    public static void initTests() {
        GooglePlayManager.setLock(true);
        FunzayManager.lockNotifications(true);
    }

    public static void startTest(String test, int param) {
        Log.i(TAG, "startTest " + test + " " + param);
        m_CurrentTest = test;
        // The previous test's log lines are cleared and this test is marked Waiting before Unity
        // is asked to start it, so a poll made right after sees Waiting rather than an old result.
        m_Messages.clear();
        m_Results.put(m_CurrentTest, TestResult.Waiting);

        // A JSON error is only logged; the request still goes out with whatever fields were set.
        JSONObject js = new JSONObject();
        try {
            js.put("test_name", test);
            js.put("int_value", param);
        } catch (JSONException e) {
            Log.e(TAG, "SerializeToken error "+e.getLocalizedMessage());
            e.printStackTrace();
        }
        UnitySender.SendCustom("TestdroidManager", "NativeStartTest", js.toString());
    }

    public static boolean TestWasRunned(String name) {
        return m_Results.containsKey(name);
    }

    public static void logMessages(String test) {
        Log.d(test, "log:");
        for (int i =0;i < m_Messages.size();++i) {
            Log.d(test,m_Messages.get(i));

        }
    }

    public static String getMessages(String test, int lastCount) {
        String res = "";

        if (!test.equals(m_CurrentTest)) {
            return res;
        }

        int start = m_Messages.size() - lastCount;
        if (start < 0) {
            start = 0;
        }

        for (int i = start;i < m_Messages.size();++i) {
            res += m_Messages.get(i) + "\n";
        }
        return res;
    }

    /**
     * A test that was never started or reported reads as Waiting.
     */
    public static TestResult getResult(String test) {
        if (m_Results.containsKey(test)) {
            return m_Results.get(test);
        }
        return TestResult.Waiting;
    }

    /**
     * Only makes sure the directory under external storage exists and is writable, then asks Unity
     * to save the capture there as name plus .png. mkdir creates a single level.
     */
    public static void takeScreen(String name) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test-screenshots/";

        try {
            File directory = new File(dir);
            if (directory.exists() && !directory.canWrite()) {
                Log.w(TAG, "takeScreen cant write");
                return;
            } else if (!directory.exists()) {
                if (!directory.mkdir()) {
                    Log.w(TAG, "takeScreen cant write (dir)");
                    return;
                }
            }
            UnitySender.SendCustom("TestdroidManager", "NativeTakeScreen", dir+name+".png");
        } catch (Exception err) {
            Log.e(TAG, "takeScreen ex " + err.toString());
        }
    }

    public static void OnInited() {
        Log.i(TAG, "OnInited");
        IsInited = true;
    }

    public static void SetResult(String test, int iResult) {
        Log.i(TAG, "SetResult " + test + " " + iResult);
        TestResult res = TestResult.fromInt(iResult);
        m_Results.put(test, res);
    }

    /**
     * Lines for any test but the current one are dropped. The cap check runs on every call and
     * removes only the oldest line, so the list holds at most 250 lines once it has grown past
     * that.
     */
    public static void AddLog(String test, String txt) {
        if (test.equals(m_CurrentTest)) {
            m_Messages.add(txt);
        }
        if (m_Messages.size() > LOG_LIMIT) {
            m_Messages.remove(0);
        }
    }


}
