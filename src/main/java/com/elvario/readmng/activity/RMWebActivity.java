/*
 * Shows one chapter as a vertical stack of page images in a WebView and lets the reader switch
 * chapters. onCreate reads the series and its episode list from preferences, fills the chapter
 * spinner and picks the episode whose url came in the intent. loadChapterPages then fetches that
 * chapter's all-pages document, builds an HTML page of its images and loads it. Every later
 * spinner change, including those made by the prev and next labels, updates url and episodeIndex,
 * refreshes the labels, reloads the pages and counts toward an interstitial ad.
 */
package com.elvario.readmng.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RMWebActivity extends AppCompatActivity   {
    private static final String TAG = "RMWebActivity";
    /**
     * Current chapter url. It is also sent as Referer for intercepted requests and stored as the
     * series' last chapter.
     */
    String url = "";
    String chapterTitle="";

    /**
     * Rebuilt from empty for each loaded chapter document.
     */
    public String pageHtml= "";


    @BindView(R.id.spinner)
    Spinner spinner;


    @BindView(R.id.webviewRead)
    WebView webview;

    @BindView(R.id.progressBar)
    SpinKitView loading;


    @BindView(R.id.tvPrev)
    TextView tvPrev;


    @BindView(R.id.tvNext)
    TextView tvNext;

    @BindView(R.id.loadingAds)
    FrameLayout loadingAds;

    /**
     * Read from preferences in onCreate; its episodes list backs both the spinner and
     * episodeIndex.
     */
    AnimeData anime;

    /**
     * Both interstitial fields are destroyed before being replaced and again in onDestroy.
     */
    private InterstitialAd facebookInterstitial;
    MaxInterstitialAd maxInterstitial;

    /**
     * Used only by showErrorToast, to pick which message to show.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Runs when ChapterLoader returns a null document: a connected device gets the not-found
     * message, otherwise the check-connection message.
     */
    private void showErrorToast(){
        if (isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Made on the first ad event and stopped at destroy.
     */
    RequestQueue queue;

    /**
     * Posts one ad event on this screen's one Volley queue.
     */
    private void logAdEvent(String eventName) {
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        String url = "http://offer.example/v1/logger/logAd.json?api_key=YOUR_API_KEY";
        // Log only the endpoint, never the api key in the query.
        Log.e(TAG, url.split("\\?")[0]);
        JSONObject jsonObject = new JSONObject();

        // A JSONException leaves the later keys out, but the request is still sent with whatever
        // was put.
        try {
            // nextInt(899999) gives 0 to 899998, so ran is a six-digit value from 100000 to
            // 999998.
            int ran = new Random().nextInt(899999) + 100000;
            jsonObject.put("package", this.getPackageName());
            jsonObject.put("device_id", PrefsHelper.getString(this, PrefsHelper.KEY_DEVICE_ID));
            jsonObject.put("ad_type", "applovin_inter");
            jsonObject.put("event_name", eventName);
            jsonObject.put("ip", PrefsHelper.getString(this, PrefsHelper.KEY_IP));
            jsonObject.put("country_code", PrefsHelper.getString(this, PrefsHelper.KEY_COUNTRY_CODE));
            jsonObject.put("random", ran + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response and any error are only logged; nothing retries.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            Log.e(TAG, response.toString());
        }, error -> {
            Log.e(TAG, String.valueOf(error.getMessage()));
        });

        queue.add(request);
    }

    /**
     * Worked example with 5 episodes: index 2 shows both labels, index 0 hides tvNext, and index 4
     * hides tvPrev. With a single episode both are hidden, because the last check overrides
     * whichever branch ran.
     */
    private void  updateNavigationButtons() {
        if (episodeIndex>0 && episodeIndex <anime.episodes.size()-1) {
            tvPrev.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        } else  if (episodeIndex==0) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            tvPrev.setVisibility(View.GONE);
        }

        if (anime.episodes.size() ==1) {
            tvNext.setVisibility(View.GONE);
            tvPrev.setVisibility(View.GONE);
        }
    }

    /**
     * Records the chapter as last read, then blanks the view and shows the loading spinner until
     * the new page renders.
     */
    private void loadChapterPages() {
        FavoriteStore.setLastChapter(anime.url, url);
        webview.loadUrl("about:blank");
        loading.setVisibility(View.VISIBLE);

        // The loader always gets the all-pages form, for example a url ending in chapter-5 becomes
        // chapter-5/all-pages, while a url that already contains all-pages is used unchanged.
        pageTask = new ChapterLoader(this, url.contains("all-pages") ? url : url +"/all-pages", "", "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {

                if (doc != null) {

                    // If no selected option is found, chapterTitle keeps the previous chapter's
                    // title.
                    Element chapterTitleEl  = doc.select("select[name=\"chapter_list\"]>option[selected=\"selected\"]").first();
                    if (chapterTitleEl!=null){
                        chapterTitle = chapterTitleEl.text();
                    }
                    ArrayList<Element> elements = doc.select("div.content-list.page_chapter>img.img-responsive");
                    pageHtml = "";
                    for (Element el: elements){
                        // htmlEncode escapes each src, so a quote or angle bracket in it cannot
                        // end the attribute early.
                        pageHtml += "<img class=\"img-responsive\" src=\"" + TextUtils.htmlEncode(el.attr("src")) + "\">";
                    }

                    // Removes images that fail to load.
                    String jsCode = "(function() { \n" +
                            "var imgs = document.getElementsByTagName('img')\n" +
                            "    for(var i=0,j=imgs.length;i<j;i++){\n" +
                            "        imgs[i].onerror = function(e){\n" +
                            "        this.parentNode.removeChild(this);\n" +
                            "    }\n" +
                            "}" +
                            "})()";

                    // The script ends the page itself, so it sets onerror on the chapter's img
                    // elements before they load, and a broken page is removed rather than left as
                    // a placeholder.
                    webview.loadUrl("about:blank");
                    webview.loadData(buildHtml(pageHtml + "<script>" + jsCode + "</script>", chapterTitle), "text/html; charset=utf-8", "UTF-8");
                } else {
                    showErrorToast();
                }

            }
        });
        pageTask.execute();

    }

    ChapterLoader pageTask;

    /**
     * ret is inserted as raw HTML, so callers must encode what goes into it, as loadChapterPages
     * does for each src; only chapterTitle is encoded here. The viewport tag and the max-width
     * rule fit each image to the screen width.
     */
    private String buildHtml(String ret, String chapterTitle) {
        return  "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1 , user-scalable=yes\">" +
                "<style>img{max-width: 100%; width:auto; height: auto;}</style>" +
                "</head><body>" +
                "<h3 style=\"\n" +
                "    text-align: center;\n" +
                "\">"+TextUtils.htmlEncode(chapterTitle)+"</h3><br>"+
                ret  +
                "</body></html>";
    }

    /**
     * Called once in onCreate before the first loadChapterPages, so the client, the script support
     * and the cache mode are in place before any page loads.
     */
    private void setupWebView() {

        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // Needed for the onerror script at the end of each chapter page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);



        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(false);
        webview.setVerticalFadingEdgeEnabled(true);

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Hardware layers are used from KitKat on, and software rendering below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // No cache, so each chapter's images are requested fresh through the interceptor below.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        webview.setWebViewClient(new WebViewClient() {

            // Re-fetches every http(s) resource with the chapter page as Referer.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {

                // The http prefix matches both http and https; about:blank and the loadData page
                // fall through to the default handling.
                if (request.getUrl().toString().startsWith("http")){
                    HttpClient newHttpClient = new HttpClient();
                    final HttpRequest.Builder builder = new HttpRequest.Builder();
                    builder.setUrl(request.getUrl().toString());
                    builder.addHeader("Referer", RMWebActivity.this.url);
                    HttpRequest custreq = builder.build();

                    HttpResponse cres = null;
                    try {
                        cres = newHttpClient.newCall(custreq).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the fetch threw an IOException, cres stays null and the WebView loads the
                    // resource itself without the Referer.
                    if (cres != null) {
                        return new WebResourceResponse(null, cres.getHeader("content-encoding", "utf-8"), cres.body().stream());
                    }

                    return super.shouldInterceptRequest(view, request);

                }
                else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Every progress callback above 80 posts another delayed hide, so several can be
            // queued; each one only sets the loader to GONE after 4000 ms.
            if (newProgress>80) {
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
        setContentView(R.layout.activity_r_m_web);

        ButterKnife.bind(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The chapter to open comes from the intent's url extra; anime and its episodes list must
        // be present in preferences, because the adapter and the loops below read them.
        url = getIntent().getStringExtra("url");
        anime = new Gson().fromJson(PrefsHelper.getString(this, "DETAIL_ANIMEDATA"), AnimeData.class);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // The first call comes from the initial selection, not the user.
                spinnerSelections++;
                if (spinnerSelections>1) {
                    showInterstitialAd();
                    url = anime.episodes.get(index).url;
                    episodeIndex = index;
                    updateNavigationButtons();
                    loadChapterPages();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each row shows the text ArrayAdapter produces for its AnimeData item, in the order of
        // anime.episodes, so spinner positions equal episode indexes.
        ArrayAdapter<AnimeData> adapter = new ArrayAdapter<AnimeData>(spinner.getContext(),
                android.R.layout.simple_spinner_item, anime.episodes) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                Log.e(TAG, "getDropDownView");
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = 150;// this is in pixels
                view.setLayoutParams(params);
                return view;
            }

        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If no episode url equals the intent url, episodeIndex stays 0.
        for (int index=0; index< anime.episodes.size(); index++) {
            if (anime.episodes.get(index).url.equals(url)) {
                episodeIndex=index;
                break;
            }
        }
        // The listener ignores the call this selection causes, so the first chapter is loaded by
        // the explicit loadChapterPages call below instead.
        spinner.setSelection(episodeIndex);
        updateNavigationButtons();

        setupWebView();
        loadChapterPages();
        // This makes adCounter 1, so no ad shows on open; the first one comes on the second
        // chapter change, when the counter reaches 3.
        showInterstitialAd();

    }


    @Override
    protected void onDestroy() {
        // Cancels the running chapter load, stops the ad-event queue if it was made, and releases
        // both interstitials.
        if (pageTask!=null) {
            pageTask.cancel(true);
        }
        if (queue != null) {
            queue.stop();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (maxInterstitial != null) {
            maxInterstitial.destroy();
        }
        super.onDestroy();
    }

    /**
     * Counts listener calls; only the first is ignored.
     */
    int spinnerSelections =0;

    /**
     * Position of the current chapter in anime.episodes and in the spinner.
     */
    int episodeIndex=0;
    @OnClick(R.id.tvNext)
    void setTvNextClick() {
        try {
            spinner.setSelection(--episodeIndex);
        } catch (Exception e) {
            e.printStackTrace();
            tvPrev.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.tvPrev)
    void setTvPrevClick() {
        // Selects the entry one position later; loading is left to the spinner listener, as with
        // tvNext.
        try {
            spinner.setSelection(++episodeIndex);
        } catch (Exception e) {
            e.printStackTrace();
            tvPrev.setVisibility(View.GONE);

        }
    }

    int adCounter=0;
    // Shows an interstitial on every third call: Facebook first, then Unity, then AppLovin.
    void showInterstitialAd() {
        // For example, calls 3, 6 and 9 try to show an ad, and all other calls only log the count.
        adCounter ++;
        Log.e(TAG, "ad counter " + adCounter);
        if (adCounter %3==0) {
            // The loadingAds cover stays visible until the Facebook ad loads or fails.
            loadingAds.setVisibility(View.VISIBLE);
            // The placement id is the configured testid string followed by the inter id.
            String fbInter = MyApp.getConfig(this).configFAN.testid+ MyApp.getConfig(this).configFAN.inter;
            // The interstitial shown three changes ago is released before it is replaced.
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
            }
            facebookInterstitial = new InterstitialAd(this, fbInter);
            facebookInterstitial.loadAd(
                    facebookInterstitial.buildLoadAdConfig()
                            .withAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    loadingAds.setVisibility(View.GONE);
                                    // Unity is used only when its placement reports ready;
                                    // otherwise a new AppLovin interstitial is loaded.
                                    if (UnityAds.isReady(MyApp.getConfig(RMWebActivity.this).configUnityads.inter)) {
                                        UnityAds.show(RMWebActivity.this, MyApp.getConfig(RMWebActivity.this).configUnityads.inter);
                                    } else {
                                        if (maxInterstitial != null) {
                                            maxInterstitial.destroy();
                                        }
                                        // This listener shows the AppLovin ad as soon as it loads
                                        // and reports impressions, clicks and load failures
                                        // through logAdEvent.
                                        maxInterstitial = new MaxInterstitialAd(MyApp.getConfig(RMWebActivity.this).configApplovinads.inter, RMWebActivity.this);
                                        maxInterstitial.setListener(new MaxAdListener() {
                                            @Override
                                            public void onAdLoaded(MaxAd ad) {
                                                Log.e(TAG, "onAdLoaded");
                                                maxInterstitial.showAd();
                                            }

                                            @Override
                                            public void onAdDisplayed(MaxAd ad) {
                                                logAdEvent("impression");
                                            }

                                            @Override
                                            public void onAdHidden(MaxAd ad) {

                                            }

                                            @Override
                                            public void onAdClicked(MaxAd ad) {
                                                logAdEvent("clicked");
                                            }

                                            @Override
                                            public void onAdLoadFailed(String adUnitId, int errorCode) {
                                                logAdEvent("error");
                                                Log.e(TAG, "onAdLoadFailed " + errorCode);
                                            }

                                            @Override
                                            public void onAdDisplayFailed(MaxAd ad, int errorCode) {
                                                Log.e(TAG, "onAdDisplayFailed");
                                            }


                                        });
                                        maxInterstitial.loadAd();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                        // The cover is hidden before the loaded interstitial is shown.
                        loadingAds.setVisibility(View.GONE);
                                    facebookInterstitial.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            })
                            .build());
        }

    }

}
