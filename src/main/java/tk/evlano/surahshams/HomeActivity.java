/*
 * Applies the stored light or dark theme, starts the AppLovin SDK and loads an interstitial once
 * it is initialized, and shows a splash dialog whose progress bar fills over animationDuration
 * milliseconds while a delayed HideSplashRunnable closes it after the same span. Views,
 * preferences and ad objects sit in static fields so the static helpers and that runnable can
 * reach them, so onCreate must run first. The dua button goes through showInterstitialIfAllowed,
 * which throttles ads by show timestamps read from SharedPreferences and posts the updated list in
 * an AdShownEvent.
 */
package tk.evlano.surahshams;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.adapter.RewardAdLoadListener;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.AdShownEvent;
import events.ThemeChangeEvent;

import app.util.AppPrefs;
import app.util.AppState;

/**
 * Home screen: loads the interstitial ad, shows the splash dialog and links to the dua page
 */
public class HomeActivity extends BaseActivity {

    /**
     * Static so HideSplashRunnable can hide it; assigned in onCreate, and the lint suppression
     * covers the activity context a static view keeps alive.
     */
    @SuppressLint("StaticFieldLeak") public static RelativeLayout homeLoading;
    public Button testCrashButton;
    public RelativeLayout duaButton, donateButton, shareButton;
    public ImageButton removeAdButton, rateButton;
    public LinearLayout skipButton;
    /**
     * The splash dialog's bar; static because the static animateProgress writes to it, so it must
     * be assigned before that call, as onCreate does.
     */
    public static ProgressBar progressBar;
    /**
     * Assigned in onCreate; showInterstitialIfAllowed throws NullPointerException if it reaches
     * its timestamp read before then.
     */
    public static SharedPreferences prefs;
    public static int adCounter = 0, rewardCounter = 0;
    public static Dialog splashDialog;
    public TextView versionText;
    public Dialog removeAdDialog;
    /**
     * Stays null until the SDK initialization callback creates it, so a dua click before then
     * makes showInterstitialIfAllowed throw, which that click swallows.
     */
    public static MaxInterstitialAd interstitialAd;
    /**
     * Not assigned in this class; when it is null, isReady in showRewardedAd throws and the catch
     * shows the error toast.
     */
    public static MaxRewardedAd rewardedAd;
    /**
     * Milliseconds used both as the progress animation length and as the splash hide delay, so the
     * bar reaches its maximum as the splash closes.
     */
    public final static Integer animationDuration = 6500;
    public static Boolean adShowed = false;
    public static Boolean adFlag = false;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The theme has to be chosen before super.onCreate and setContentView so the layout
        // inflates with it; Objects.equals lets a null stored value fall through to dark.
        String selected_theme = AppPrefs.getCurrentTheme(getBaseContext());
        if (Objects.equals(selected_theme, "white")) {
            setTheme(R.style.Theme_MyApplication_light);
        } else {
            setTheme(R.style.Theme_MyApplication_dark);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // Initialization finishes asynchronously and only its callback creates and loads the
        // interstitial, so no ad is available until then.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                HomeActivity.interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.interstitial_id), HomeActivity.this );
                HomeActivity.interstitialAd.setListener(new RewardAdLoadListener(HomeActivity.this));
                HomeActivity.interstitialAd.loadAd();
            }
        });

        testCrashButton = findViewById(R.id.testCrashBtn);

        // requestWindowFeature must come before setContentView, since Android rejects feature
        // requests once content is set; the remove-ads dialog below follows the same order.
        splashDialog = new Dialog(this, R.style.FullScreen_Dialog);
        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        splashDialog.setCancelable(true);
        splashDialog.setContentView(R.layout.splashscreen_dialog);
        versionText = splashDialog.findViewById(R.id.dialogAppVersionTxt);
        progressBar = splashDialog.findViewById(R.id.lineProgressBar);
        ImageView appIconView = splashDialog.findViewById(R.id.appIcon);
        appIconView.setImageResource(R.mipmap.ic_launcher);

        removeAdDialog = new Dialog(this,android.R.style.Theme_DeviceDefault);
        removeAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        removeAdDialog.setCancelable(true);
        removeAdDialog.setContentView(R.layout.remove_ad_fullscreen_dialog);
        skipButton = removeAdDialog.findViewById(R.id.skipRemoveAdDialogBtn);
        donateButton = removeAdDialog.findViewById(R.id.donateButton);

        // Runs from 0 to the bar's maximum on every onCreate, even when showSplash is false and
        // the dialog stays hidden.
        animateProgress(animationDuration,0, progressBar.getMax());

        //Immediately hide the "remove Ads" dialog after clicking skip
        //noinspection Convert2Lambda
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdDialog.dismiss();
            }
        });

        //Try to open PRO Version after clicking "Donate"
        //noinspection Convert2Lambda
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link points at the package named in the package_name_pro string
                    // resource; any failure, such as no app to handle the link, becomes a toast.
                    String proVersionPackageName = getBaseContext().getResources().getString(R.string.package_name_pro);
                    String url = "https://play.google.com/store/apps/details?id=" + proVersionPackageName;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    Toast.makeText(HomeActivity.this, "Error! Code: S0-9574979 Failed To Open Pro Version", Toast.LENGTH_SHORT).show();
                }
            }
        });

        testCrashButton.setOnClickListener(new CrashButtonListener());

        // HideSplashRunnable clears this flag, so a recreation after that, for example from a
        // theme change, skips the splash while the same AppState instance lives.
        if (AppState.getInstance().showSplash){
            splashDialog.show();
            try {
                // The catch keeps a missing label view from stopping onCreate; the same guard
                // wraps the home screen label below.
                versionText.setText("Version: 1.0 (1)");
            }catch (Exception e)    {
                Log.d("TAG", "onCreate: "+ e);
            }
        }
        // Assigned only here, after the splash setup; the static field lets
        // showInterstitialIfAllowed read the same private file.
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        duaButton = findViewById(R.id.goToDuaBtnId);
        rateButton = findViewById(R.id.rateBtn);
        removeAdButton = findViewById(R.id.removeAdBtn);
        shareButton = findViewById(R.id.shareBtn);
        homeLoading = findViewById(R.id.homeLoading);
        TextView version = findViewById(R.id.appVersionTxt);
        try {
            version.setText("Version: 1.0 (1)");

        }catch (Exception e){
        Log.d("TAG", "onCreate: "+ e);
        }
        //Show the Remove advertisement dialog after clicking btn
        //noinspection Convert2Lambda
        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdDialog.show();
            }
        });
        //Show the share dialog after clicking the "Share" btn
        //noinspection Convert2Lambda
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares this app's own Play Store link through a chooser.
                    String url = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(share, "Share App Link via"));

                }catch (Exception e){
                    Toast.makeText(HomeActivity.this, "Error! Code: S0-9574981 (Share)", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //Try to redirect to Google Play to rate the app
        //noinspection Convert2Lambda
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "https://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    Toast.makeText(HomeActivity.this, "Error! Code: S0-9574979 (Rate!)", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Go to dua page on button press
        //noinspection Convert2Lambda
        duaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception here is swallowed, such as a null interstitial before SDK
                    // setup or a stored timestamp that is not a number, so the navigation below
                    // still runs.
                    showInterstitialIfAllowed();
                } catch (Exception ignored) {
                }

                try {

                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.transition.slide_in_left, R.transition.slide_out_right);
                } catch (Exception ignored) {
                }
            }
        });

        //Hide the splash dialog after 6,5 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new HideSplashRunnable(), animationDuration);

        // Register for event bus events
        EventBus.getDefault().register(this);
    }

    /**
     * Draws fancy animation for progress bar
     * @param duration is how long to animate for
     * @param fromProgress is the progress to start animation from
     * @param toProgress is the progress to end the animation with
     */
    public static void animateProgress(Integer duration, Integer fromProgress, Integer toProgress){
        // The Integer arguments are unboxed here, so a null one throws NullPointerException.
        ValueAnimator animator = ValueAnimator.ofInt(fromProgress, toProgress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Writes to the static progressBar rather than to a parameter, so the bar must
                // exist before start.
                progressBar.setProgress((int) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * Shows the interstitial ad on every fourth call, unless the last six ads were on average shown within the last 50 minutes
     */
    public static void showInterstitialIfAllowed(){

        // When the ad is not ready nothing happens, not even the count increment, so only ready
        // calls advance the every-fourth cycle.
        if (interstitialAd.isReady()){
            // This local shadows the static adShowed field, which this method leaves untouched.
            Boolean adShowed = false;
            // Counts 0, 4, 8 and so on reach the time check; counts 1 to 3 only increment.
            int AddCall = AppState.adCallCount;
            Log.d("TAG", "    ");
            // Less Ads shown:
            if ((AddCall % 4) == 0) {
                Boolean checkPreviouslyAdsSum = true;
                // Timestamps are epoch milliseconds stored as decimal strings; the set is null
                // when nothing is stored, and a non-numeric entry throws NumberFormatException.
                Set<String> str_list = prefs.getStringSet("key", null);
                ArrayList<Long> arrlist = new ArrayList<>();
                if (str_list !=null){
                    for (String str: str_list) {
                        arrlist.add(Long.parseLong(str,10));
                    }
                }
                // Fewer than six past ads always allow this one.
                if (arrlist.size() < 6) {
                    checkPreviouslyAdsSum = true;
                } else {

                    Set<String> str = prefs.getStringSet("key", null);
                    ArrayList<Long> sortArrlist = new ArrayList<>();
                    for (String tmp: str) {
                        sortArrlist.add(Long.parseLong(tmp,10));
                    }
                    // Ascending order puts the newest timestamps at the end, where the window of
                    // six is taken.
                    Collections.sort(sortArrlist);

                    long currentTime = System.currentTimeMillis();
                    int arryListSize = sortArrlist.size();
                    int firstItemIndex = 0;
                    // With more than six entries only the six newest are summed, so dividing by 6
                    // below gives their mean.
                    if (sortArrlist.size() > 6) {
                        firstItemIndex = arryListSize - 6;
                    }

                    int i = firstItemIndex;
                    long previousAverageTime = 0;

                    while (i < arryListSize) {
                        previousAverageTime += sortArrlist.get(i);
                        i += 1;
                    }
                    // Mean age in seconds of the six newest ads: six timestamps averaging
                    // 1,800,000 ms before now give 1800, which blocks the ad, while an average
                    // 4,000,000 ms back gives 4000 and allows it. A mean in the future gives zero
                    // or less and also allows it.
                    long averageSumRemainingSec = (currentTime - (previousAverageTime / 6))/1000;
                    //Allow the ad unless the average ad time lies within the last 3000 seconds
                    if ((averageSumRemainingSec > 3000) || (averageSumRemainingSec <= 0)){
                        checkPreviouslyAdsSum =  true;
                        Log.d("TAG","checkPreviouslyAdsSum: Too Much ads Seen FALSE Remaining Secs" + averageSumRemainingSec + " Array list Size: " + sortArrlist.size());
                    } else {
                        checkPreviouslyAdsSum =  false;
                        Log.d("TAG","checkPreviouslyAdsSum: Was less than time TRUE @@@: " + averageSumRemainingSec + " Array list Size: " + sortArrlist.size());
                    }
                }

                // Only allowed calls build the new list, count the call and show the ad; a blocked
                // call leaves the count on its multiple of four, so every later ready call repeats
                // the time check.
                if (checkPreviouslyAdsSum){
                    Set<String> str_list2 = prefs.getStringSet("key", null);
                    Log.d("TAG","adShowed: str_list::"+str_list2);
                    ArrayList<Long> arrlistall = new ArrayList<>();
                    if (str_list2 !=null){
                        for (String str: str_list2) {
                            arrlistall.add(Long.parseLong(str,10));
                        }
                    }
                    long currentTime = System.currentTimeMillis();
                    // At most one oldest entry is dropped, and only when more than six are stored,
                    // so six stored become seven after the append, and seven stay seven.
                    if (arrlistall.size() > 6) {
                        // indexOf boxes the long and returns its position, so remove takes the int
                        // index overload rather than removing by value.
                        long index = Collections.min(arrlistall);
                        arrlistall.remove(arrlistall.indexOf(index));
                    }

                    //Append the time stamp array with time at add executed
                    arrlistall.add(currentTime);
                    adShowed = true;
                    AdShownEvent adShownEvent = new AdShownEvent();
                    adShownEvent.shownAds = arrlistall;
                    // The new list travels only in this event; this method never writes it to
                    // prefs.
                    EventBus.getDefault().post(adShownEvent);
                    AppState.adCallCount = (AddCall + 1);
                }
            } else {
                // Counts that are not a multiple of four just advance, with no ad.
                adShowed = false;
                AppState.adCallCount = (AddCall + 1);
            }

            if (adShowed) {
                interstitialAd.showAd();
            }
        }
    }


    /**
     * Shows the rewarded video if it is loaded, else asks the user to try again
     * @param activity is the activity used to show the messages
     */
    public static void showRewardedAd(BaseActivity activity){
        try {
            // A null rewardedAd throws here and lands in the catch, which shows the error toast
            // rather than the retry one.
            if ( rewardedAd.isReady() )
            {
                rewardedAd.showAd();
            } else{
                Toast.makeText(activity, "The video is not yet loaded. Please try again after a few seconds.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(activity, "Error while playing video. Try again after a few seconds or close & reopen the app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes the registration made at the end of onCreate; without it the bus would keep
        // delivering theme events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Catch on themeChangedEvent & recreate current activity
     * @param themeChangedEvent the theme change event
     */
    @Subscribe
    public void onThemeChangeEvent(ThemeChangeEvent themeChangedEvent){
        // Recreation runs onCreate again, which rereads the stored theme, rebuilds the dialogs,
        // restarts the progress animation and posts another splash hide.
        recreate();
    }
}
