/*
 * Records why the app was started or resumed, and the game reads that reason as a number through
 * getReason. updateIntent marks a local push, setReason stores other reasons, and clear resets to
 * NONE.
 */
package com.elravo.main.tools;

import android.content.Intent;
import android.util.Log;

import com.elravo.main.notify.NotificationHelper;

public class ResumeHelper
{
    public enum StartReason
    {
        /**
         * getReason returns these numbers, not ordinals, so DEEPLINK gives 5.
         */
        NONE(0),
        LOCAL_PUSH(1),
        SERVER_PUSH(2),
        DEEPLINK(5);

        private int numeric;
        
        private StartReason(int number) 
        {
            this.numeric = number;
        }
        
        public int getInt()
        {
            return this.numeric;
        }
    }
    
    static StartReason m_Reason = StartReason.NONE;
    
    public static void updateIntent(Intent intent)
    {
        if (NotificationHelper.hasNotify(intent))
        {
            setReason(StartReason.LOCAL_PUSH);
        }
    }
    
    public static void setReason(StartReason reason)
    {
        // Every other reason overwrites the current one, so a push replaces a deeplink but not the
        // reverse until clear.
        if (reason == StartReason.DEEPLINK)
        {
            // A deeplink does not override an already known reason
            if (m_Reason == StartReason.NONE)
            {
                m_Reason = reason;
                Log.i("ResumeHelper", "Reason " + m_Reason);
            }
        }
        else
        {
            m_Reason = reason;
            Log.i("ResumeHelper", "Reason " + m_Reason);
        }
    }

    public static int getReason()
    {
        return m_Reason.getInt();
    }
    
    public static void clear()
    {
        m_Reason = StartReason.NONE;
    }
}
