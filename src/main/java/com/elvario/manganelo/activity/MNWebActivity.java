/*
 * Shows one manga chapter as a scrolling image page in a WebView, with a spinner and two buttons
 * to move between chapters. The chapter list comes from an AnimeData record stored as JSON in
 * preferences, and the starting chapter from the intent's url extra. Choosing a chapter sets
 * episodeUrl and currentIndex, updates the buttons and runs loadChapter. That method fetches the
 * page in the background and copies its reader images, stripped of children and on* attributes,
 * into a small HTML page. Image requests are then fetched with the chapter URL as Referer. Every
 * third chapter change starts an interstitial ad chain, whose AppLovin events are posted as JSON.
 */
package com.elvario.manganelo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.model.AnimeData;
import com.unity3d.ads.UnityAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import elvario.ChapterLoader;
import elvario.DocumentCallback;
import elvario.FavoriteStore;
import elvario.HttpClient;
import elvario.HttpRequest;
import elvario.HttpResponse;
import elvario.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class MNWebActivity extends AppCompatActivity {
    private static final String TAG = "MNWebActivity";

    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.webviewRead)
    WebView webview;

    @BindView(R.id.progressBar)
    SpinKitView loading;
    @BindView(R.id.loadingAds)
    FrameLayout loadingAds;

    /**
     * Chapter list read from preferences in onCreate; its order drives the spinner positions,
     * currentIndex and the nav buttons.
     */
    AnimeData animeData;
    String episodeUrl = "";
    String chapterTitle = "";
    @BindView(R.id.tvPrev)
    TextView tvPrev;
    @BindView(R.id.tvNext)
    TextView tvNext;
    MaxInterstitialAd interstitialMaxAd;
    /**
     * Concatenated outerHtml of the chapter's images, rebuilt from empty for every loaded
     * document.
     */
    public String pageHtml = "";
    private InterstitialAd facebookInterstitialAd;

    /**
     * Index of the shown chapter in animeData.episodes, kept equal to the spinner position.
     */
    int currentIndex = 0;
    int spinnerChangeCount = 0;

    ChapterLoader chapterLoader;

    /**
     * Returns true only when an active network exists and reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showLoadError() {
        // Picks the message: with a connection up the load is reported as not found, otherwise the
        // user is asked to check the connection.
        if (isNetworkAvailable()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Made on the first ad event and stopped at destroy.
     */
    RequestQueue requestQueue;

    /**
     * Posts one ad event as JSON on this screen's one Volley queue. If a put fails, the body is
     * sent with only the fields added before the failure.
     */
    private void logAdEvent(String ad_event) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String endpoint = "http://adlog.example/v1/logger/logAd.json";
        String url = endpoint + "?api_key=YOUR_API_KEY";
        Log.e(TAG, endpoint);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("package", getPackageName());
            requestBody.put("device_id", PrefsHelper.getString(this, PrefsHelper.KEY_DEVICE_ID));
            requestBody.put("ad_type", "applovin_inter");
            requestBody.put("event_name", ad_event);
            requestBody.put("ip", PrefsHelper.getString(this, PrefsHelper.KEY_IP));
            requestBody.put("country_code", PrefsHelper.getString(this, PrefsHelper.KEY_COUNTRY_CODE));
            // A six-digit number: nextInt(899999) gives 0 to 899998, so adding 100000 yields
            // 100000 to 999998.
            requestBody.put("random", (new Random().nextInt(899999) + 100000) + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response and any error are only logged; nothing is retried.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody, response -> {
            Log.e(TAG, response.toString());
        },
                error -> {
                    Log.e(TAG, String.valueOf(error.getMessage()));
                });
        requestQueue.add(jsonObjectRequest);
    }

    private void updateNavButtons() {
        // Next moves toward index 0, because setTvNextClick decrements. So index 0 hides Next, the
        // last index hides Prev, and any index in between shows both. With 5 chapters, 0 shows
        // Prev only, 2 shows both, and 4 shows Next only.
        if (currentIndex > 0 && currentIndex < animeData.episodes.size() - 1) {
            tvPrev.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        } else if (currentIndex == 0) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            tvPrev.setVisibility(View.GONE);
        }
        // A single chapter is both first and last, so this check runs after the branches above and
        // hides both buttons.
        if (animeData.episodes.size() == 1) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.GONE);

        }
    }

    private void loadChapter() {
        // Records this chapter as the last one read before the fetch starts, so it is saved even
        // when loading then fails.
        FavoriteStore.setLastChapter(animeData.url, episodeUrl);
        // Clears the previous chapter from view while the new one loads.
        webview.loadUrl("about:blank");
        loading.setVisibility(View.VISIBLE);
        // The callback receives the parsed chapter page; a null document is treated as a failed
        // load and reported with a toast.
        chapterLoader = new ChapterLoader(this, episodeUrl, "", "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    // When the heading is missing, chapterTitle keeps its previous value.
                    Element chapTitleElement = doc.select("div.panel-chapter-info-top>h1").first();
                    if (chapTitleElement != null) {
                        chapterTitle = chapTitleElement.text();
                    }
                    Elements es = doc.select("div.container-chapter-reader>img");
                    pageHtml = "";
                    for (Element e : es) {
                        // Each image goes through a cleaned copy, so the page gets bare img tags
                        // with their src and other non-event attributes.
                        pageHtml += withoutEventHandlers(e).outerHtml();
                    }
                    webview.loadUrl("about:blank");
                    // The charset in the MIME type makes WebView read the built page as UTF-8.
                    webview.loadData(buildPageHtml(pageHtml, chapterTitle),
                            "text/html; charset=utf-8", "UTF-8");
                    // Injects a script that sets onerror on every img, so an image that fails to
                    // load is removed from the page.
                    webview.loadUrl("javascript:(function() { \n" +
                            "var imgs = document.getElementsByTagName('img')\n" +
                            "    for(var i=0,j=imgs.length;i<j;i++){\n" +
                            "        imgs[i].onerror = function(e){\n" +
                            "        this.parentNode.removeChild(this);\n" +
                            "    }\n" +
                            "}})()");
                } else {
                    showLoadError();
                }
            }
        });
        chapterLoader.execute();
    }

    /**
     * Works on a clone, so the parsed document is left as it was. Every attribute whose name
     * starts with "on" in any case, such as onload or ONERROR, is removed. The list is copied
     * first because removeAttr changes the live attribute set.
     */
    private Element withoutEventHandlers(Element element) {
        Element copy = element.clone();
        for (Attribute attribute : new ArrayList<>(copy.attributes().asList())) {
            if (attribute.getKey().toLowerCase().startsWith("on")) {
                copy.removeAttr(attribute.getKey());
            }
        }
        // Drops any child nodes, so only the tag and its remaining attributes are kept.
        copy.empty();
        return copy;
    }

    private String buildPageHtml(String pageHtml, String chapterTitle) {
        // Wraps the image HTML in a page whose viewport and img style scale each image to at most
        // the screen width. The title is entity-escaped, so markup in it shows as text.
        return "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1 , user-scalable=yes\">" +
                "<style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                "</head>" +
                "<body>" +
                "<h3 style=\"\n" +
                "    text-align: center;\n" +
                "\">" + Entities.escape(chapterTitle) + "</h3>" + "<br>" +
                pageHtml +
                "</body>" +
                "</html>";
    }

    private void setupWebView() {
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must be on for the onerror script injected after each load to run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalFadingEdgeEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Pages and images are not served from WebView's cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only http and https URLs are fetched here; about:, data and other schemes get
                // WebView's default handling.
                if (request.getUrl().toString().startsWith("http")) {
                    // fetch the resource ourselves so the chapter page is sent as Referer
                    HttpClient client = new HttpClient();
                    HttpRequest.Builder builder = new HttpRequest.Builder();
                    builder.setUrl(request.getUrl().toString());
                    builder.addHeader("Referer", episodeUrl);
                    HttpRequest httpRequest = builder.build();
                    HttpResponse response = null;
                    try {
                        // shouldInterceptRequest is called off the UI thread, so this blocking
                        // call does not freeze the screen.
                        response = client.newCall(httpRequest).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // After an IOException the response stays null, and WebView loads the URL
                    // itself without the Referer.
                    if (response == null) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    return new WebResourceResponse(null, response.getHeader("content-encoding", "utf-8"), response.body().stream());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Each callback above 80 posts another hide after 4 seconds; extra posts just hide
                // the spinner again.
                if (progress > 80) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);

                        }
                    }, 4000);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_n_web);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        episodeUrl = getIntent().getStringExtra("url");
        // Rebuilds the title and its chapter list from JSON stored in preferences under
        // DETAIL_ANIMEDATA.
        animeData = new Gson().fromJson(PrefsHelper.getString(MNWebActivity.this, "DETAIL_ANIMEDATA"), AnimeData.class);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // skip the selection made while the activity is being set up
                if (++spinnerChangeCount > 1) {
                    maybeShowInterstitialAd();

                    // i is both the spinner position and the index in animeData.episodes, because
                    // the adapter below is built on that same list.
                    episodeUrl = animeData.episodes.get(i).url;
                    currentIndex = i;
                    updateNavButtons();
                    loadChapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each row shows the chapter's toString() text; drop-down rows are forced to 150 pixels
        // high.
        ArrayAdapter<AnimeData> spinnerAdapter = new ArrayAdapter<AnimeData>(spinner.getContext(), android.R.layout.simple_spinner_item, animeData.episodes) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                Log.e(TAG, "getDropDownView");
                view.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = view.getLayoutParams();

                params.height = 150;

                view.setLayoutParams(params);


                return view;
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        // Finds the chapter whose URL matches the intent's url; if none matches, currentIndex
        // stays 0.
        for (int i = 0; i < animeData.episodes.size(); i++) {

            if (animeData.episodes.get(i).url.equals(episodeUrl)) {
                currentIndex = i;
                break;
            }
        }
        // Selecting here does not load a chapter, since the listener skips the setup callback; the
        // direct loadChapter call below does the first load.
        spinner.setSelection(currentIndex);
        updateNavButtons();
        setupWebView();

        loadChapter();

        // This call counts as 1, so the first ad comes with the second chapter change after
        // opening, when the count reaches 3.
        maybeShowInterstitialAd();



    }

    @Override
    protected void onDestroy() {
        // Releases the background fetch, the logging queue and both ad objects before the activity
        // is torn down.
        if (chapterLoader != null) {
            chapterLoader.cancel(true);
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (interstitialMaxAd != null) {
            interstitialMaxAd.destroy();
        }
        super.onDestroy();
    }

    int adCounter = 0;

    /**
     * Shows an ad on calls 3, 6, 9 and so on. A Facebook interstitial is tried first. On its
     * error, Unity Ads shows if ready; otherwise an AppLovin interstitial is loaded and shown as
     * soon as it loads.
     */
    void maybeShowInterstitialAd() {
        adCounter++;
        Log.e(TAG, "ad counter " + adCounter);
        if (adCounter % 3 == 0) {
            loadingAds.setVisibility(View.VISIBLE);
            // The FAN test id and inter placement from config are joined into one id string.
            String idads = MyApp.getConfig(this).configFAN.testid + MyApp.getConfig(this).configFAN.inter;

            // Any earlier ad object is destroyed before it is replaced, so only one is held at a
            // time.
            if (facebookInterstitialAd != null) {
                facebookInterstitialAd.destroy();
            }
            facebookInterstitialAd = new InterstitialAd(MNWebActivity.this, idads);
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Hides the loading overlay before falling back, since neither fallback
                    // touches it.
                    loadingAds.setVisibility(View.GONE);
                    if (UnityAds.isReady(MyApp.getConfig(MNWebActivity.this).configUnityads.inter)) {
                        UnityAds.show(MNWebActivity.this, MyApp.getConfig(MNWebActivity.this).configUnityads.inter);

                    } else {

                        if (interstitialMaxAd != null) {
                            interstitialMaxAd.destroy();
                        }
                        interstitialMaxAd = new MaxInterstitialAd(MyApp.getConfig(MNWebActivity.this).configApplovinads.inter, MNWebActivity.this);
                        interstitialMaxAd.setListener(new MaxAdListener() {
                            @Override
                            public void onAdLoaded(MaxAd ad) {
                                Log.e(TAG, "onAdLoaded");
                                // Shows the AppLovin ad as soon as it has loaded.
                                interstitialMaxAd.showAd();

                            }

                            @Override
                            public void onAdLoadFailed(final String adUnitId, final int errorCode) {
                                // Only this AppLovin listener posts events: error here, then
                                // impression and clicked below.
                                logAdEvent("error");


                                Log.e(TAG, "onAdLoadFailed " + errorCode);
                            }

                            @Override
                            public void onAdDisplayed(final MaxAd ad) {

                                logAdEvent("impression");
                            }

                            @Override
                            public void onAdHidden(final MaxAd ad) {
                            }

                            @Override
                            public void onAdClicked(final MaxAd ad) {

                                logAdEvent("clicked");
                            }

                            @Override
                            public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {
                                Log.e(TAG, "onAdDisplayFailed");
                            }
                        });
                        // Start loading ads
                        interstitialMaxAd.loadAd();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    loadingAds.setVisibility(View.GONE);


                    // The overlay is hidden first, then the loaded ad is shown.
                    facebookInterstitialAd.show();

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged
                }
            };

            // load the ad
            facebookInterstitialAd.loadAd(
                    facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }

    /**
     * Next moves to a lower index; the spinner's selection listener then changes episodeUrl,
     * updates the buttons and loads that chapter.
     */
    @OnClick(R.id.tvNext)
    void setTvNextClick() {

        currentIndex--;
        try {
            spinner.setSelection(currentIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
            tvPrev.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.tvPrev)
    void setTvPrevClick() {
        // Prev moves to a higher index and goes through the same spinner selection path.
        currentIndex++;
        try {
            spinner.setSelection(currentIndex);

        } catch (Exception ex) {
            ex.printStackTrace();
            tvPrev.setVisibility(View.GONE);
        }


    }
}
