/*
 * Callbacks through which inapp.Inapp reports the loaded inventory and the success or failure of
 * each purchase, each with its result.
 */
package unnamed;

/**
 * Receives what inapp.Inapp reports of the inventory and of purchases.
 */
public interface InappListener {
    void onInventoryLoaded(InappService result, InappRestoreListener inventory);

    void onPurchaseSucceeded(InappService result, InappPurchase purchase);

    void onPurchaseFailed(InappService result, InappPurchase purchase);
}
