/*
 * Wraps an InappHelper so an activity can query owned items, buy items and consume them, with
 * results reported to an InappListener. The constructor first checks the billing and internet
 * permissions; only if both are granted does it create the helper and start setup. Successful
 * setup queries inventory asynchronously and hands it to the listener. Failures surface as an
 * error log plus an alert dialog on the UI thread. The activity must forward activity results to
 * handleActivityResult and call onDestroy, which nulls mHelper; every callback checks for that
 * null and stops. buyItem, consume and handleActivityResult dereference mHelper, so they need a
 * successful construction and must not run after onDestroy.
 */
package inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

import unnamed.InappListener;
import unnamed.InappRestoreListener;
import unnamed.InappPurchase;
import unnamed.InappHelper;
import unnamed.InappService;

/**
 * Wraps the in-app billing helper and reports results to a listener.
 */
public class Inapp {
    /**
     * Request code passed to launchPurchaseFlow for every purchase.
     */
    public static final int RC_REQUEST = 10001;
    public final static String TAG = "INAPP";
    public Activity mActivity;
    public InappHelper mHelper;
    public InappListener mListener;

    public Inapp(Activity activity, String key, InappListener listener) {
        mActivity = activity;
        mListener = listener;
        if (validateRequiredPermissionForInappBilling()) {
            initializeInapp(key);
        } else {
            alert("Unable to intantiate Billing services duet to un-availability of required permissions. Check your manifest file and for more details check log cat.");
        }
    }

    /**
     * Logs at error level and shows the same message in a dialog; used for setup, inventory,
     * purchase and consumption failures.
     */
    private void complain(String message) {
        Log.e(TAG, "**** Inapp Error: " + message);
        alert("Error: " + message);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as missing. The log line runs only for
        // denied permissions, so it always prints DENIED.
        int res = context.checkCallingOrSelfPermission(permission);
        if (res == PackageManager.PERMISSION_DENIED) {
            Log.e(TAG, "permission: " + permission + " = \t\t" + (res == PackageManager.PERMISSION_GRANTED ? "GRANTED" : "DENIED"));
        }
        return res == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Checks every permission instead of stopping at the first failure, so each denied one is
        // logged; an empty list yields true.
        boolean result = true;
        for (String perm : permissions) {
            if (!hasPermission(context, perm)) {
                result = false;
            }
        }
        return result;
    }

    private void initializeInapp(String key) {
        String base64EncodedPublicKey = key;

        // Create the helper, passing it our context and the public key to verify signatures with.

        mHelper = new InappHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup; the specified listener will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new InappHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(InappService result) {

                Log.d(TAG, "Setup finished.");

                // After a failed setup no inventory is queried, so the listener never receives
                // onInventoryLoaded.
                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    private boolean validateRequiredPermissionForInappBilling() {
        return hasPermissions(mActivity, "com.android.vending.BILLING",
                "android.permission.INTERNET");
    }

    public void alert(final String message) {
        // Posting to the UI thread lets billing callbacks call this from any thread; the OK button
        // has no listener and just dismisses the dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(TAG, "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }



    // Listener that's called when we finish querying the items and subscriptions we own
    public InappHelper.QueryInventoryFinishedListener mGotInventoryListener = new InappHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(InappService result, InappRestoreListener inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // mListener is copied to a local before the null check, so the check and the call use
            // the same reference.
            InappListener listener = mListener;
            if (listener != null)
                listener.onInventoryLoaded(result, inventory);
            System.out.println("Initial inventory query finished; enabling main UI.");
        }
    };


    /**
     * Verifies the developer payload of a purchase; every payload is accepted.
     */
    public boolean verifyDeveloperPayload(InappPurchase p) {
        return true;
    }

    // Callback for when a purchase is finished
    public InappHelper.IabPurchaseFinishedListener mPurchaseFinishedListener = new InappHelper.IabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(InappService result, InappPurchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // A response code of -1005 ends quietly, with no dialog and no onPurchaseFailed
                // call. Any other failure is shown and reported to the listener with the result
                // and purchase.
                if (result.getResponse() == -1005)
                    return;
                complain("Error purchasing: " + result);
               InappListener listener1 = mListener;
                if (listener1 != null)
                    listener1.onPurchaseFailed(result, purchase);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                InappListener listener1 = mListener;
                if (listener1 != null)
                    listener1.onPurchaseFailed(result, purchase);
                return;
            }

            Log.d(TAG, "You successfully owned and item.  " + purchase.getSku());


            InappListener listener1 = mListener;
            if (listener1 != null)
                listener1.onPurchaseSucceeded(result, purchase);
        }

    };

    /**
     * Launches the purchase flow for the given item.
     *
     * @param item sku of the item to buy
     */
    public void buyItem(String item) {
        System.out.println("Launching purchase flow for " + item);
        // The current time is used as the developer payload.
        String payload = "" + System.currentTimeMillis();

        // When billing is unavailable, only an alert is shown and no listener callback fires.
        if (mHelper.isBillingAvailable()) {
            mHelper.launchPurchaseFlow(mActivity, item, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        } else {
            alert("IN APP Service is not available on your device. Unable to purchase item.");
        }
    }

    // Called when consumption is complete
    public InappHelper.ConsumeFinishedListener mConsumeFinishedListener = new InappHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(InappPurchase purchase, InappService result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Success is only logged; failure shows an error dialog. Callers can pass this
            // listener to consume.
            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                complain("Error while consuming: " + result);
                Log.d(TAG, "End consumption flow.");
            }
        }
    };


    public void consume(InappPurchase itemInfo, InappHelper.ConsumeFinishedListener listener) {
        // A null purchase returns without contacting the helper; the list overload forwards its
        // argument unchanged.
        if (itemInfo == null) return;
        mHelper.consumeAsync(itemInfo, listener);
    }

    public void consume(List<InappPurchase> itemInfo, InappHelper.ConsumeMultiFinishedListener listener) {
        mHelper.consumeAsync(itemInfo, listener);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
       // Returns whatever the helper reports for this activity result; the owning activity should
       // call it from its own result handling.
       return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        // A second call does nothing because mHelper is already null. That null is also what the
        // pending callbacks check before they stop.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
