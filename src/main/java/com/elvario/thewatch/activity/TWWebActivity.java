/*
 * Opens a video page whose address comes in the "url" intent extra, pulls an encoded player link
 * out of the page and plays it in a full-screen-capable WebView, with banner and interstitial ads
 * around it. onCreate binds the views, configures the WebView and ads, then starts a ChapterLoader
 * whose callback does all the parsing on the loaded Jsoup document and fills the shared MyVideo.
 * The decoded link is loaded in the WebView and is also what the player label opens externally.
 * onDestroy cancels the loader, may show an interstitial, then releases the ad views and the
 * WebView.
 */
package com.elvario.thewatch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.customui.VideoEnabledWebChromeClient;
import com.elvario.customui.VideoEnabledWebView;
import com.elvario.model.MyVideo;
import com.unity3d.ads.UnityAds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elvario.ChapterLoader;
import elvario.DocumentCallback;
import elvario.PrefsHelper;
import elvario.DialogHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class TWWebActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    VideoEnabledWebView webview;

    @BindView(R.id.nonVideoLayout)
    RelativeLayout nonVideoLayout;
    @BindView(R.id.videoLayout)
    RelativeLayout videoLayout;
    @BindView(R.id.tvPlayer)
    TextView tvPlayer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.banner_container)
    FrameLayout banner_container;
    @BindView(R.id.layoutProgressBar)
    RelativeLayout layoutProgressBar;

    /**
     * Built in setupWebView from the two layouts and a loading view, so the WebView can move video
     * into videoLayout when it goes full screen.
     */
    VideoEnabledWebChromeClient videoChromeClient;
    String url = "";
    ChapterLoader pageLoadTask;
    MyVideo video;

    /**
     * Decodes with Base64.DEFAULT and builds the String with the platform default charset.
     */
    private static String decodeBase64(String coded){
        return new String(Base64.decode(coded, Base64.DEFAULT));
    }
    /**
     * Each value goes through Character.toChars, so a code point above 0xFFFF becomes a surrogate
     * pair, and the builder's initial capacity is only a hint.
     */
    private static String codePointsToString(int... codePoints){
        StringBuilder sb = new StringBuilder(codePoints.length);
        for (int i:codePoints)
            sb.append(Character.toChars(i));
        return sb.toString();
    }
    AdView bannerAdView;
    private void loadBannerAd(){
        // The placement id is testid followed by banner, both read from the app config.
        String idApplicationBanner = MyApp.getConfig(TWWebActivity.this).configFAN.testid+ MyApp.getConfig(TWWebActivity.this).configFAN.banner;
        bannerAdView = new AdView(this, idApplicationBanner, AdSize.BANNER_HEIGHT_90);
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                banner_container.removeAllViews();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                banner_container.removeAllViews();
                // Clearing first means a later load replaces the old banner instead of stacking a
                // second view.
                banner_container.addView(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_w_web);
        // Binding must come before setupWebView and the ad loaders, which all use the bound views.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupWebView();
        loadInterstitialAd();
        loadBannerAd();

        video = new MyVideo();
        url = getIntent().getStringExtra("url");
        layoutProgressBar.setVisibility(View.VISIBLE);
        // The callback runs once the page is fetched and parsed, and it fills the title, the show
        // link and the play link on video, then updates the screen.
        pageLoadTask = new ChapterLoader(this, url, "", "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {

                Node link = document.select(".header-tag>h2>a").first();
                if (link != null)
                    video.urlAnime = link.attr("href");
                Element title = document.select(".video-title>h1").first();
                if (title != null)
                    video.title = title.text();

                String strKey = "";

                // Takes the first script inside div.fourteen whose HTML has "var" and both square
                // brackets, and that script holds both the encoded array and the numeric offset.
                Elements keysExtract = document.select("div.fourteen script");
                for (Element element : keysExtract) {
                    if (element.outerHtml().contains("var")) {
                        if (element.outerHtml().contains("[") && element.outerHtml().contains("]")) {
                            strKey = element.html();
                            break;
                        }
                    }
                }
                Log.e("crawlhtml", "player script: " + strKey);

                // Without DOTALL, "." stops at line ends, so each match is a bracketed span on one
                // line, greedy from its first "[" to its last "]". Because the loop keeps
                // overwriting, the last match wins; for "var a = [x,y];" strDataLink becomes
                // "x,y".
                Matcher matcher = Pattern
                        .compile("\\[(.*)\\]", Pattern.MULTILINE)
                        .matcher(strKey);

                String strDataLink = "";
                while (matcher.find()) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        strDataLink = matcher.group(i);
                    }
                }

                // "a,b" splits into two items, each decoded on its own; no array gives no items.
                String[] raw = strDataLink.isEmpty() ? new String[0] : strDataLink.split(",");
                // Captures the first run of digits that follows String.fromCharCode before any
                // semicolon, and again the last such match in the script is kept as the offset.
                matcher = Pattern
                        .compile("String\\.fromCharCode[^;\\d]+(\\d+)", Pattern.MULTILINE)
                        .matcher(strKey);
                String codeAscii = "";
                while (matcher.find()) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        codeAscii = matcher.group(i);
                    }
                }
                String result = "";
                for (String item : raw) {
                    // Each item is Base64-decoded and stripped to its digits, then the offset is
                    // subtracted to give one character; digits "172" with offset "100" give code
                    // point 72, the letter "H".
                    String b = decodeBase64(item).replaceAll("\\D", "");
                    result += codePointsToString(Integer.parseInt(b) - Integer.parseInt(codeAscii));
                }
                if (!result.equals("")) {
                    // The decoded characters form an HTML fragment, and the play link is the src
                    // of its first iframe.
                    Element linkPlayTemp = Jsoup.parse(result);
                    try {
                        video.linkPlay = linkPlayTemp.getElementsByTag("iframe").first().attr("src");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        try {
                            // If there is no iframe, first() returns null and the exception lands
                            // here, so the element with this fixed id is tried instead.
                            video.linkPlay = linkPlayTemp.getElementById("frameNewcizgifilmuploads0").attr("src");
                        }
                        catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                }
                if(video.title != null && !video.title.equals(""))
                    tvTitle.setText(video.title);
                if (!video.linkPlay.equals("")) {
                    // A relative link gets the site's home url put in front; "/embed/1" becomes
                    // url_home + "/embed/1", while a link already containing url_home is kept.
                    video.linkPlay = video.linkPlay.contains(MyApp.getConfig(TWWebActivity.this).config_site.theWatch.url_home) ? video.linkPlay : (MyApp.getConfig(TWWebActivity.this).config_site.theWatch.url_home + video.linkPlay);
                    webview.loadUrl(video.linkPlay);
                    tvPlayer.setVisibility(View.VISIBLE);
                }
                else
                {
                    DialogHelper.showAlert(TWWebActivity.this, "This video is in the process of maintenance, sorry for the inconvenience.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // Hidden on both branches, so the spinner goes away whether or not a link was
                // found.
                layoutProgressBar.setVisibility(View.GONE);
            }
        });
        pageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a page load still in flight from running its callback against a
        // destroyed activity.
        if(pageLoadTask != null)
            pageLoadTask.cancel(true);
        // Shown before the destroy calls below, because the interstitial object is released right
        // after.
        showInterstitialAd();

        if (interstitialAd != null)
            interstitialAd.destroy();
        if (bannerAdView != null)
            bannerAdView.destroy();
        webview.destroy();
        super.onDestroy();
    }

    @OnClick(R.id.tvPlayer)
    void tvPlayerClick(){
        if(video != null && !video.linkPlay.equals("")) {
            // Applies the same home-url prefix as the load callback; the contains check keeps a
            // second call from adding it twice.
            video.linkPlay = video.linkPlay.contains(MyApp.getConfig(this).config_site.theWatch.url_home) ? video.linkPlay : (MyApp.getConfig(this).config_site.theWatch.url_home + video.linkPlay);
            Intent openVideo = new Intent(Intent.ACTION_VIEW);
            openVideo.setData(Uri.parse(video.linkPlay));
            startActivity(openVideo);
        }
    }

    void setupWebView(){
        webview.clearCache(true);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        videoChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webview)
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // Scroll the page once it is mostly loaded
                if(progress > 80) webview.pageDown(true);
            }
        };
        videoChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean isFullscreen) {
                // Entering full screen adds the full-screen and keep-screen-on flags, locks
                // landscape and dims the system bars; leaving reverses each step and locks
                // portrait.
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webview.setWebChromeClient(videoChromeClient);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDatabasePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");

        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.requestFocus(View.FOCUS_DOWN);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
    }

    private InterstitialAd interstitialAd;
    /**
     * Set only on the visits where an interstitial was requested, and showInterstitialAd does
     * nothing while it is false.
     */
    boolean interstitialEnabled = false;
    void loadInterstitialAd(){
        // The stored counter goes up on every visit; starting from 0, visits one to five read 0
        // through 4, the sixth reads 5, loads an ad and resets the counter to 0.
        int numOfShow = PrefsHelper.getInt(this, "SP_NUM_OF_SHOW_ADS_READING");
        PrefsHelper.putInt(this, "SP_NUM_OF_SHOW_ADS_READING", numOfShow + 1);
        if (numOfShow > 4) {
            interstitialEnabled = true;
            String strInter = MyApp.getConfig(this).configFAN.testid+ MyApp.getConfig(this).configFAN.inter ;
            interstitialAd = new InterstitialAd(this, strInter);
            interstitialAd.loadAd();
            PrefsHelper.putInt(this, "SP_NUM_OF_SHOW_ADS_READING", 0);
        }
    }
    void showInterstitialAd(){
        if (!interstitialEnabled)
            return;
        // The Facebook ad is shown only when it has loaded and is not invalidated; in every other
        // case a Unity interstitial is shown if Unity reports it ready.
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                if (UnityAds.isReady(MyApp.getConfig(TWWebActivity.this).configUnityads.inter)) UnityAds.show(this, MyApp.getConfig(TWWebActivity.this).configUnityads.inter);
            } else {
                interstitialAd.show();
            }
        }
        else {
            if (UnityAds.isReady(MyApp.getConfig(TWWebActivity.this).configUnityads.inter)) UnityAds.show(this, MyApp.getConfig(TWWebActivity.this).configUnityads.inter);
        }
    }
}
