/*
 * Tells the Unity side that the purchase flow was closed, with an empty payload.
 */
package com.elravo.main.billing;

import com.elravo.main.UnitySender;

public class BillingUnitySender
{
    public static void PurchaseWasClosed()
    {
        UnitySender.Send("PurchaseWasClosed", "");
    }
}
