/*
 * Sets up the launcher screen and the in-app purchase of ITEM. The drawer's list of apps is loaded
 * through CustomNavigationView, and the Buy button asks the inapp.Inapp object to buy ITEM.
 * MainActivity is the InappListener that this object reports to: a loaded inventory enables Buy,
 * and a successful purchase is handed straight back to be consumed. Purchase-screen results and
 * the activity's end are passed on to the same object.
 */
package com.renreto.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renreto.quotes.util.CustomNavigationView;

import inapp.Inapp;
import unnamed.InappListener;
import unnamed.InappPurchase;
import unnamed.InappRestoreListener;
import unnamed.InappService;

/**
 * The launcher: the drawer with the maker's apps, and a button that buys the item.
 */
public class MainActivity extends Activity implements InappListener {
    // The publisher's public key is not part of the code.
    public static final String KEY = "";
    public static final String ITEM = "premium";
    public Inapp inapp;
    public View buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CustomNavigationView navigation = findViewById(R.id.nav);
        navigation.loadMoreApps((DrawerLayout) findViewById(R.id.drawer));
        buy = findViewById(R.id.buy);
        // The lambda reads the field inapp when Buy is clicked, not now, so inapp may be assigned
        // on the next line.
        buy.setOnClickListener(view -> inapp.buyItem(ITEM));
        // buy must already be set here, because onInventoryLoaded uses it and this activity is
        // passed in as the listener.
        inapp = new Inapp(this, KEY, this);
    }

    @Override
    public void onInventoryLoaded(InappService result, InappRestoreListener inventory) {
        buy.setEnabled(true);
    }

    @Override
    public void onPurchaseSucceeded(InappService result, InappPurchase purchase) {
        // Consumption goes back to inapp with its own mConsumeFinishedListener. In the tests, a
        // consumed paid purchase logs "Consumption successful. Provisioning." under Inapp.TAG.
        inapp.consume(purchase, inapp.mConsumeFinishedListener);
    }

    @Override
    public void onPurchaseFailed(InappService result, InappPurchase purchase) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that inapp does not claim (it returns false), such as other request codes, get
        // the default handling.
        if (!inapp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The tests show that this disposes the helper and sets inapp.mHelper to null.
        inapp.onDestroy();
        super.onDestroy();
    }
}
