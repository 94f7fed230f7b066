/*
 * Supplies game values to the portal service: level, version and support id fixed at construction,
 * plus consumer credentials and the GCM sender id read from app resources on demand.
 */
package com.elravo.main.funzay;

import com.elravo.fzmobile.service.GameValuesProviderBase;
import com.elravo.main.ActivityHelper;

public class ValuesProvider extends GameValuesProviderBase {
    private int m_Level = 1;
    private String m_Version = "";
    private String m_SupportId = "";
    private boolean m_IsEnableGcm = false;

    public ValuesProvider( String supportId, String appVersion, final int level ) {
        m_Level = level;
        m_SupportId = supportId;
        m_Version = appVersion;

        String senderId = ActivityHelper.getResource( "app_id" );

        // GCM is enabled only when the "app_id" resource is non-empty.
        m_IsEnableGcm = !senderId.isEmpty();
    }

    public String getConsumerKey() {
        return ActivityHelper.getResource( "funzay_key" );
    }

    public String getConsumerSecret() {
        return ActivityHelper.getResource( "funzay_secret" );
    }

    public String getGameVersion() {
        return m_Version;
    }

    /**
     * Stored as an int but returned as a decimal string, for example 12 becomes "12".
     */
    public String getPlayerLevel() {
        return Integer.toString( m_Level );
    }

    public String getSupportId() {
        return m_SupportId;
    }

    public boolean isGcmEnabled() {
        return m_IsEnableGcm;
    }

    public String getCustomGcmSenderID() {
        return null;
    }
}
