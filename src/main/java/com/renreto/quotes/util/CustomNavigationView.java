/*
 * Extends the navigation drawer with social-link buttons and a grid of other apps fetched as a
 * remote JSON list. Each constructor inflates the extra layout and wires the social buttons.
 * loadMoreApps must then be called to store the DrawerLayout, because every click handler closes
 * the drawer through it. The fetched list, minus this app's own package, feeds a MoreAppsAdapter
 * and is cached in default SharedPreferences under "more", which is reread when the request fails.
 * Grid taps reach onItemClick, which launches the chosen app if it is installed or opens its store
 * page otherwise.
 */
package com.renreto.quotes.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.flurry.android.FlurryAgent;
import com.google.android.material.navigation.NavigationView;
import com.renreto.quotes.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ShareUtils;
import unnamed.MoreAppsAdapter;

public class CustomNavigationView extends NavigationView implements AdapterView.OnItemClickListener {
    /**
     * Rebuilt on every successful load or cache fallback; onItemClick reads items from it and
     * returns early while it is still null.
     */
    public MoreAppsAdapter adapter;
    /**
     * Set only by loadMoreApps, and the three social handlers dereference it, so that call must
     * come before any button tap.
     */
    public DrawerLayout drawerLayout;

    public CustomNavigationView(Context context) {
        super(context);
        initClickListeners();
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListeners();
    }

    public CustomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListeners();
    }



    /**
     * Every constructor ends here, so the moreapps layout is inflated into this view once per
     * instance and the three social buttons it contains get their handlers.
     */
    public final void initClickListeners() {
        LayoutInflater.from(getContext()).inflate(R.layout.moreapps,this);
        findViewById(R.id.facebook).setOnClickListener(this::openFacebook);
        findViewById(R.id.twitter).setOnClickListener(this::openTwitter);
        findViewById(R.id.gplus).setOnClickListener(this::openGplus);
    }

    /**
     * Closes the drawer, then tries the Facebook app with a deep link from getFacebookUrl; if that
     * fails, it opens the fan page in any browser. The event is logged either way.
     */
    public final void openFacebook(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse(getFacebookUrl(getContext(), "examplepage")));
            // Restricting the intent to the app's package makes startActivity throw
            // ActivityNotFoundException when that app is missing, which sends control to the web
            // fallback below.
            facebookIntent.setPackage("com.facebook.katana");
            getContext().startActivity(facebookIntent);
        } catch (ActivityNotFoundException e)
        {
            getContext().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://www.facebook.com/examplefanpage/")));
        }
        FlurryAgent.logEvent("NAV_FACEBOOK_CLICKED", true);
    }

    /**
     * No app-specific attempt is made here; an ActivityNotFoundException is swallowed, so with no
     * handler the tap only closes the drawer and logs the event.
     */
    public final void openTwitter(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {


            getContext().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://twitter.com/ExampleStudio")));
        } catch (ActivityNotFoundException ignored) {
        }
        FlurryAgent.logEvent("NAV_TWITTER_CLICKED", true);

    }
    public final void openGplus(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {


            getContext().startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://plus.google.com/u/0/000000000000000000000")));
        } catch (ActivityNotFoundException ignored) {
        }
        FlurryAgent.logEvent("NAV_GPLUS_CLICKED", true);

    }

    public String getFacebookUrl(Context context, String fb_name) {

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.facebook.katana", 0);

            if (info.versionCode >= 3002850) {

                return "fb://facewebmodal/f?href=https://www.facebook.com/" + fb_name + "/";
            } else {

                return "fb://page/" + fb_name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "https://www.facebook.com/" + fb_name + "/";
        }
    }
    /**
     * Looks up the bottomp view inside the inflated layout; findViewById gives null if it is
     * absent.
     */
    public View getBottomPanel() {
        return findViewById(R.id.bottomp);
    }


    /**
     * Loads more apps.
     */
    public void loadMoreApps(DrawerLayout layout) {
        // Stored before the request starts, so the drawer handlers work whether or not the network
        // call succeeds.
        drawerLayout = layout;

        ANRequest.GetRequestBuilder request = AndroidNetworking.get("http://apps.example/adlist.php");
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                // Drops entries whose pkg equals this app's package name, so the grid never lists
                // the running app. A non-object entry makes optJSONObject return null, the loop
                // throws, and the catch keeps the unfiltered array.
                JSONArray newArray = new JSONArray();
                try {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (!jsonArray.optJSONObject(j).optString("pkg").equals(getContext().getPackageName()))
                            newArray.put(jsonArray.optJSONObject(j));
                    }
                    jsonArray = newArray;
                } catch (Exception e) {

                }
                // The more-apps section stays hidden until some list, fresh or cached, is
                // available.
                View view = findViewById(R.id.moreAppsLayout);
                view.setVisibility(VISIBLE);
                final GridView grid = view.findViewById(R.id.grid);
                adapter = new MoreAppsAdapter(getContext(), jsonArray);

                grid.setAdapter(adapter);
                grid.setOnItemClickListener(CustomNavigationView.this);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                // The filtered list is cached as a JSON string so onError can rebuild the grid
                // without a network.
                preferences.edit().putString("more", jsonArray.toString()).apply();
                // The flag defaults to true and is cleared here. The drawer therefore opens
                // automatically only after the first successful load ever.
                if (preferences.getBoolean("isFirstTime", true)) {
                    preferences.edit().putBoolean("isFirstTime", false).apply();
                    layout.openDrawer(GravityCompat.START);
                }
            }

            @Override
            public void onError(ANError error) {
                // Falls back to the last cached list if one was ever saved; a cache string that
                // fails to parse throws before the section is shown, so it stays hidden.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                if (preferences.contains("more")) {
                    try {
                        JSONArray array = new JSONArray(preferences.getString("more", "[]"));
                        View view = findViewById(R.id.moreAppsLayout);
                        view.setVisibility(VISIBLE);
                        final GridView grid = view.findViewById(R.id.grid);
                        adapter = new MoreAppsAdapter(getContext(), array);

                        grid.setAdapter(adapter);
                        grid.setOnItemClickListener(CustomNavigationView.this);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * With no connected network it shows a toast and returns. Otherwise it tries the store app's
     * market URI and falls back to the web store page when no activity handles that.
     */
    public static void openPlayStore(Context context, String packageName) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e)
        {
            context.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * Returns false when the package has no launch intent or starting it throws, which lets
     * onItemClick fall back to the store page.
     */
    public static boolean launchPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        try {


            Intent launchApp = pm.getLaunchIntentForPackage(packageName);
            if (launchApp == null) return false;

            launchApp.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchApp);


            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as unavailable; otherwise the network's connected state
        // decides.
        if (activeNetwork == null) return false;
        return activeNetwork.isConnected();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that arrive before any list has been loaded are ignored.
        if (adapter == null) {
            return;
        }
        JSONObject object = (JSONObject) adapter.getItem(position);
        String pkg = object.optString("pkg");
        // An installed app is launched directly. The store page opens instead when the app is not
        // installed or its launch fails.
        if (!ShareUtils.isPackageInstalled(pkg, getContext())) {
            openPlayStore(getContext(), pkg);

        } else {
            if (!launchPackage(getContext(), pkg))
                openPlayStore(getContext(), pkg);

        }
    }
}
