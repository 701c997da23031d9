/*
 * Robolectric tests of the purchase path from MainActivity through inapp.Inapp to InappHelper.
 * Each test launches the activity with Start.launch, with or without the INTERNET and BILLING
 * permissions. It taps Buy and answers the purchase screen with a result code, which
 * InappHelper.handleActivityResult turns into cancelled, unpaid or paid. InappHelper.paid is
 * static, so unpaid resets it after every test to keep one test's payment from leaking into the
 * next.
 */
package com.renreto.quotes;

import static com.renreto.quotes.Start.PERMISSIONS;
import static com.renreto.quotes.Start.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import inapp.Inapp;
import unnamed.InappHelper;

@RunWith(RobolectricTestRunner.class)
public class InappTest {
    @After
    public void unpaid() {
        InappHelper.paid = false;
    }

    /**
     * Returns the message of the latest AlertDialog, or null when none has been shown.
     */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps Buy and answers the store's purchase screen with the given result. */
    static void buy(MainActivity activity, int resultCode) {
        activity.buy.performClick();
        // InappHelper compares the reply's request code with the one it launched with, so the code
        // checked here must come back unchanged for the result to be taken.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Inapp.RC_REQUEST, purchase.requestCode);
        // receiveResult calls the activity's onActivityResult, which hands the result to inapp.
        // The null data is never read by InappHelper.
        shadowOf(activity).receiveResult(purchase.intent, resultCode, null);
    }

    @Test
    public void withoutPermissionsNoHelperIsMade() throws Exception {
        MainActivity activity = launch(true).get();
        // Without the BILLING permission no helper is made and the inventory never loads, so Buy
        // stays disabled.
        assertTrue(alert().startsWith("Unable to intantiate Billing services"));
        assertNull(activity.inapp.mHelper);
        assertFalse(activity.buy.isEnabled());
    }

    @Test
    public void cancelledBuyIsPassedOverAndUnpaidOneFails() throws Exception {
        MainActivity activity = launch(true, PERMISSIONS).get();
        // RESULT_CANCELED makes InappHelper report CANCELLED with no purchase. No alert follows,
        // so Inapp passes over a cancellation quietly.
        buy(activity, Activity.RESULT_CANCELED);
        assertNull(alert());
        // With paid false, RESULT_OK gives UNPAID and a null purchase, which Inapp shows as an
        // error alert.
        buy(activity, Activity.RESULT_OK);
        assertTrue(alert().startsWith("Error: Error purchasing: "));
    }

    @Test
    public void paidBuyIsConsumed() throws Exception {
        // This is set before launch. With it, InappHelper returns an InappPurchase for the pending
        // sku, and the later consumption also succeeds.
        InappHelper.paid = true;
        MainActivity activity = launch(true, PERMISSIONS).get();
        buy(activity, Activity.RESULT_OK);
        assertNull(alert());
        // Consumption shows no dialog, so success is read from Inapp's log.
        assertTrue(ShadowLog.getLogsForTag(Inapp.TAG).stream()
                .anyMatch(log -> log.msg.equals("Consumption successful. Provisioning.")));
    }

    @Test
    public void destroyDisposesTheHelper() throws Exception {
        ActivityController<MainActivity> controller = launch(true, PERMISSIONS);
        // The helper is kept before destroy because mHelper is cleared afterwards, and its
        // isBillingAvailable shows that dispose ran.
        InappHelper helper = controller.get().inapp.mHelper;
        controller.destroy();
        assertNull(controller.get().inapp.mHelper);
        assertFalse(helper.isBillingAvailable());
    }
}
