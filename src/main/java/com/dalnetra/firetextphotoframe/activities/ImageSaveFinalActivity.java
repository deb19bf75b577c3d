/*
 * Shows the finished image from ImageEditingActivity, lets the user share it, and shows a strip of
 * related app items and a full-screen interstitial ad. onCreate creates and loads the ad, wires
 * the views, then fills the strip. When online, the strip reuses AppState.appList or fetches it
 * through FrameLoader, whose onItemsLoaded callback shows it; when offline, it parses the stored
 * "exit_json" config. Each button calls onClick, which builds one ACTION_SEND intent from the
 * typed or default text and the saved image file, then sends it to a fixed app package or a
 * chooser, or leaves the screen. A ConnectivityReceiver is registered in onResume and unregistered
 * in onPause.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.data.AppState;
import com.dalnetra.firetextphotoframe.data.ConfigStore;
import com.dalnetra.firetextphotoframe.data.ConnectivityReceiver;
import com.dalnetra.firetextphotoframe.data.FrameItem;
import com.dalnetra.firetextphotoframe.data.FrameLoader;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSaveFinalActivity extends AppCompatActivity implements View.OnClickListener, FrameLoader.ItemsListener {

    private GridLayoutManager gridLayoutManager;
    private String shareText;
    private ImageView showImageView, whatsappButton, facebookButton, hikeButton, instagramButton, homeButton, backShareButton;
    private TextView moreButton;
    private FrameLoader frameLoader;
    private InterstitialAd interstitialAd;

    private ConfigStore configStore;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Replaced with a new adapter each time a list is displayed, by showList or showShuffledList.
     */
    private com.dalnetra.firetextphotoframe.adapter.ImageAdapter imageAdapter;
    private RecyclerView relatedRecyclerView;
    private int screenWidth;
    private CardView cardView;
    private EditText shareDetailEditText;

    /**
     * Makes the recycler visible and shows the items in the order given; showShuffledList does the
     * same but leaves visibility as it is.
     */
    private void showList(ArrayList<FrameItem> myList) {
        relatedRecyclerView.setVisibility(View.VISIBLE);
        imageAdapter = new com.dalnetra.firetextphotoframe.adapter.ImageAdapter(ImageSaveFinalActivity.this, myList);
        relatedRecyclerView.setAdapter(imageAdapter);
    }

    private void initViews() {

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        cardView = (CardView) findViewById(R.id.crd);
        // The card is half the screen wide and screen/1.7 high; on a 1080 px wide screen that is
        // 540 x 635, since the int cast truncates 635.29.
        cardView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, (int) (screenWidth / 1.7)));

        showImageView = (ImageView) findViewById(R.id.iv_Show_Image);
        showImageView.setImageBitmap(ImageEditingActivity.savedBitmap);

        shareDetailEditText = (EditText) findViewById(R.id.share_Detail);
        // Not focusable at first, so the text field does not take focus when the screen opens.
        shareDetailEditText.setFocusable(false);
        shareDetailEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shareDetailEditText.setFocusableInTouchMode(true);
                // Returning false lets normal touch handling run, so the same touch can focus the
                // field now that it accepts focus in touch mode.
                return false;
            }
        });

        relatedRecyclerView = (RecyclerView) findViewById(R.id.rvRelatedVideo);
        // Two spans with horizontal orientation lay the items out in two rows that scroll
        // sideways.
        gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false);
        relatedRecyclerView.setLayoutManager(gridLayoutManager);

        instagramButton = (ImageView) findViewById(R.id.iv_Instagram);
        facebookButton = (ImageView) findViewById(R.id.iv_Facebook);
        hikeButton = (ImageView) findViewById(R.id.iv_Hike);
        whatsappButton = (ImageView) findViewById(R.id.iv_Whatsapp);
        moreButton = (TextView) findViewById(R.id.tv_more);

        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        hikeButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        backShareButton = (ImageView) findViewById(R.id.iv_Back_Share);
        backShareButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.iv_Home);
        homeButton.setOnClickListener(this);

    }

    private void loadNativeAd() {
        // Passing this as the listener routes the fetched items to onItemsLoaded below.
        frameLoader.loadAppList(this, AppState.appListSource);

    }

    private void loadRelatedFromJson() {
        String jsonData = configStore.getString("exit_json");
        // A missing or empty config value leaves the strip untouched.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // A malformed string or a missing "data" key throws JSONException, which is caught
                // below, and nothing is shown; an empty array is skipped.
                JSONArray jArray = jsonObject.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<FrameItem> arrayList = frameLoader.parseItems(jArray);
                    showShuffledList(arrayList);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private InterstitialAd createInterstitial() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        // onAdClosed() starts another load so an ad can be ready for the next show. onAdLoaded() and
        // onAdOpened() do nothing.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAdLoad();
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

    private void requestAdLoad() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Needs interstitialAd to be set, so onCreate calls createInterstitial first.
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialIfReady() {
        // If no ad has loaded yet, nothing is shown and the caller goes on at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();
        }
    }
    @Override
    public void onItemsLoaded(ArrayList<FrameItem> newItems) {
        // A null or empty result is ignored, so whatever the strip already shows stays.
        if (newItems != null && newItems.size() > 0) {
            // Stored in shared AppState so later visits reuse the list through loadContent instead
            // of fetching again.
            AppState.appList = newItems;
            showList(AppState.appList);
        }
    }

    @Override
    public void onItemsUpdated(ArrayList<FrameItem> newItems) {

    }

    public void showShuffledList(ArrayList<FrameItem> arrayList) {
        // Shuffles the given list in place, so passing AppState.appList reorders the shared list
        // seen by other screens too.
        Collections.shuffle(arrayList);
        imageAdapter = new com.dalnetra.firetextphotoframe.adapter.ImageAdapter(ImageSaveFinalActivity.this, arrayList);
        relatedRecyclerView.setAdapter(imageAdapter);
    }

    public void loadContent() {
        // Online with a cached list shows it shuffled, online without one fetches it, and offline
        // falls back to the stored config.
        if (AppState.isOnline(this)) {
            if (AppState.appList.size() > 0) {
                showShuffledList(AppState.appList);
            } else {
                loadNativeAd();
            }
        } else {

            loadRelatedFromJson();
        }
    }

    /**
     * With an empty body the system back key does nothing, so the screen is left only through the
     * back and home buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {

        // An empty field gives default text; for an appName of "Frames" it becomes "Frames Create
        // By : " followed by ImageUtils.storeUrl.
        if (shareDetailEditText.getText().toString().equals("")) {

            shareText = ImageUtils.appName + " Create By : " + ImageUtils.storeUrl;
        } else {
            shareText = shareDetailEditText.getText().toString();
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // Reads the static path left by ImageEditingActivity; it must be set before this screen is
        // used, or new File throws on null.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImagePath)));

        switch (v.getId()) {

            case R.id.iv_Whatsapp:
                // Each per-app case pins the intent to one package; if that app is absent,
                // startActivity throws ActivityNotFoundException, which is caught here and
                // reported with a toast.
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);

                } catch (Exception ex) {
                    Toast.makeText(ImageSaveFinalActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();

                }
                break;


            case R.id.iv_Facebook:
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);

                } catch (Exception ex) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_Instagram:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);

                } catch (Exception ex) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_Hike:
                try {
                    shareIntent.setPackage("com.bsb.hike");
                    startActivity(shareIntent);

                } catch (Exception ex) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.tv_more:


                // The chooser lists every app that accepts an image share, so no package check is
                // needed here.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));


                break;


            case R.id.iv_Back_Share:
                // The ad is shown only if loaded, then this screen closes.
                showInterstitialIfReady();
                finish();

                break;

            case R.id.iv_Home:
                Intent homeIntent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so MainActivity starts as its only
                // activity; "ToHome" tells it the user came back from here.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeIntent.putExtra("ToHome", true);
                startActivity(homeIntent);
                showInterstitialIfReady();
                finish();

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_final);

        frameLoader = new FrameLoader();
        configStore = ConfigStore.getInstance(this);
        // The ad object must exist before requestAdLoad, and initViews must run before loadContent
        // because loadContent uses relatedRecyclerView.
        interstitialAd = createInterstitial();
        requestAdLoad();
        initViews();
        loadContent();
        // Allow sharing file:// URIs on API 24+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is static, so it is looked up by name and invoked with a null target;
                // any failure is printed and startup continues.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, keeping each registration paired.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so the field always holds the one that onPause
        // will unregister.
        connectivityReceiver = new ConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


}
