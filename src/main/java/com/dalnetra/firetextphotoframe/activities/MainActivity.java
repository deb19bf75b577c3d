/*
 * Runs the home screen: it sets up ads from two networks, sends a one-time config request, shows a
 * two-row strip of app items, asks for runtime permissions, and routes taps to the frame list,
 * saved creations, a store link or a popup menu. onCreate runs in a fixed order: AdColony setup,
 * loader and config store, the one-time request, view lookup, recycler setup, content loading,
 * then the permission request. When online, items arrive through the FrameLoader callbacks
 * onItemsLoaded and onItemsUpdated, which store them in shared AppState lists; when offline, they
 * come from the stored "splash1_json" config. The interstitial is created only on the online path
 * and shown after navigation, while the AdColony ad is requested in onResume and kept by its
 * listener until the user taps it. Permission results return by request code: 1 and 5 for
 * READ_EXTERNAL_STORAGE alone, and 101 for the batch from requestStoragePermissions.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.data.AppState;
import com.dalnetra.firetextphotoframe.data.ConfigStore;
import com.dalnetra.firetextphotoframe.data.ConnectivityReceiver;
import com.dalnetra.firetextphotoframe.data.FrameItem;
import com.dalnetra.firetextphotoframe.data.FrameLoader;
import com.dalnetra.firetextphotoframe.task.ConfigFetchTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, FrameLoader.ItemsListener {
    /**
     * Static and assigned in sendInitialRequest, which opens the app's private preferences file
     * named after the package.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    LinearLayout moreLayout;
    ImageView menuButton;
    /**
     * Holds the "gm" preference: "" before the first launch, "0" while the config request is
     * pending, "1" once it has been sent.
     */
    String gmFlag;
    private LinearLayout startLayout, myCreationLayout;
    private InterstitialAd interstitialAd;
    private ConnectivityReceiver connectivityReceiver;
    private com.dalnetra.firetextphotoframe.adapter.ImageAdapter frameAdapter;
    private FrameLoader frameLoader;
    private RecyclerView appListRecyclerView;
    private LinearLayout bannerContainer, nativeAdContainer;
    private ConfigStore configStore;

    private int launchState = 0;
    /**
     * Null until the AdColony listener delivers an ad; onResume and showAdColonyAd read it.
     */
    private AdColonyInterstitial adColonyAd;
    private com.adcolony.sdk.AdColonyInterstitialListener adColonyListener;
    private com.adcolony.sdk.AdColonyAdOptions adColonyOptions;
    private final String adColonyTag = "AdColony";


    /**
     * The same listener receives both buttons, so it must branch on the which argument.
     */
    private void showConfirmDialog(String desc, DialogInterface.OnClickListener dialogListener) {
        new AlertDialog.Builder(this)
                .setMessage(desc)
                .setPositiveButton("OK", dialogListener)
                .setNegativeButton("Cancel", dialogListener)
                .create()
                .show();
    }

    // Runs the config request once, tracked by the "gm" preference flag
    private void sendInitialRequest(String updatedJson) {
        // Trace: on a first launch "gm" is "" and becomes "0"; if online, the task runs with the
        // given string and "gm" becomes "1", so later launches skip it. If offline, "gm" stays "0"
        // and the next online launch sends the request.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (launchState == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the read on the next line already sees "0".
            editor.commit();
            gmFlag = prefs.getString("gm", "");

        }
        if (AppState.isOnline(this)) {
            try {
                if (gmFlag.equals("0")) {
                    ConfigFetchTask configFetchTask = new ConfigFetchTask(getApplicationContext());
                    configFetchTask.execute(updatedJson);
                    prefsEditor = prefs.edit();
                    // Written as soon as execute returns, whatever the task later does; if execute
                    // throws, the catch skips this and "gm" stays "0" for a retry.
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Makes the strip visible and replaces the adapter, so the given list, even an empty one,
     * becomes what is displayed.
     */
    private void showApps(ArrayList<FrameItem> appList) {
        appListRecyclerView.setVisibility(View.VISIBLE);
        frameAdapter = new com.dalnetra.firetextphotoframe.adapter.ImageAdapter(this, appList);
        appListRecyclerView.setAdapter(frameAdapter);
    }

    private void findViews() {
        bannerContainer = (LinearLayout) findViewById(R.id.banner);
        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        appListRecyclerView = (RecyclerView) findViewById(R.id.rvApplist);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);

        startLayout = (LinearLayout) findViewById(R.id.llStart);
        myCreationLayout = (LinearLayout) findViewById(R.id.llMyCreation);

        startLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);

        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        moreLayout.setOnClickListener(this);
    }

    private void setupRecycler() {
        appListRecyclerView.setHasFixedSize(true);
        // Two spans with horizontal orientation give two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        appListRecyclerView.setLayoutManager(layoutManager);
    }

    private void shareApp() {
        // Decodes the banner resource and writes it as image.png in the external cache,
        // overwriting the file on each share; PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.banner);
        File file = new File(this.getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Any decode or write failure is rethrown unchecked and is not handled here, so the
            // share intent is never started.
            throw new RuntimeException(e);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The share text is the store page URL built from this app's package name.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    private void loadAppListAds() {
        // Results come back through this activity's ItemsListener callbacks.
        frameLoader.loadAppList(this, AppState.appListSource);
    }

    private void loadNativeAds() {
        frameLoader.loadExtraAppList(this, AppState.extraAppListSource);
    }

    private void loadSplashJson() {
        String splash1json = configStore.getString("splash1_json");
        // Offline source: a missing or empty config value leaves links and strip unchanged.
        if (!TextUtils.isEmpty(splash1json)) {
            try {
                JSONObject jsonObject = new JSONObject(splash1json);
                // optString returns "" for a missing key, so each link is replaced only when the
                // config gives a non-empty value.
                if ((jsonObject.optString("ac_link") != null) && !TextUtils.isEmpty(jsonObject.optString("ac_link")))
                    AppState.moreAppsLink = jsonObject.optString("ac_link");
                if ((jsonObject.optString("privacy_link") != null) && !TextUtils.isEmpty(jsonObject.optString("privacy_link")))
                    AppState.privacyLink = jsonObject.optString("privacy_link");
                // The links are set before this call, so a config that has links but no "data"
                // still updates them; the missing array throws and is caught below.
                JSONArray jArray = jsonObject.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<FrameItem> arrayList = frameLoader.parseItems(jArray);
                    showApps(arrayList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean requestStoragePermissions() {
        // Checks five permissions, puts any that are not granted into one request with code 101,
        // and returns true only when none are missing; the answer arrives in
        // onRequestPermissionsResult.
        int readContactsCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS);
        int writeStorageCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorageCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeContactsCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_CONTACTS);
        int cameraCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStorageCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readContactsCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (readStorageCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writeContactsCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (cameraCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }

    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        // onAdClosed() loads a new ad after each one. onAdLoaded() and onAdOpened() do nothing.
        interstitial.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                loadInterstitialAd();

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitial;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
        }
    }

    public void openPlayStore(String appPackageName) {
        Uri uri = Uri.parse(appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onItemsLoaded(ArrayList<FrameItem> newItems) {
        // A non-empty result replaces the shared list; a null or empty one clears it to a new
        // empty list, which also empties the strip.
        if (newItems != null && newItems.size() > 0) {
            AppState.appList = newItems;
            showApps(newItems);
        } else {
            AppState.appList = new ArrayList<>();
            showApps(AppState.appList);
        }
    }

    @Override
    public void onItemsUpdated(ArrayList<FrameItem> newItems) {
        // Only stored in AppState; this screen does not display the extra list.
        if (newItems != null && newItems.size() > 0) {
            AppState.extraAppList = newItems;
        } else {
            AppState.extraAppList = new ArrayList<>();
        }

    }

    public void loadContent() {
        if (AppState.isOnline(this)) {
            bannerContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The interstitial is created only on this path, so offline it stays null, which is
            // why showInterstitialAd checks for null.
            interstitialAd = createInterstitial();
            loadInterstitialAd();
            // The extra list is fetched only when the cached one is empty.
            if (AppState.extraAppList.size() <= 0) {
                loadNativeAds();
            }
            // A cached list is shown at once, and the fetch below refreshes it when onItemsLoaded
            // replaces the strip.
            if (AppState.appList.size() > 0) {
                showApps(AppState.appList);
            }
            loadAppListAds();
        } else {
            // Offline: items and links come from the stored config, and the native ad container is
            // hidden.
            loadSplashJson();

            bannerContainer.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    public void initAdColony() {
        // Configures the SDK and builds the shared options and listener; no ad is requested here,
        // and onResume makes the first request.
        String userId = "unique_user_id";
        com.adcolony.sdk.AdColonyAppOptions userOptions = new com.adcolony.sdk.AdColonyAppOptions().setUserID(userId);
        com.adcolony.sdk.AdColony.configure(this, userOptions, getResources().getString(R.string.APP_ID),
                getResources().getString(R.string.ZONE_ID));

        AdColonyUserMetadata globalUserMetadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");

        adColonyOptions = new com.adcolony.sdk.AdColonyAdOptions()
                .setUserMetadata(globalUserMetadata);

        // The same listener serves the onResume request and the refill in onExpiring.
        adColonyListener = new com.adcolony.sdk.AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // onRequestFilled() keeps the delivered ad so showAdColonyAd can show it.
                adColonyAd = ad;
                Log.d(adColonyTag, "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(adColonyTag, "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(adColonyTag, "onOpened");
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // onExpiring() requests a replacement in the same zone with the same options.
                com.adcolony.sdk.AdColony.requestInterstitial(getResources().getString(R.string.ZONE_ID), this, adColonyOptions);
                Log.d(adColonyTag, "onExpiring");
            }
        };

    }

    public void showAdColonyAd() {
        // Does nothing until an ad has been filled.
        if (adColonyAd != null) {
            adColonyAd.show();
        }
    }


    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK clears the current task, so BackActivity becomes its only
        // activity and this screen is closed with it.
        Intent homeIntent = new Intent(this, BackActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                showPopup(v);
                break;

            case R.id.llStart:
                // The next screen starts first, then the interstitial is shown if one is loaded.
                Intent frameListIntent = new Intent(MainActivity.this, FrameList.class);
                startActivity(frameListIntent);
                showInterstitialAd();
                break;

            case R.id.llMyCreation:
                Intent myCreationIntent = new Intent(MainActivity.this, MyCreation.class);
                startActivity(myCreationIntent);
                showAdColonyAd();
                break;

            case R.id.llMore:
                // The same toast is shown when offline and when no link has been configured yet.
                if (AppState.isOnline(this) && (AppState.moreAppsLink != null)) {
                    openPlayStore(AppState.moreAppsLink);
                } else {
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AdColony is configured before onResume issues its first request, and configStore must
        // exist before loadContent reads the offline config.
        initAdColony();
        frameLoader = new FrameLoader();
        configStore = ConfigStore.getInstance(this);
        // The app name string is what is passed to the config task.
        sendInitialRequest(getResources().getString(R.string.app_name));
        // Views must be found before setupRecycler and loadContent, which use them.
        findViews();
        setupRecycler();
        loadContent();
        // The return value is ignored here; the result is handled in onRequestPermissionsResult
        // with code 101.
        requestStoragePermissions();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, keeping each registration paired.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from the share menu item. On grant the share runs; on denial
            // READ_EXTERNAL_STORAGE is requested again while the prompt can still be shown (after
            // "never ask again" a request is denied at once, and asking again would loop). An
            // empty grantResults means the request was cancelled and nothing follows.
            case 1:
                if (grantResults.length == 0) {
                    break;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareApp();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
                break;

            // Code 5 requests READ_EXTERNAL_STORAGE again on denial, as code 1 does, and does
            // nothing on grant.
            case 5:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                }
                break;

            case 101: {
                // Unrequested permissions default to granted; for example, if only CAMERA was
                // requested and denied, the map holds CAMERA as denied and the other four as
                // granted, so the else branch runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Relies on permissions and grantResults being the same length, as the
                    // platform delivers them; an empty grantResults is skipped as a cancelled
                    // request.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        Log.d("MainActivity", "sms & location services permission granted");
                    } else {
                        Log.d("MainActivity", "Some permissions are not granted ask again ");
                        // Explain and ask again while a rationale may still be shown
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            showConfirmDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Re-requests whatever is still missing with code 101,
                                            // which brings control back here, so the cycle can
                                            // repeat.
                                            requestStoragePermissions();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:

                                            break;

                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new ConnectivityReceiver(this);
        // A new receiver is made on each resume, so onPause always unregisters the current one.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // A new AdColony request is made when no ad is held or the held one has expired.
        if (adColonyAd == null || adColonyAd.isExpired()) {
            // The result arrives in adColonyListener, which stores a filled ad for showAdColonyAd.
            com.adcolony.sdk.AdColony.requestInterstitial(getResources().getString(R.string.ZONE_ID), adColonyListener, adColonyOptions);
        }

    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        // The menu items come from R.menu.main_menu, and their ids are matched in the click
        // listener below.
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        try {
            Class<?> classPopupMenu = Class.forName(popup.getClass().getName());
            Field fieldpopup = classPopupMenu.getDeclaredField("mPopup");
            fieldpopup.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);

                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:
                        // Opens the store page for this app's own package through openPlayStore.
                        openPlayStore("market://details?id=" + getPackageName());


                        break;

                    case R.id.share:
                        // From API 23, READ_EXTERNAL_STORAGE must be granted at runtime; a missing
                        // grant is requested with code 1, and case 1 of onRequestPermissionsResult
                        // shares once it is granted. Below API 23, permissions are granted at
                        // install, so the share runs directly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareApp();
                            } else {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                                }

                            }
                        } else {
                            shareApp();


                        }


                        break;

                    case R.id.more:
                        if (AppState.isOnline(MainActivity.this) && (AppState.moreAppsLink != null)) {
                            openPlayStore(AppState.moreAppsLink);
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case R.id.policy:
                        // WebActivity is opened only when online and a privacy link has been set
                        // from the config.
                        if (AppState.isOnline(MainActivity.this) && (AppState.privacyLink != null)) {
                            Intent webIntent = new Intent(MainActivity.this, WebActivity.class);
                            startActivity(webIntent);
                        } else {
                            Toast.makeText(MainActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
                // Returning true marks every tap as handled, including ids that match no case.
                return true;
            }
        });

        popup.show();


    }
}
