/*
 * Builds the launch screen: it starts the ad SDKs, records the display size in the shared
 * ScreenScaler, then sizes every view in pixels scaled from a 720x1280 reference layout. A
 * background task fetches two promoted entries and, on success, refreshes the two tiles on the UI
 * thread. All view clicks go through onClick. The Start and download buttons first check storage
 * permissions, and pendingAction tells the permission callback which activity to open once they
 * are granted. The other clicks open store pages, a share chooser or the drawer, and Back shows an
 * exit dialog that is built once and then reused.
 */
package com.fenneza.psychedelicwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import network.HttpRequester;
import network.UrlBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StartingActivity extends Activity implements View.OnClickListener {

    /**
     * One shared instance. onCreate writes the screen size, package name and typeface into it
     * before any view is sized, and every size in this class is read back from it.
     */
    ScreenScaler scaler = ScreenScaler.getInstance();

    DrawerLayout drawerLayout;
    LinearLayout contentFrame, topLinear, drawerFrame;
    ImageView menuIcon, downloadListIcon;
    TextView topText, drawerText, bottomTitle, downloadTitle, startButton;
    FrameLayout adBar, nativeBar;
    ListView listView;

    LinearLayout scrollLayout;

    LinearLayout bottomLinear;
    /**
     * Filled by buildWallpaperGrid with one entry per icon id. onClick matches a clicked image by
     * identity, and that index selects the package in wallpaperPackages.
     */
    FrameLayout[] wallpaperFrames;
    ImageView[] wallpaperImages;

    /**
     * Kept parallel to wallpaperPackages by index, with 13 entries each. The grid length comes
     * from this array, so a packages array shorter than it would throw
     * ArrayIndexOutOfBoundsException when one of the extra images is clicked.
     */
    int wallpaperIconIds[] = {
            R.drawable.icon_material_wallpaper,
            R.drawable.icon_cool_wallpaper,
            R.drawable.icon_mobile_wallpaper,
            R.drawable.icon_autumn_wallpaper,
            R.drawable.icon_neon_wallpaper,
            R.drawable.icon_texture_wallpaper,
            R.drawable.icon_dark,
            R.drawable.icon_black,
            R.drawable.icon_skull,
            R.drawable.icon_amoled,
            R.drawable.icon_tiger,
            R.drawable.icon_creative_new,
            R.drawable.icon_red
    };

    String wallpaperPackages[] = {
            "com.fenneza.materialwallpaper",
            "com.fenneza.coolwallpaper",
            "com.fenneza.mobilewallpaper",
            "com.fenneza.autumnwallpaper",
            "com.fenneza.neonwallpaper",
            "com.fenneza.texturewallpaper",
            "com.fenneza.darkwallpaper",
            "com.fenneza.blackwallpaper",
            "com.fenneza.skullwallpaper",
            "com.fenneza.amoledwallpaper",
            "com.fenneza.tigerwallpapers",
            "com.fenneza.creativewallpaper",
            "com.fenneza.redwallpaper"
    };

    /**
     * Kept parallel to menuTitles, with 11 entries each. The adapter's count is this array's
     * length. A row's position also picks the action in openWallpaperApp: positions 0 to 7 are
     * store pages, 8 is a search, 9 is rate and 10 is share. Reordering these entries changes
     * which action each row runs.
     */
    int menuIconIds[] = {
            R.drawable.icon_amoled,
            R.drawable.icon_colorful,
            R.drawable.icon_3d,
            R.drawable.icon_car,
            R.drawable.icon_skull,
            R.drawable.icon_black,
            R.drawable.icon_bike,
            R.drawable.icon_tiger,
            R.drawable.more,
            R.drawable.rate,
            R.drawable.share_black
    };
    String menuTitles[] = {
            "AMOLED Wallpaper",
            "Colorful Wallpaper",
            "3D Wallpaper",
            "Sports Car Wallpaper",
            "Skull Wallpaper",
            "Black Wallpaper",
            "Sport Bike Wallpaper",
            "Tiger Wallpaper",
            "More Wallpapers",
            "Rate this app",
            "Share this app"
    };

    /**
     * onCreate appends a newline, the scaler's web prefix and this package name, so the text
     * shared from drawer position 10 ends with a link to this app.
     */
    String shareMessage = "Hey, I have found best 4k Ultra HD Psychedelic Wallpapers. You can download from from here";

    TextView gifText, letterText;
    ImageView gifIcon, letterIcon;
    LinearLayout valentineFrame, gifLayout, letterLayout;
    /**
     * Index 0 backs the gif tile and index 1 backs the letter tile. onCreate gives the packages
     * defaults, while names and logos stay null until LoadDataTask succeeds. The task writes all
     * three arrays on a background thread, and they are read on the UI thread after onPostExecute.
     */
    String[] remotePackages = new String[2];
    String[] remoteLogos = new String[2];
    String[] remoteNames = new String[2];

    HttpRequester requester = new HttpRequester();
    /**
     * Created on the first Back press and reused afterwards. The Exit and Later listeners
     * dereference it, which is safe because they exist only once the dialog has been built.
     */
    Dialog exitDialog;
    Animation scaleAnimation;
    TextView rateButton;
    /**
     * Names the asset that readAssetJson opens, and it must be set right before each call.
     * LoadDataTask sets "array1.json" and loadRemoteItems sets "array2.json". The second runs only
     * after the task has finished, so the two writes never overlap.
     */
    public String jsonFileName;
    // 0 opens MainActivity, 1 opens DownloadGrid once the permissions are granted
    int pendingAction = 0;

    /**
     * Both entries must be granted, as checked by hasStoragePermissions, before MainActivity or
     * DownloadGrid is started.
     */
    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The scaler needs the screen size, the init calls and the typeface
        // before initViews, because initViews reads all of them. The tile texts and default
        // packages are set after initViews, because the fields they use are only assigned there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.starting_activity);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each ad SDK setup is wrapped on its own, so a failure only prints a stack trace and the
        // screen is still built.
        try {
            MobileAds.initialize(this, getResources().getString(R.string.app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            // The splash is given savedInstanceState so the SDK can tell a fresh launch from a
            // recreated activity.
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.ASHEN_SKY)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        scaler.packageName = getPackageName();

        // Full pixel size of the default display. All later layout math divides these values by
        // 720 for width or 1280 for height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        scaler.screenHeight = dm.heightPixels;
        scaler.screenWidth = dm.widthPixels;
        scaler.init();
        scaler.loadSettings(getApplicationContext());
        scaler.bindActivity(this);
        scaler.titleTypeface = Typeface.createFromAsset(getAssets(), "title.ttf");

        // The result is the original message, then a line break, then the scaler's web prefix with
        // this package name appended directly.
        shareMessage += "\n" + scaler.webUrl() + getPackageName();

        initViews();


        // These are the tiles' offline defaults. loadRemoteItems replaces the texts and icons only
        // when the fetch succeeds.
        downloadTitle.setText("Download our more Wallpapers");
        gifText.setText("AMOLED\nWallpaper");
        letterText.setText("3D\nWallpaper");
        gifIcon.setImageResource(R.drawable.icon_amoled);
        letterIcon.setImageResource(R.drawable.icon_3d);

        // Defaults, so the tiles still open a store page when the device is offline or the fetch
        // fails.
        remotePackages[0] = "com.fenneza.amoledwallpaper";
        remotePackages[1] = "com.fenneza.wallpaper3d";

        setupAdsHelper();

        // Only one fetch is attempted. When offline, the dialog is shown and the tiles keep their
        // defaults for the life of this activity.
        if (scaler.isOnline(this)) {
            new LoadDataTask().execute();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Looks up the views, sizes them from the scaler, wires listeners, and fills the drawer list
     * and the wallpaper strip. It must run after the scaler holds the screen size, or every
     * computed size would be 0.
     */
    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentFrame = (LinearLayout) findViewById(R.id.content_frame);
        topLinear = (LinearLayout) findViewById(R.id.top_linear);
        menuIcon = (ImageView) findViewById(R.id.menu_icon);
        topText = (TextView) findViewById(R.id.top_text);
        downloadListIcon = (ImageView) findViewById(R.id.download_list);
        adBar = (FrameLayout) findViewById(R.id.ad_bar);
        nativeBar = (FrameLayout) findViewById(R.id.native_bar);
        drawerFrame = (LinearLayout) findViewById(R.id.drawer_frame);
        drawerText = (TextView) findViewById(R.id.drawer_text);
        listView = (ListView) findViewById(R.id.listview);
        startButton = (TextView) findViewById(R.id.no1);

        scrollLayout = (LinearLayout) findViewById(R.id.linear_scroll);

        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);

        // Integer math from the height: 8 px at 1280, 12 px at 1920, and 5 px at 800, because
        // 6400/1280 is exactly 5 and any remainder is dropped.
        scrollLayout.setPadding(0, scaler.screenHeight * 8 / 1280, 0, scaler.screenHeight * 8 / 1280);
        bottomTitle = (TextView) findViewById(R.id.bottom_download_title);
        bottomTitle.setTypeface(scaler.titleTypeface);
        // Raw pixels from the width: 28 px at 720 and 42 px at 1080.
        bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 28 / 720);
        bottomTitle.setPadding(0, scaler.screenHeight * 8 / 1280, 0, scaler.screenHeight * 8 / 1280);
        bottomTitle.setText("Download our more Awesome apps");

        // Only looked up here. Its text is set later in onCreate.
        downloadTitle = (TextView) findViewById(R.id.download_title);


        valentineFrame = (LinearLayout) findViewById(R.id.valentine_frame);
        gifLayout = (LinearLayout) findViewById(R.id.valentine_gif);
        letterLayout = (LinearLayout) findViewById(R.id.valentine_letter);
        gifText = (TextView) findViewById(R.id.valentine_gif_text);
        gifIcon = (ImageView) findViewById(R.id.valentine_gif_icon);
        letterText = (TextView) findViewById(R.id.valentine_letter_text);
        letterIcon = (ImageView) findViewById(R.id.valentine_letter_icon);

        drawerLayout.setDrawerListener(new MenuDrawerListener(this));

        // Must come after every findViewById above, because it reads or casts the layout params of
        // those views.
        applyLayoutParams();

        // These three views share the title typeface and scaled text sizes. The typeface was set
        // on the scaler in onCreate.
        startButton.setText("Start!");

        menuIcon.setOnClickListener(this);
        downloadListIcon.setOnClickListener(this);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(35));
        drawerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(35));
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(55));

        topText.setTypeface(scaler.titleTypeface);
        drawerText.setTypeface(scaler.titleTypeface);
        startButton.setTypeface(scaler.titleTypeface);

        // All of these route to this activity's onClick, which tells them apart by identity.
        gifLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);

        gifText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 28 / 720);
        letterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 28 / 720);
        downloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 20 / 720);
        downloadTitle.setPadding(0, scaler.screenHeight * 5 / 1280, 0, scaler.screenHeight * 5 / 1280);

        // Drawer rows are filled by the adapter. The horizontal wallpaper strip is built once,
        // directly into scrollLayout.
        listView.setAdapter(new WallpaperAdapter());
        buildWallpaperGrid();
    }

    /**
     * Two new params objects are each shared by two views: linearParams by the top bar and the
     * drawer title, and iconParams by both icons. Every other view's existing params are fetched,
     * cast to LinearLayout.LayoutParams and changed in place. That cast needs each view to sit
     * inside a LinearLayout in the XML.
     */
    private void applyLayoutParams() {
        // At 1920 height the top bar and drawer title are 1920*80/1280 = 120 px tall.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.screenHeight * 80 / 1280);
        topLinear.setLayoutParams(linearParams);
        drawerText.setLayoutParams(linearParams);
        // Square icons sized from the height, with a right margin sized from the width. At
        // 1080x1920 that gives 90x90 px and a 15 px margin.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(scaler.screenHeight * 60 / 1280, scaler.screenHeight * 60 / 1280);
        iconParams.rightMargin = scaler.screenWidth * 10 / 720;
        menuIcon.setLayoutParams(iconParams);
        downloadListIcon.setLayoutParams(iconParams);
        // Horizontal margins here also come from the height: 7 px at 1920, because 9600/1280 = 7.5
        // is truncated.
        LinearLayout.LayoutParams gifParams = (LinearLayout.LayoutParams) valentineFrame.getLayoutParams();
        gifParams.rightMargin = scaler.screenHeight * 5 / 1280;
        gifParams.leftMargin = scaler.screenHeight * 5 / 1280;
        gifParams.bottomMargin = scaler.screenHeight * 5 / 1280;

        LinearLayout.LayoutParams letterParams = (LinearLayout.LayoutParams) letterLayout.getLayoutParams();
        letterParams.leftMargin = scaler.screenHeight * 8 / 1280;
        LinearLayout.LayoutParams imgParams1 = (LinearLayout.LayoutParams) gifIcon.getLayoutParams();
        // Chained assignment makes the icon square: 100 px at 1280 height and 150 px at 1920.
        imgParams1.height = imgParams1.width = scaler.screenHeight * 100 / 1280;
        imgParams1.topMargin = scaler.screenHeight * 8 / 1280;
        LinearLayout.LayoutParams imgParams2 = (LinearLayout.LayoutParams) letterIcon.getLayoutParams();
        imgParams2.height = imgParams2.width = scaler.screenHeight * 100 / 1280;
        imgParams2.topMargin = scaler.screenHeight * 8 / 1280;
        LinearLayout.LayoutParams txtParams1 = (LinearLayout.LayoutParams) gifText.getLayoutParams();
        txtParams1.topMargin = txtParams1.bottomMargin = scaler.screenHeight * 2 / 1280;
        LinearLayout.LayoutParams txtParams2 = (LinearLayout.LayoutParams) letterText.getLayoutParams();
        txtParams2.topMargin = txtParams2.bottomMargin = scaler.screenHeight * 2 / 1280;

        LinearLayout.LayoutParams startButtonParams = (LinearLayout.LayoutParams) startButton.getLayoutParams();
        // Width and height come from different axes. At 1080x1920 the button is 360x150 px.
        startButtonParams.width = scaler.screenWidth * 240 / 720;
        startButtonParams.height = scaler.screenHeight * 100 / 1280;
        View bottomline = findViewById(R.id.bottom_line);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomline.getLayoutParams();
        bottomParams.bottomMargin = scaler.screenHeight * 30 / 1280;
        // Dividers are 3 px at 1920 height, and 1 px at any height from 640 up to 1279.
        listView.setDividerHeight(scaler.screenHeight * 2 / 1280);
    }

    private void setupAdsHelper() {
        // The native ad is loaded into nativeBar, and the scaler places its ad into adBar.
        loadNativeAd();
        scaler.placeAd(this, adBar);
    }

    /**
     * Adds one inflated item per icon id to scrollLayout, in array order. Each side is 160/720 of
     * the width, so at 1080 width an item is 240 px square. Its left and right margins are
     * 1080*7/720 = 10 px, with 10.5 truncated.
     */
    private void buildWallpaperGrid() {
        wallpaperFrames = new FrameLayout[wallpaperIconIds.length];
        wallpaperImages = new ImageView[wallpaperIconIds.length];
        View view;

        int size = scaler.screenWidth * 160 / 720;

        for (int i = 0; i < wallpaperIconIds.length; i++) {
            // Inflated with no parent, so the frame's size is set explicitly below instead of
            // coming from the item layout.
            view = getLayoutInflater().inflate(R.layout.frame_list_item, null);
            wallpaperFrames[i] = (FrameLayout) view.findViewById(R.id.frame);
            wallpaperImages[i] = (ImageView) view.findViewById(R.id.image);

            FrameLayout.LayoutParams wallpaperParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            wallpaperParams.leftMargin = wallpaperParams.rightMargin = scaler.screenWidth * 7 / 720;
            wallpaperFrames[i].setLayoutParams(wallpaperParams);

            // This activity handles the click and recovers the index by scanning wallpaperImages.
            wallpaperImages[i].setOnClickListener(this);

            // Set as the background rather than the image source, so the drawable fills the
            // frame's bounds.
            wallpaperImages[i].setBackgroundResource(wallpaperIconIds[i]);

            scrollLayout.addView(view);
        }
    }

    /**
     * The dialog and its sizes are built only once. Later calls only show it, and only when it is
     * not already showing, so repeated Back presses do not stack dialogs.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.Theme_Transparent);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(R.layout.exit);
            exitDialog.setCancelable(true);

            // Set before the first show, so the window uses this animation style each time it
            // opens and closes.
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);

            LinearLayout mainLayout = (LinearLayout) exitDialog.findViewById(R.id.main_linear);
            TextView title = (TextView) exitDialog.findViewById(R.id.title);
            TextView desc = (TextView) exitDialog.findViewById(R.id.desc);

            LinearLayout buttonFrame = (LinearLayout) exitDialog.findViewById(R.id.button_linear);
            TextView exitBtn = (TextView) exitDialog.findViewById(R.id.exit);
            rateButton = (TextView) exitDialog.findViewById(R.id.rate);
            TextView laterBtn = (TextView) exitDialog.findViewById(R.id.later);

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 50 / 720);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 40 / 720);

            exitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 42 / 720);
            rateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 42 / 720);
            laterBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.screenWidth * 42 / 720);

            title.setTypeface(scaler.titleTypeface);
            desc.setTypeface(scaler.titleTypeface);
            exitBtn.setTypeface(scaler.titleTypeface);
            rateButton.setTypeface(scaler.titleTypeface);
            laterBtn.setTypeface(scaler.titleTypeface);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.screenHeight * 100 / 1280);
            titleParams.bottomMargin = scaler.screenHeight * 15 / 1280;
            title.setLayoutParams(titleParams);

            // The button row is 670/720 of the width: 1005 px at 1080, leaving about 37 px on each
            // side.
            LinearLayout.LayoutParams buttonFrmParams = new LinearLayout.LayoutParams(scaler.screenWidth * 670 / 720, scaler.screenHeight * 100 / 1280);
            buttonFrmParams.bottomMargin = scaler.screenHeight * 15 / 1280;
            buttonFrmParams.topMargin = scaler.screenHeight * 55 / 1280;
            buttonFrame.setLayoutParams(buttonFrmParams);

            // One params object is shared by Exit and Later. Rate gets its own below, because its
            // side margins would otherwise apply to the other two as well. All three have weight 1
            // and split the row evenly.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

            exitBtn.setLayoutParams(buttonParams);
            laterBtn.setLayoutParams(buttonParams);

            LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            rateParams.leftMargin = rateParams.rightMargin = scaler.screenWidth * 20 / 720;
            rateButton.setLayoutParams(rateParams);


            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            mainParams.leftMargin = mainParams.rightMargin = scaler.screenWidth * 10 / 720;
            mainLayout.setLayoutParams(mainParams);

            // Each listener keeps the activity, which it uses to dismiss exitDialog or open the
            // rate page.
            exitBtn.setOnClickListener(new ExitClickListener(this));
            rateButton.setOnClickListener(new RateClickListener(this));
            laterBtn.setOnClickListener(new LaterClickListener(this));
        }

        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
            // The pulse starts only when no animation is attached to the button, so reopening the
            // dialog does not restart one that is still attached.
            if (rateButton.getAnimation() == null) {
                rateButton.startAnimation(scaleAnimation);
            }
        }
    }

    /**
     * Runs on the UI thread from onPostExecute, and only after LoadDataTask has filled all six
     * remote fields. Each logo URL is the built base followed by the entry's logo string. The
     * loader drawable shows while a logo downloads, and a failed load puts the tile's default icon
     * back. An exception here is printed, and whatever was already set stays.
     */
    void loadRemoteItems() {
        try {
            gifText.setText(remoteNames[0]);
            letterText.setText(remoteNames[1]);

            // the base URL for the logos comes from this bundled asset
            jsonFileName = "array2.json";
            // The logo value is appended straight after the built base, with no separator added.
            RequestCreator req = Picasso.with(getApplicationContext()).load(UrlBuilder.build("data", readAssetJson(getApplicationContext())) + remoteLogos[0]);
            req.placeholder(R.drawable.loader);
            req.into(gifIcon, new GifLoadListener(this));

            RequestCreator req2 = Picasso.with(getApplicationContext()).load(UrlBuilder.build("data", readAssetJson(getApplicationContext())) + remoteLogos[1]);
            req2.placeholder(R.drawable.loader);
            req2.into(letterIcon, new LetterLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("You are not connected with Internet, Please check your Internet.");
        builder.setCancelable(true);
        // The OK button only dismisses the dialog. Nothing retries the fetch.
        builder.setPositiveButton("OK", new DialogOkListener(this));
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. Only the dialog's Exit button calls finish.
        showExitDialog();
    }

    /**
     * The checks run in order and each match returns. Any view that matches none of them falls
     * through to the scan of the wallpaper images, and a view that matches nothing does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == menuIcon) {
            drawerLayout.openDrawer(drawerFrame);
            return;
        }
        if (v == downloadListIcon) {
            // When permissions are missing, pendingAction = 1 makes onRequestPermissionsResult
            // open DownloadGrid after the user grants both.
            if (hasStoragePermissions(storagePermissions))
                startActivity(new Intent(getApplicationContext(), DownloadGrid.class));
            else {
                pendingAction = 1;
                requestStoragePermissions(storagePermissions);
            }
            return;
        }
        if (v == gifLayout) {
            try {
                // The store prefix comes first. If no activity can handle that URI, the same
                // package is opened with the web prefix.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + remotePackages[0])));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + remotePackages[0])));
            }
            return;
        }
        if (v == letterLayout) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + remotePackages[1])));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + remotePackages[1])));
            }
            return;
        }
        if (v == startButton) {
            if (hasStoragePermissions(storagePermissions))
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            else {
                // pendingAction = 0 routes the permission result to MainActivity.
                pendingAction = 0;
                requestStoragePermissions(storagePermissions);
            }
            return;
        }
        // The index of the matching image selects the package. For example, the third image (i =
        // 2) opens the entry at wallpaperPackages[2].
        for (int i = 0; i < wallpaperImages.length; i++) {
            if (v == wallpaperImages[i]) {
                try {
                    // This branch builds its store and web URIs from literal prefixes, not from
                    // the scaler's prefixes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + wallpaperPackages[i])));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + wallpaperPackages[i])));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked, because requestStoragePermissions always uses 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial returns without starting anything. An empty grantResults array passes
        // the loop and starts the pending activity.
        for (int granted : grantResults) {
            if (granted == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
        // 0 opens MainActivity and any other value opens DownloadGrid.
        if (pendingAction == 0)
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        else
            startActivity(new Intent(getApplicationContext(), DownloadGrid.class));
    }

    /**
     * Reads the whole asset named by jsonFileName into a buffer sized by available(), using one
     * read call, and decodes it as UTF-8. An IOException is printed and an empty string is
     * returned instead of null.
     */
    public String readAssetJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }

    public void requestStoragePermissions(String[] permissions) {
        // Always uses request code 0, which onRequestPermissionsResult does not need to tell
        // apart.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    /**
     * Closes the drawer first, then acts on the row position. Positions 0 to 7 open fixed store
     * pages, 8 opens a store search, 9 opens this app's page and 10 opens a share chooser. Any
     * other position only closes the drawer. RateClickListener also calls this with 9, so moving
     * the rate row changes the exit dialog's Rate button too.
     */
    private void openWallpaperApp(int position) {
        drawerLayout.closeDrawer(drawerFrame);
        if (position == 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.amoledwallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.amoledwallpaper")));
            }
        } else if (position == 1) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.colorfulwallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.colorfulwallpaper")));
            }
        } else if (position == 2) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.wallpaper3d")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.wallpaper3d")));
            }
        } else if (position == 3) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.sportscarwallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.sportscarwallpaper")));
            }
        } else if (position == 4) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.skullwallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.skullwallpaper")));
            }
        } else if (position == 5) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.blackwallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.blackwallpaper")));
            }
        } else if (position == 6) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.sportsbikewallpaper")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.sportsbikewallpaper")));
            }
        } else if (position == 7) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + "com.fenneza.tigerwallpapers")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + "com.fenneza.tigerwallpapers")));
            }
        } else if (position == 8) {
            try {
                // Uses literal store and web search URIs with a URL-encoded space, not the
                // scaler's prefixes.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:4k%20Wallpapers")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:4k%20Wallpapers")));
            }
        } else if (position == 9) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.marketUrl() + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scaler.webUrl() + getPackageName())));
            }
        } else if (position == 10) {
            // A plain-text share carrying shareMessage. The chooser lists the apps that accept
            // ACTION_SEND with this type.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
            try {
                startActivity(Intent.createChooser(share, "Share App by..."));
            } catch (ActivityNotFoundException anfe) {
                // Shown when not even the chooser can be started.
                Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    public boolean hasStoragePermissions(String[] permissions) {
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears nativeBar before building the loader, so a repeated call does not pile up headlines
     * from earlier ads. Video in the ad starts with sound on because setStartMuted is false.
     * Loaded ads go to NativeAdListener.
     */
    public void loadNativeAd() {
        String adUnitId = getResources().getString(R.string.native_id);

        nativeBar.removeAllViews();
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forUnifiedNativeAd(new NativeAdListener(this));

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();


        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Backs the drawer list with menuIconIds and menuTitles. It reuses row views through a
     * ViewHolder stored in the view's tag.
     */
    class WallpaperAdapter extends BaseAdapter {

        private WallpaperAdapter() {
        }

        @Override
        public int getCount() {
            // The count comes from the icon array, so menuTitles must be at least as long to avoid
            // ArrayIndexOutOfBoundsException in getView.
            return menuIconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Sizing and the typeface are applied only when a row is first inflated. Recycled rows
            // keep them and are only rebound below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
                holder = new ViewHolder();
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.main_linear);
                holder.rowIcon = (ImageView) convertView.findViewById(R.id.image);
                holder.rowText = (TextView) convertView.findViewById(R.id.text);

                // Rows are 110 px at 1280 height, with 90 px square icons. At 1080 width the icon
                // margins are 30 px.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.screenHeight * 110 / 1280);
                holder.rowLayout.setLayoutParams(linearParams);

                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(scaler.screenHeight * 90 / 1280, scaler.screenHeight * 90 / 1280);
                imgParams.leftMargin = imgParams.rightMargin = scaler.screenWidth * 20 / 720;
                holder.rowIcon.setLayoutParams(imgParams);
                holder.rowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(32));

                holder.rowText.setTypeface(scaler.titleTypeface);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icon, text and listener are rebound on every call, because a recycled row may have
            // shown a different position before.
            holder.rowIcon.setBackgroundResource(menuIconIds[position]);
            holder.rowText.setText("" + menuTitles[position]);
            // A new listener captures this call's position, replacing the one left from the row's
            // previous position.
            convertView.setOnClickListener(new WallpaperItemClickListener(this, position));
            return convertView;
        }

        class ViewHolder {
            LinearLayout rowLayout;
            ImageView rowIcon;
            TextView rowText;
        }
    }

    /**
     * Posts app=<package name> to a URL built from "data" and the array1.json asset. It stores the
     * first two entries of the returned "data" array into the remote fields. Any exception,
     * including a null response reaching contains, is printed and leaves succeeded false.
     */
    private class LoadDataTask extends AsyncTask<String, String, String> {
        /**
         * Written on the worker thread and read in onPostExecute. AsyncTask orders these, so the
         * read sees the final value.
         */
        boolean succeeded = false;

        @Override
        protected String doInBackground(String... strings) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("app", getPackageName()));
                // Must be set before readAssetJson, which opens whatever this field names.
                jsonFileName = "array1.json";
                String json = requester.request(UrlBuilder.build("data", readAssetJson(getApplicationContext())), "POST", nameValuePairs);
                // The response is treated as usable only if it contains "data" with at least two
                // objects in that array; otherwise no field is overwritten, the defaults stay and
                // succeeded stays false.
                if (json.contains("data") && new JSONObject(json).getJSONArray("data").length() > 1) {
                    // Every field of both entries is read once before any is stored, so an entry
                    // that lacks one throws here and no field is overwritten.
                    for (int i = 0; i < 2; i++)
                        for (String key : new String[]{"name", "package", "logo"})
                            new JSONObject(json).getJSONArray("data").getJSONObject(i).getString(key);
                    // The server entries fill index 0 first and then index 1.
                    remoteNames[0] = (new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("name"));
                    remotePackages[0] = (new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("package"));
                    remoteLogos[0] = (new JSONObject(json).getJSONArray("data").getJSONObject(0).getString("logo"));

                    remoteNames[1] = (new JSONObject(json).getJSONArray("data").getJSONObject(1).getString("name"));
                    remotePackages[1] = (new JSONObject(json).getJSONArray("data").getJSONObject(1).getString("package"));
                    remoteLogos[1] = (new JSONObject(json).getJSONArray("data").getJSONObject(1).getString("logo"));
                    // Set only after all six fields are stored, so a failure partway leaves it
                    // false.
                    succeeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the fetch fails, the tiles keep the defaults that onCreate set.
            if (succeeded) {
                loadRemoteItems();
            }
        }
    }

    static class MenuDrawerListener extends DrawerLayout.SimpleDrawerListener {

        MenuDrawerListener(StartingActivity activity) {
        }
    }

    /** A drawer row's click: opens the entry at the row's position. */
    class WallpaperItemClickListener implements View.OnClickListener {
        /**
         * Fixed when getView binds the row, and passed to openWallpaperApp on click.
         */
        private final int position;

        WallpaperItemClickListener(WallpaperAdapter adapter, int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            openWallpaperApp(position);
        }
    }

    /**
     * Closes the exit dialog and the activity.
     */
    static class ExitClickListener implements View.OnClickListener {
        private final StartingActivity activity;

        ExitClickListener(StartingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before finish, so its window is not left open on a finishing
            // activity.
            activity.exitDialog.dismiss();
            activity.finish();
        }
    }

    /** Opens this app's store page as the drawer's "Rate this app" row does. */
    static class RateClickListener implements View.OnClickListener {
        private final StartingActivity activity;

        RateClickListener(StartingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Position 9 is the drawer's "Rate this app" entry, which opens this package's store
            // page.
            activity.openWallpaperApp(9);
        }
    }

    /**
     * Closes the exit dialog and leaves the activity running.
     */
    static class LaterClickListener implements View.OnClickListener {
        private final StartingActivity activity;

        LaterClickListener(StartingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.exitDialog.dismiss();
        }
    }

    static class DialogOkListener implements DialogInterface.OnClickListener {

        DialogOkListener(StartingActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the no-internet alert. Nothing else happens.
            dialog.dismiss();
        }
    }

    /** Shows a loaded native ad's headline in nativeBar. */
    static class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private final StartingActivity activity;

        NativeAdListener(StartingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            // Each loaded ad adds one more TextView holding its headline. Only loadNativeAd's
            // removeAllViews clears them.
            TextView headline = new TextView(activity);
            headline.setText(ad.getHeadline());
            activity.nativeBar.addView(headline);
        }
    }

    /** The gif tile's logo load; on error the tile gets its default icon back. */
    static class GifLoadListener implements Callback {
        private final StartingActivity activity;

        GifLoadListener(StartingActivity activity) {
            this.activity = activity;
        }

        /**
         * Picasso has already set the loaded logo, so nothing more is needed on success.
         */
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            // The same icon onCreate set, so a failed download looks like the offline state.
            activity.gifIcon.setImageResource(R.drawable.icon_amoled);
        }
    }

    /** The letter tile's logo load; on error the tile gets its default icon back. */
    static class LetterLoadListener implements Callback {
        private final StartingActivity activity;

        LetterLoadListener(StartingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
            // The same icon onCreate set for this tile.
            activity.letterIcon.setImageResource(R.drawable.icon_3d);
        }
    }
}
