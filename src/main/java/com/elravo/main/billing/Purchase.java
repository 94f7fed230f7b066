package com.elravo.main.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON. Two
 * purchases with the same JSON and signature are equal.
 */
public class Purchase
{
    private final String m_OriginalJson;
    private final String m_Signature;
    private final String m_OrderId;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        m_OriginalJson = jsonPurchaseInfo;
        m_Signature = signature;
        m_OrderId = new JSONObject(jsonPurchaseInfo).optString("orderId");
    }

    public String getOrderId()
    {
        return m_OrderId;
    }

    public String getOriginalJson()
    {
        return m_OriginalJson;
    }

    public String getSignature()
    {
        return m_Signature;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Purchase && m_OriginalJson.equals(((Purchase) other).m_OriginalJson)
                && m_Signature.equals(((Purchase) other).m_Signature);
    }

    @Override
    public int hashCode()
    {
        return m_OriginalJson.hashCode() * 31 + m_Signature.hashCode();
    }
}
