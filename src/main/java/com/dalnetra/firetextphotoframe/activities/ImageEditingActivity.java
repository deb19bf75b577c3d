/*
 * Runs the photo-frame editor screen. The user picks a gallery photo that sits with a frame
 * drawable, layers image and text stickers, a preset color effect and a brightness offset on it,
 * and saves a capture of the main layout as a JPEG. The text, sticker, brightness, effect and save
 * buttons act only once hasImage is true, which only loadSelectedImage sets. Three tool panels are
 * toggled by clicks, and each panel's visibility is tracked in its own hidden flag. Placed
 * stickers live both as children of stickerContainer and in placedStickers, and editStateListener
 * turns off the edit mode of the active image and text sticker. Permission prompts and child
 * screens report back by request code: 2 for the gallery, 4 for camera with storage, 5 for read
 * storage, 6 for saving and 7 for added text.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnetra.firetextphotoframe.EditStateListener;
import com.dalnetra.firetextphotoframe.R;
import com.dalnetra.firetextphotoframe.adapters.StickerListAdapter;
import com.dalnetra.firetextphotoframe.adapters.ThemeListAdapter;
import com.dalnetra.firetextphotoframe.listeners.ImageTouchListener;
import com.dalnetra.firetextphotoframe.models.ThemeItem;
import com.dalnetra.firetextphotoframe.utility.HorizontalListView;
import com.dalnetra.firetextphotoframe.utility.ImageUtils;
import com.dalnetra.firetextphotoframe.views.StickerView;
import com.dalnetra.firetextphotoframe.views.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener. onClick dispatches on the view id of each tool button that
 * initViews registers.
 */
