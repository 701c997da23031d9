/*
 * Stand-in for the in-app billing helper and the store behind it: a billing service, not rebuilt.
 * It checks no key and answers unpaid; only tests set `paid`.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks run at once on the caller's thread: startSetup sets available and reports success, and
 * the inventory query returns an empty inventory. launchPurchaseFlow stores the SKU, request code
 * and listener. The next handleActivityResult with that code clears the listener and reports
 * cancelled, success or UNPAID, chosen by the result code and the static paid flag. Consuming
 * likewise succeeds only when paid is set.
 */
public class InappHelper {
    public static final int CANCELLED = -1005;
    public static final int UNPAID = -1002;
    /** Set by tests alone: the store then takes payment. */
    public static boolean paid;
    public boolean available;
    public String pendingSku;
    public int pendingRequestCode;
    public IabPurchaseFinishedListener pendingListener;

    public interface SetupFinishedListener {
        void onIabSetupFinished(InappService result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(InappService result, InappRestoreListener inventory);
    }

    public interface IabPurchaseFinishedListener {
        void onIabPurchaseFinished(InappService result, InappPurchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(InappPurchase purchase, InappService result);
    }

    public interface ConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<InappPurchase> purchases, List<InappService> results);
    }

    public InappHelper(Context context, String key) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        available = true;
        listener.onIabSetupFinished(new InappService(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new InappService(0, "Inventory refresh successful."), new InappRestoreListener());
    }

    public boolean isBillingAvailable() {
        return available;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabPurchaseFinishedListener listener, String payload) {
        pendingSku = sku;
        pendingRequestCode = requestCode;
        pendingListener = listener;
        activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) return false;
        IabPurchaseFinishedListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new InappService(CANCELLED, "Purchase cancelled."), null);
        } else if (paid) {
            listener.onIabPurchaseFinished(new InappService(0, "Purchase successful."), new InappPurchase(pendingSku));
        } else {
            listener.onIabPurchaseFinished(new InappService(UNPAID, "Purchase not paid."), null);
        }
        return true;
    }

    public void consumeAsync(InappPurchase purchase, ConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, consumeResult(purchase));
    }

    public void consumeAsync(List<InappPurchase> purchases, ConsumeMultiFinishedListener listener) {
        List<InappService> results = new ArrayList<>();
        for (InappPurchase purchase : purchases) results.add(consumeResult(purchase));
        listener.onConsumeMultiFinished(purchases, results);
    }

    private InappService consumeResult(InappPurchase purchase) {
        return paid ? new InappService(0, "Consumed " + purchase.getSku() + ".")
                : new InappService(UNPAID, "Item not owned: " + purchase.getSku() + ".");
    }

    public void dispose() {
        available = false;
    }
}
