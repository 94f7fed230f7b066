/*
 * Holds purchases until a payment id asks for them, then passes that purchase's original JSON and
 * signature to ElteNixCheat.verifyPayment along with a key read from resources. AddPurchase fills
 * a shared static list, and validatePayment takes the matching purchase out of it, so each stored
 * purchase is verified at most once per add. The verification result is only logged. A purchase
 * must be added before validatePayment is called with its order id, or nothing is verified.
 */
package com.elravo.main.eltenix;

import android.util.Log;

import com.eltenix.cheat.ElteNixCheat;
import com.eltenix.cheat.consts.VerifyStatus;
import com.eltenix.cheat.listener.OnVerifyListener;
import com.elravo.main.ActivityHelper;
import com.elravo.main.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

public class Dev2DevPaymentValidator {
    private static final String TAG = "D2DValidator";

    /**
     * Starts empty, so the first validatePayment loads "google_payment_key" and later calls reuse
     * it; if the resource comes back empty, it is read again on the next call.
     */
    private static String m_PaymentKey = "";

    /**
     * Shared by AddPurchase and getPurchaseByPaymentId; an entry leaves the list only when a
     * lookup matches it.
     */
    static List<Purchase> purchases = new ArrayList<Purchase>();

    public static void AddPurchase(Purchase pPurchases)
    {
        try {
            if(purchases == null || pPurchases == null)return;
            // contains relies on Purchase.equals, so an equal purchase added twice is stored once.
            if(purchases.contains(pPurchases))return;

            purchases.add(pPurchases);
        }
        catch (Exception e)
        {
            Log.e("LIL", e.getMessage());
        }
    }

    /**
     * Linear search over the list where the first match wins and is removed, so a second call with
     * the same id returns null; a null or empty id returns null without searching.
     */
    public static Purchase getPurchaseByPaymentId(String pPaymentId)
    {
        Purchase purchase = null;
        try {
            if (purchases == null || pPaymentId == null) return purchase;
            if (purchases.isEmpty() || pPaymentId.isEmpty()) return purchase;

            for (Purchase temp : purchases)
            {
                if (temp == null)continue;
                // Order ids compare without case, so a stored "ABC" matches a request for "abc".
                if (temp.getOrderId().equalsIgnoreCase(pPaymentId))
                {
                    purchase = temp;
                    break;
                }
            }
            if(purchase != null)
                purchases.remove(purchase);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        return purchase;
    }

    public static void validatePayment(String pPaymentId)
    {
        try {
            if(m_PaymentKey.isEmpty())m_PaymentKey = ActivityHelper.getResource("google_payment_key");
            Purchase purchase = getPurchaseByPaymentId(pPaymentId);
            if(purchase != null) {

                // Verification is asynchronous; the listener only logs whether the status is Valid
                // or anything else, and nothing is sent back to the caller.
                ElteNixCheat.verifyPayment(purchase.getOriginalJson(), purchase.getSignature(), m_PaymentKey, new OnVerifyListener() {
                    @Override
                    public void onVerify(VerifyStatus status) {
                        try {
                        Log.i(TAG, "Dev2Dev validation: result: "+status.toString());
                        if (status == VerifyStatus.Valid) {
                            Log.w(TAG, "Dev2Dev validation: Valid");
                        } else {
                            Log.w(TAG, "Dev2Dev validation: failed");
                        }
                        } catch (Exception ex) {
                            Log.e(TAG, "Dev2Dev validation: exception in verify handler - "+ex.getMessage());
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "D2DPaymentVerifyingStatus Error");
        }
    }
}