public class ImageEditingActivity extends AppCompatActivity
implements View.OnClickListener {
    /**
     * Root layout that captureView draws when saving, so whatever it contains at that moment ends
     * up in the saved JPEG.
     */
    private RelativeLayout mainLayout;
    /**
     * Becomes true only in loadSelectedImage. Until then the text, sticker, brightness, effect and
     * save buttons just show a toast.
     */
    private Boolean hasImage;
    /**
     * Parent of every placed image and text sticker. Each sticker's delete callback removes it
     * from here and from placedStickers together.
     */
    FrameLayout stickerContainer;
    private HorizontalListView stickerList;
    private LinearLayout effectPanel;
    private HorizontalListView effectList;
    Bundle intentExtras;
    ImageView photoView;
    ImageView frameView;
    private String selectedImagePath;
    /**
     * Drawable ids in grid order. Tapping position i in the sticker list adds a sticker drawn from
     * entry i, so this order is what the user sees.
     */
    ArrayList<Integer> stickerResIds;
    /**
     * Nineteen identical thumbnails. Their positions 0 to 18 pick the effect in the theme click
     * switch, so the count and the switch cases must change together.
     */
    ArrayList<ThemeItem> themeItems;
    /**
     * Every placed image and text sticker, in insertion order. onTop moves an entry to the end and
     * delete removes it, but neither reorders the container's children.
     */
    private ArrayList<View> placedStickers;
    /**
     * The text sticker last put in edit mode. It is null until the first text is added, and it
     * stays referenced after clearEditState turns its edit mode off.
     */
    private TextStickerView activeTextSticker;
    /**
     * The image sticker last put in edit mode. It is null until the first sticker is picked, and
     * it keeps its reference after the sticker is deleted or edit mode is cleared.
     */
    private StickerView activeImageSticker;
    private StickerListAdapter stickerAdapter;
    ImageView galleryButton;
    ImageView effectButton;
    ImageView brightnessButton;
    ImageView stickerButton;
    ImageView textButton;
    ImageView backButton;
    ImageView saveButton;
    private SeekBar brightnessSeekBar;
    // 4x5 color matrix; entries 4, 9 and 14 hold the brightness offset
    public float[] colorMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * Drawable id read from the FrmID extra in onCreate. initViews sets it on frameView, so
     * onCreate must read it before calling initViews.
     */
    private int frameResId;
    private ThemeListAdapter themeAdapter;
    private InterstitialAd interstitialAd;
    /**
     * Written on each sticker pick and used only to set that new sticker's image.
     */
    private int selectedStickerResId;
    /**
     * These three flags track whether each panel is hidden. Each toggle in onClick flips its own
     * flag and sets the other two to true, because it hides their panels.
     */
    private Boolean effectPanelHidden = true;
    private Boolean brightnessPanelHidden = true;
    private Boolean stickerPanelHidden = true;
    /**
     * Static, so the last capture can be reached by class name after this activity moves on. Each
     * save replaces it.
     */
    public static Bitmap savedBitmap;
    /**
     * Absolute path of the last JPEG. It is set before the write is tried, so it holds the new
     * path even when that write fails.
     */
    public static String savedImagePath;
    /**
     * Set only by the listener's onRequestFilled. onResume requests a new one while this is null
     * or expired.
     */
    private AdColonyInterstitial adColonyAd;
    private AdColonyInterstitialListener adColonyListener;
    private AdColonyAdOptions adColonyOptions;
    private final String adColonyTag = "AdColony";
    /**
     * Shared by the frame's touch listener, the photo's ImageTouchListener, the tool buttons, the
     * save button and onResume. It only turns edit mode off and keeps both sticker references.
     */
    EditStateListener editStateListener = new EditStateListener(){

        @Override
        public void clearEditState() {
            // Either sticker may still be null, before the first sticker or text is added, so each
            // one is checked separately.
            if (ImageEditingActivity.this.activeImageSticker != null) {
                ImageEditingActivity.this.activeImageSticker.setInEdit(false);
            }
            if (ImageEditingActivity.this.activeTextSticker != null) {
                ImageEditingActivity.this.activeTextSticker.setInEdit(false);
            }
        }
    };

    /**
     * hasImage is a Boolean that is later unboxed, so it must not be left null.
     */
    public ImageEditingActivity() {
        this.hasImage = false;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under the external storage root, in a folder named
     * by ImageUtils.appTag. It also records the path in the static savedImagePath. Any exception
     * is printed and false is returned, so the caller can tell that the save failed.
     */
    private boolean saveBitmapToFile(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File storageDir = Environment.getExternalStorageDirectory();
        File folder = new File(storageDir.getAbsolutePath() + "/" + ImageUtils.appTag);
        // mkdirs returns false when the folder already exists, so its result is not checked. A
        // folder that truly can't be made makes the FileOutputStream below throw, and the method
        // then returns false.
        folder.mkdirs();
        // The name comes from the current local time, to the second. Two saves in the same second
        // get the same name, and the second write replaces the first file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File imageFile = new File(folder, fileName);
        imageFile.renameTo(imageFile);
        String fileUri = "file://" + storageDir.getAbsolutePath() + "/" + ImageUtils.appTag + "/" + fileName;
        ImageEditingActivity.savedImagePath = storageDir.getAbsolutePath() + "/" + ImageUtils.appTag + "/" + fileName;
        Log.d("cache uri=", fileUri);
        // try-with-resources closes the stream even when compress or flush throws. The exception
        // is then caught below and turned into a false return.
        try (OutputStream stream = new FileOutputStream(imageFile)) {
            // Quality 100 is the highest JPEG setting. JPEG keeps no alpha channel, so transparent
            // areas of the capture are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // The scan is started once the stream above has written the file.
        MediaScannerConnection.scanFile(this, new String[]{ImageEditingActivity.savedImagePath}, null, new MediaScannerConnection.OnScanCompletedListener(){

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
        return true;
    }

    /**
     * Turns the value into one RGB offset by subtracting 255, writes it into the three color
     * offset entries and installs a fresh filter; the alpha row is left alone. The seek bar passes
     * progress + 100, so progress 155 gives offset 0 (unchanged), progress 0 gives -155 (darker)
     * and progress 255 gives +100. The shared matrix is reused, so each call replaces the previous
     * offset rather than adding to it. setColorFilter replaces whatever color filter the view held
     * before.
     */
    private void applyBrightness(ImageView imageView, int value) {
        value = value - 255;
        this.colorMatrix[4] = value;
        this.colorMatrix[9] = value;
        this.colorMatrix[14] = value;
        imageView.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
    }

    /**
     * Ends edit mode on the previous text sticker before promoting the new one, so this path
     * leaves only one text sticker in edit. The argument must be non-null, because it is
     * dereferenced at once.
     */
    private void setActiveTextSticker(TextStickerView textSticker) {
        if (this.activeTextSticker != null) {
            this.activeTextSticker.setInEdit(false);
        }
        this.activeTextSticker = textSticker;
        this.activeTextSticker.setInEdit(true);
    }

    /**
     * Same hand-over as for text stickers: the previous image sticker leaves edit mode and the
     * given one, which must be non-null, enters it.
     */
    private void setActiveImageSticker(StickerView sticker) {
        if (this.activeImageSticker != null) {
            this.activeImageSticker.setInEdit(false);
        }
        this.activeImageSticker = sticker;
        this.activeImageSticker.setInEdit(true);
    }

    /**
     * Both buttons get the same listener, which tells them apart by its which argument.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", onClickListener).create().show();
    }

    /**
     * Looks up every view and wires its listeners. initThemePanel runs after effectList is found,
     * because it sets that list's adapter and click handler. frameView's drawable needs
     * frameResId, which onCreate has already read.
     */
    private void initViews() {
        this.placedStickers = new ArrayList<>();
        this.effectPanel = (LinearLayout)this.findViewById(R.id.ll_effect_list);
        // INVISIBLE keeps the panel's space until a toggle sets it to GONE.
        this.effectPanel.setVisibility(View.INVISIBLE);
        this.galleryButton = (ImageView)this.findViewById(R.id.iv_gallery);
        this.galleryButton.setOnClickListener(this);
        this.effectButton = (ImageView)this.findViewById(R.id.iv_effect);
        this.effectButton.setOnClickListener(this);
        this.brightnessButton = (ImageView)this.findViewById(R.id.iv_brightness);
        this.brightnessButton.setOnClickListener(this);
        this.stickerButton = (ImageView)this.findViewById(R.id.iv_sticker);
        this.stickerButton.setOnClickListener(this);
        this.textButton = (ImageView)this.findViewById(R.id.iv_text);
        this.textButton.setOnClickListener(this);
        this.mainLayout = (RelativeLayout)this.findViewById(R.id.main_frm);
        this.effectList = (HorizontalListView)this.findViewById(R.id.hvEffect);
        this.stickerContainer = (FrameLayout)this.findViewById(R.id.fl_Sticker);
        this.initStickerPanel();
        this.initThemePanel();
        this.photoView = (ImageView)this.findViewById(R.id.iv_img);
        // The touch listener is bound to the shared edit-state listener. loadSelectedImage
        // installs a fresh one after each pick.
        this.photoView.setOnTouchListener(new ImageTouchListener(this.editStateListener));
        this.frameView = (ImageView)this.findViewById(R.id.iv_frm);
        // frameResId must hold a valid drawable id here, or the resource lookup throws.
        this.frameView.setImageDrawable(this.getResources().getDrawable(this.frameResId));
        this.frameView.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageEditingActivity.this.editStateListener.clearEditState();
                return false;
            }
        });
        this.backButton = (ImageView)this.findViewById(R.id.iv_back_Edit);
        this.backButton.setOnClickListener(this);
        this.saveButton = (ImageView)this.findViewById(R.id.ivSave);
        this.saveButton.setOnClickListener(this);
        this.brightnessSeekBar = (SeekBar)this.findViewById(R.id.seek_brightness);
        // Starts hidden, matching brightnessPanelHidden's initial true.
        this.brightnessSeekBar.setVisibility(View.GONE);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds 100 before applyBrightness subtracts 255, so the effective RGB offset is
                // progress minus 155.
                ImageEditingActivity.this.applyBrightness(ImageEditingActivity.this.photoView, progress + 100);
                ImageEditingActivity.this.brightnessSeekBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * loadStickerResources must run first, because both the adapter and the click handler read
     * stickerResIds by position.
     */
    private void initStickerPanel() {
        this.loadStickerResources();
        this.stickerList = (HorizontalListView)this.findViewById(R.id.grid_Sticker);
        this.stickerAdapter = new StickerListAdapter(this, this.stickerResIds);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap makes a new StickerView. Earlier stickers stay in the container and in
                // placedStickers.
                final StickerView sticker = new StickerView(ImageEditingActivity.this);
                ImageEditingActivity.this.selectedStickerResId = ImageEditingActivity.this.stickerResIds.get(position);
                sticker.setImageResource(ImageEditingActivity.this.selectedStickerResId);
                sticker.setOperationListener(new StickerView.OperationListener(){

                    @Override
                    public void onDeleteClick() {
                        // The final local sticker is captured, so delete removes exactly this
                        // sticker from both the list and the container.
                        ImageEditingActivity.this.placedStickers.remove(sticker);
                        ImageEditingActivity.this.stickerContainer.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView editedSticker) {
                        // activeImageSticker is non-null here, because every added sticker is made
                        // active when it is added, before its callbacks can fire.
                        ImageEditingActivity.this.activeImageSticker.setInEdit(false);
                        ImageEditingActivity.this.activeImageSticker = editedSticker;
                        ImageEditingActivity.this.activeImageSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView topSticker) {
                        // Moves the sticker to the end of placedStickers. For example, with [A, B,
                        // C] and A raised, index 0 is not 2, so A is removed to give [B, C] and
                        // then added back at index 2 to give [B, C, A]. A sticker that is already
                        // last is left where it is.
                        int index = ImageEditingActivity.this.placedStickers.indexOf(topSticker);
                        if (index != ImageEditingActivity.this.placedStickers.size() - 1) {
                            View removed = ImageEditingActivity.this.placedStickers.remove(index);
                            ImageEditingActivity.this.placedStickers.add(ImageEditingActivity.this.placedStickers.size(), removed);
                        }
                    }
                });
                // addView with these params replaces the 200x200 params set on the next line, so
                // the sticker is added to fill the container, centred.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                ImageEditingActivity.this.stickerContainer.addView(sticker, params);
                // Kept in step with the container so that onTop and delete can find it.
                ImageEditingActivity.this.placedStickers.add(sticker);
                // Makes the new sticker the one in edit, ending edit mode on the previous image
                // sticker.
                ImageEditingActivity.this.setActiveImageSticker(sticker);
                // Picking a sticker closes the list and sets its flag, so the next tap on the
                // sticker button opens the list again.
                ImageEditingActivity.this.stickerList.setVisibility(View.GONE);
                ImageEditingActivity.this.stickerPanelHidden = true;
            }

        });
    }

    /**
     * Rebuilds stickerResIds on each call with 20 ids. Their order fixes which drawable each grid
     * position adds.
     */
    private void loadStickerResources() {
        this.stickerResIds = new ArrayList<>();
        this.stickerResIds.add(R.mipmap.s1);
        this.stickerResIds.add(R.mipmap.s2);
        this.stickerResIds.add(R.mipmap.s3);
        this.stickerResIds.add(R.mipmap.s4);
        this.stickerResIds.add(R.mipmap.s5);
        this.stickerResIds.add(R.mipmap.s6);
        this.stickerResIds.add(R.mipmap.s7);
        this.stickerResIds.add(R.mipmap.s9);
        this.stickerResIds.add(R.mipmap.s8);
        this.stickerResIds.add(R.mipmap.s10);
        this.stickerResIds.add(R.mipmap.s11);
        this.stickerResIds.add(R.mipmap.s12);
        this.stickerResIds.add(R.mipmap.s13);
        this.stickerResIds.add(R.mipmap.s14);
        this.stickerResIds.add(R.mipmap.s15);
        this.stickerResIds.add(R.mipmap.s16);
        this.stickerResIds.add(R.mipmap.s17);
        this.stickerResIds.add(R.mipmap.s18);
        this.stickerResIds.add(R.mipmap.s19);
        this.stickerResIds.add(R.mipmap.s20);
    }

    /**
     * Builds 19 items that share one thumbnail, one for each effect position 0 to 18 in
     * initThemePanel's switch.
     */
    private void loadThemeItems() {
        this.themeItems = new ArrayList<>();
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
        this.themeItems.add(new ThemeItem(R.mipmap.theme_thumb));
    }

    /**
     * Sets the adapter and the click handler. A tap marks its position as selected, redraws the
     * list and then runs the matching EffectFilters method on photoView.
     */
    private void initThemePanel() {
        this.loadThemeItems();
        this.themeAdapter = new ThemeListAdapter(this, this.themeItems);
        this.effectList.setAdapter(this.themeAdapter);
        this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The selection is updated before the switch, so a position with no effect case
                // would still show as selected.
                ImageEditingActivity.this.themeAdapter.setSelectedPosition(position);
                ImageEditingActivity.this.themeAdapter.notifyDataSetChanged();
                // Positions 0 to 17 each return after their own effect. Position 18 falls out of
                // the switch to the call after it, and any other position returns without applying
                // anything.
                switch (position) {
                    default: {
                        return;
                    }
                    case 0: {
                        EffectFilters.applyEffect0(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 1: {
                        EffectFilters.applyEffect1(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 2: {
                        EffectFilters.applyEffect2(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 3: {
                        EffectFilters.applyEffect3(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 4: {
                        EffectFilters.applyEffect4(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 5: {
                        EffectFilters.applyEffect5(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 6: {
                        EffectFilters.applyEffect6(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 7: {
                        EffectFilters.applyEffect7(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 8: {
                        EffectFilters.applyEffect8(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 9: {
                        EffectFilters.applyEffect9(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 10: {
                        EffectFilters.applyEffect10(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 11: {
                        EffectFilters.applyEffect11(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 12: {
                        EffectFilters.applyEffect12(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 13: {
                        EffectFilters.applyEffect13(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 14: {
                        EffectFilters.applyEffect14(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 15: {
                        EffectFilters.applyEffect15(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 16: {
                        EffectFilters.applyEffect16(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 17: {
                        EffectFilters.applyEffect17(ImageEditingActivity.this.photoView);
                        return;
                    }
                    case 18: 
                }
                EffectFilters.applyEffect18(ImageEditingActivity.this.photoView);
            }

        });
    }

    /**
     * Builds the interstitial with the unit id from resources and a listener. Loading is left to
     * loadInterstitialAd, which onCreate calls right after this.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(this.getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so a later save has one ready to
                // show.
                ImageEditingActivity.this.loadInterstitialAd();
            }
        });
        return interstitial;
    }

    private void loadInterstitialAd() {
        // interstitialAd must already be set by createInterstitialAd, as onCreate ensures.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        // Shows nothing when no ad has loaded yet. The save flow carries on without waiting for
        // one.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * The capture is taken before the next activity starts. The ad is shown after startActivity,
     * over the new screen. A failed write only shows a toast.
     */
    private void saveFinalImage() {
        // captureView draws mainLayout as it looks now, so the caller must set panel visibility
        // and edit state first, as the save click does.
        ImageEditingActivity.savedBitmap = this.captureView(this.mainLayout);
        if (!this.saveBitmapToFile(ImageEditingActivity.savedBitmap)) {
            Toast.makeText(this, "Image is not saved", Toast.LENGTH_LONG).show();
            return;
        }
        this.startActivity(new Intent(this, ImageSaveFinalActivity.class));
        this.showInterstitialAd();
    }

    /**
     * Collects whichever of storage write and camera are not yet granted and requests just those
     * under code 4. It returns true only when both are already granted. Its only caller shown is
     * the OK button of the dialog in the code 4 result handler.
     */
    private boolean checkStoragePermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> missingPermissions = new ArrayList<String>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.CAMERA);
        }
        if (!missingPermissions.isEmpty()) {
            // toArray with an array of the right size returns that array filled in list order:
            // storage first, then camera.
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 4);
            return false;
        }
        return true;
    }

    /**
     * Opens the system picker for external images under request code 2. The chosen image comes
     * back in onActivityResult.
     */
    private void pickImageFromGallery() {
        this.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Creates an ARGB_8888 bitmap the size of the view and draws the view and its children into
     * it. The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap
     * throw IllegalArgumentException.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Glide loads the path as a bitmap into photoView asynchronously, so hasImage turns true
     * before the image is actually shown. The photo's touch listener is replaced with a new one
     * bound to the shared edit-state listener.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void loadSelectedImage(String imagePath) {
        Glide.with(this).load(imagePath).asBitmap().into(this.photoView);
        this.photoView.setOnTouchListener(new ImageTouchListener(this.editStateListener));
        this.hasImage = true;
    }

    /**
     * Configures the SDK with the app and zone ids from resources. It builds the ad options and
     * listener that onResume passes to requestInterstitial. Nothing is requested here, so this
     * must run before onResume, as onCreate ensures.
     */
    public void initAdColony() {
        AdColony.configure(this, new AdColonyAppOptions().setUserID("unique_user_id"), this.getResources().getString(R.string.APP_ID), this.getResources().getString(R.string.ZONE_ID));
        AdColonyUserMetadata metadata = new AdColonyUserMetadata().setUserAge(26).setUserEducation("bachelors_degree").setUserGender("male");
        this.adColonyOptions = new AdColonyAdOptions().setUserMetadata(metadata);
        this.adColonyListener = new AdColonyInterstitialListener(){

            @Override
            public void onRequestFilled(AdColonyInterstitial interstitial) {
                // Keeps the filled ad for showAdColonyAd. This is the only place the field is set.
                ImageEditingActivity.this.adColonyAd = interstitial;
                Log.d("AdColony", "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d("AdColony", "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial interstitial) {
                Log.d("AdColony", "onOpened");
            }

            @Override
            public void onExpiring(AdColonyInterstitial interstitial) {
                // The listener passes itself again, so the replacement ad also arrives in
                // onRequestFilled.
                AdColony.requestInterstitial(ImageEditingActivity.this.getResources().getString(R.string.ZONE_ID), this, ImageEditingActivity.this.adColonyOptions);
                Log.d("AdColony", "onExpiring");
            }

        };
    }

    /**
     * Shows the last filled ad, if there is one. It is called after each gallery pick.
     */
    public void showAdColonyAd() {
        if (this.adColonyAd != null) {
            this.adColonyAd.show();
        }
    }

    /**
     * Acts only on RESULT_OK. Code 2 loads the picked photo. Code 7 falls through the switch to
     * the text-sticker code below it. Any other code returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default: {
                    return;
                }
                case 2: {
                    // getRealPathFromUri turns the picker's content URI into a path. The file:/
                    // prefix is stripped before Glide loads it.
                    this.selectedImagePath = ImageUtils.getRealPathFromUri(this, intent.getData());
                    this.loadSelectedImage(this.selectedImagePath.replace("file:/", ""));
                    this.showAdColonyAd();
                    return;
                }
                case 7: 
            }
            // The text bitmap arrives through AddTextActivity's static textBitmap, not through the
            // result intent.
            final TextStickerView textSticker = new TextStickerView(this);
            textSticker.setBitmap(AddTextActivity.textBitmap);
            // Text stickers fill the container and are centred, the same as image stickers.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            this.stickerContainer.addView(textSticker, params);
            // Added to placedStickers so that onTop and delete handle text and image stickers in
            // one list.
            this.placedStickers.add(textSticker);
            textSticker.setInEdit(true);
            this.setActiveTextSticker(textSticker);
            textSticker.setOperationListener(new TextStickerView.OperationListener(){

                @Override
                public void onDeleteClick() {
                    ImageEditingActivity.this.placedStickers.remove(textSticker);
                    ImageEditingActivity.this.stickerContainer.removeView(textSticker);
                }

                @Override
                public void onEdit(TextStickerView editedSticker) {
                    // activeTextSticker is non-null here, because setActiveTextSticker ran when
                    // this sticker was added.
                    ImageEditingActivity.this.activeTextSticker.setInEdit(false);
                    ImageEditingActivity.this.activeTextSticker = editedSticker;
                    ImageEditingActivity.this.activeTextSticker.setInEdit(true);
                }

                @Override
                public void onTop(TextStickerView topSticker) {
                    // Same reordering as for image stickers: the sticker moves to the end of
                    // placedStickers, and the container's children keep their order.
                    int index = ImageEditingActivity.this.placedStickers.indexOf(topSticker);
                    if (index != ImageEditingActivity.this.placedStickers.size() - 1) {
                        View removed = ImageEditingActivity.this.placedStickers.remove(index);
                        ImageEditingActivity.this.placedStickers.add(ImageEditingActivity.this.placedStickers.size(), removed);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the clicked view id. Every branch that needs a photo checks hasImage first and
     * shows a toast otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_Edit: {
                // Returns to the frame list and finishes this screen, so the current edit is
                // dropped.
                this.startActivity(new Intent(this, FrameList.class));
                this.finish();
                break;
            }
            case R.id.ivSave: {
                // Clears sticker edit state and hides all three panels before saveFinalImage
                // captures mainLayout, so the capture is taken in that state.
                this.editStateListener.clearEditState();
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.effectPanel.setVisibility(View.GONE);
                if (this.hasImage) {
                    // Below Android M, permissions are granted at install time, so the save runs
                    // straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            this.saveFinalImage();
                            break;
                        }
                        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Uses request code 6, save's own, so a grant in
                            // onRequestPermissionsResult saves.
                            this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
                        }
                        break;
                    }
                    this.saveFinalImage();
                    break;
                }
                Toast.makeText(this, "Image is not selected ", Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.iv_gallery: {
                // Follows the same pattern as save. On M and later, a missing read permission is
                // requested under code 5, and a grant for that code opens the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        this.pickImageFromGallery();
                        break;
                    }
                    if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }
                    break;
                }
                this.pickImageFromGallery();
                break;
            }
            case R.id.iv_text: {
                // Like the other tools, text needs a loaded photo first.
                if (!this.hasImage) {
                    Toast.makeText(this, "Select Photo...", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Closes every panel and resets all three flags before AddTextActivity opens under
                // code 7. Its result adds the text sticker.
                this.editStateListener.clearEditState();
                this.stickerList.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                this.effectPanel.setVisibility(View.GONE);
                this.stickerPanelHidden = true;
                this.brightnessPanelHidden = true;
                this.effectPanelHidden = true;
                this.startActivityForResult(new Intent(this, AddTextActivity.class), 7);
                break;
            }
            case R.id.iv_sticker: {
                if (!this.hasImage) {
                    Toast.makeText(this, "Select Photo...", Toast.LENGTH_SHORT).show();
                    break;
                }
                this.editStateListener.clearEditState();
                // Toggles the sticker list. Opening it also hides the effect panel.
                if (this.stickerPanelHidden) {
                    this.stickerList.setVisibility(View.VISIBLE);
                    this.effectPanel.setVisibility(View.GONE);
                    this.stickerPanelHidden = false;
                } else {
                    this.stickerList.setVisibility(View.GONE);
                    this.stickerPanelHidden = true;
                }
                this.brightnessPanelHidden = true;
                this.effectPanelHidden = true;
                this.effectPanel.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_brightness: {
                if (!this.hasImage) {
                    Toast.makeText(this, "Select Photo...", Toast.LENGTH_SHORT).show();
                    break;
                }
                this.editStateListener.clearEditState();
                // Toggles the seek bar. The photo keeps its current offset when the bar is hidden.
                if (this.brightnessPanelHidden) {
                    this.brightnessSeekBar.setVisibility(View.VISIBLE);
                    this.brightnessPanelHidden = false;
                } else {
                    this.brightnessSeekBar.setVisibility(View.GONE);
                    this.brightnessPanelHidden = true;
                }
                this.effectPanel.setVisibility(View.GONE);
                this.stickerList.setVisibility(View.GONE);
                this.stickerPanelHidden = true;
                this.effectPanelHidden = true;
                break;
            }
            case R.id.iv_effect: {
                if (!this.hasImage) {
                    Toast.makeText(this, "Select Photo...", Toast.LENGTH_SHORT).show();
                    break;
                }
                this.editStateListener.clearEditState();
                // Toggles the effect panel and hides the other two panels.
                if (this.effectPanelHidden) {
                    this.effectPanel.setVisibility(View.VISIBLE);
                    this.effectPanelHidden = false;
                } else {
                    this.effectPanel.setVisibility(View.GONE);
                    this.effectPanelHidden = true;
                }
                this.stickerPanelHidden = true;
                this.brightnessPanelHidden = true;
                this.stickerList.setVisibility(View.GONE);
                this.brightnessSeekBar.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Order matters here. frameResId must be read before initViews sets the frame drawable, the
     * interstitial must exist before it loads, and initAdColony must build the listener and
     * options before onResume requests an ad.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_img_editing);
        this.intentExtras = this.getIntent().getExtras();
        // The starting intent must carry extras, since getExtras is dereferenced directly. A
        // missing FrmID key reads as 0.
        this.frameResId = this.intentExtras.getInt("FrmID");
        this.interstitialAd = this.createInterstitialAd();
        this.loadInterstitialAd();
        this.initAdColony();
        this.initViews();
    }

    /**
     * Handles codes 4, 5 and 6 and ignores any other code.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // request code 4: camera and storage permissions
            case 4: {
                // Both default to granted, so a permission missing from the response counts as
                // granted.
                Map<String, Integer> results = new HashMap<String, Integer>();
                results.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                results.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result array means the request was interrupted, so nothing is done.
                if (grantResults.length > 0) {
                    // permissions and grantResults run in parallel, so entry i of one belongs to
                    // entry i of the other.
                    for (int i = 0; i < permissions.length; i++) {
                        results.put(permissions[i], grantResults[i]);
                    }
                    // Both get calls return a value here, because both keys were seeded above, so
                    // unboxing them can't fail.
                    if (results.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("ImageEditingActivity", "sms & location services permission granted");
                        break;
                    }
                    Log.d("ImageEditingActivity", "Some permissions are not granted ask again ");
                    // When neither permission can show a rationale any more, a toast points the
                    // user to settings instead of asking again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        break;
                    }
                    this.showMessageDialog("SMS and Location Services Permission required for this app", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The same listener serves both buttons. Only OK (BUTTON_POSITIVE) asks
                            // again; Cancel does nothing.
                            switch (which) {
                                default: {
                                    return;
                                }
                                case DialogInterface.BUTTON_POSITIVE: 
                            }
                            // Asks again through checkStoragePermissions, which requests only the
                            // permissions still missing.
                            ImageEditingActivity.this.checkStoragePermissions();
                        }
                    });
                }
                break;
            }
            // request code 5: storage permission for the gallery
            case 5: {
                if (grantResults.length == 0) {
                    break;
                }
                // Reads only the first result, since code 5 requests one permission at a time. A
                // grant opens the gallery.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.pickImageFromGallery();
                    break;
                }
                // A denial asks again only while the prompt can still be shown; after "never ask
                // again" a request is denied at once, and asking again would loop.
                if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && this.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
                break;
            }
            // request code 6: storage permission for saving; a grant saves
            case 6: {
                // Only a grant saves. A denial leaves the screen as it is, with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.saveFinalImage();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Requests a new ad when none is held or the held one has expired. It also clears sticker edit
     * state each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.adColonyAd == null || this.adColonyAd.isExpired()) {
            AdColony.requestInterstitial(this.getResources().getString(R.string.ZONE_ID), this.adColonyListener, this.adColonyOptions);
        }
        this.editStateListener.clearEditState();
    }

}
