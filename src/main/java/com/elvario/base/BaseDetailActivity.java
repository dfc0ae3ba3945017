/*
 * Base screen for one title's detail page. onCreate reads a url from the launching intent and
 * downloads the page with ChapterLoader. The subclass parses that page into the shared anime
 * object, and the screen then shows poster, name and summary and reveals the episodes button.
 * Subclasses supply the source label, the parser and the activity opened for episodes. The
 * favourite icon is set by whichever of page binding and menu creation runs second, linked through
 * optionsMenu. A rectangle banner ad loads alongside and falls back to a promo image on failure,
 * while offline mode swaps in a bundled page and a search dialog.
 */
package com.elvario.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.model.AnimeData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import elvario.AppConstants;
import elvario.ChapterLoader;
import elvario.DialogHelper;
import elvario.DocumentCallback;
import elvario.FavoriteStore;
import elvario.PackageUtils;
import elvario.PrefsHelper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class BaseDetailActivity extends AppCompatActivity {
    @BindView(R.id.progressBar)
    SpinKitView loading;

    @BindView(R.id.imgItem)
    ImageView imgItem;

    @BindView(R.id.tvItem)
    TextView tvItem;

    @BindView(R.id.tvSum)
    TextView tvSum;

    @BindView(R.id.gotoepisodes)
    Button gotoepisodes;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.imgNative)
    ImageView imgNative;

    @BindView(R.id.banner_container)
    FrameLayout banner_container;

    /**
     * Filled by the subclass in parseDocument, then handed to FavoriteStore and serialised for the
     * episodes screen.
     */
    protected AnimeData anime;

    /**
     * Null until onCreateOptionsMenu runs; bindAnimeData checks it before touching the icon.
     */
    Menu optionsMenu;

    @BindView(R.id.tvSource)
    TextView tvSource;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    ChapterLoader loadTask;

    /**
     * Kept so onDestroy can destroy the ad.
     */
    AdView adView;

    /**
     * Turns HTML markup in scraped text into styled text. API 24 and above use the compact-mode
     * flag, and older versions use the one-argument form.
     */
    private Spanned toSpanned(String string) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(string);
        }
    }

    /**
     * An empty episode list counts as a failed page and only shows the error toast, leaving
     * poster, texts and button as they were.
     */
    private void bindAnimeData() {
        if (anime.episodes.size() == 0) {
            showErrorMessage();
        } else {
            Glide.with(getApplicationContext())
                    .load(anime.img)
                    .placeholder(getResources().getDrawable(R.drawable.placeholder))
                    .into(imgItem);
            tvItem.setText(toSpanned(anime.name));
            tvSum.setText(toSpanned(anime.summary));
            gotoepisodes.setVisibility(View.VISIBLE);
            // Only relabels the button here; the click handler then takes its offline branch.
            if (MyApp.isOfflineMode(this)) {
                gotoepisodes.setText("Play");
            }

            // The menu may not exist yet; onCreateOptionsMenu then sets the icon. An already-favourite
            // anime is removed and added again with the freshly parsed data.
            if (optionsMenu != null && anime.isFavourite) {
                FavoriteStore.remove(anime);
                FavoriteStore.add(anime);
                optionsMenu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
            } else if (optionsMenu != null) {
                optionsMenu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_border_24);
            }
        }
    }

    /**
     * Starts an asynchronous download of anime.url; the callback receives the parsed document, or
     * null.
     */
    private void loadDetailPage() {
        this.loadTask = new ChapterLoader(this, this.anime.url, "", "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(@Nullable Document doc) {
                // In this mode the page comes from the bundled asset instead of the download
                if (MyApp.isOfflineMode(BaseDetailActivity.this)) {
                    try {
                        StringBuilder retval = new StringBuilder();

                        InputStream input = getAssets().open("crawl_detail.html");

                        // Lines are appended without their line breaks before Jsoup parses the
                        // whole string.
                        BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                        String line;
                        while ((line = in.readLine()) != null) {
                            retval.append(line);
                        }
                        in.close();
                        // Replaces whatever the loader delivered; if reading the asset throws, doc
                        // keeps the loader's value.
                        doc = Jsoup.parse(retval.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parsing must come first because bindAnimeData reads the fields that
                // parseDocument fills.
                if (doc != null) {
                    parseDocument(doc);
                    bindAnimeData();
                } else {
                    showErrorMessage();
                }
                // The spinner is hidden on both outcomes.
                loading.setVisibility(View.GONE);
            }
        });
        loadTask.execute();
    }

    /**
     * Picks the message by connectivity: when connected the page held nothing usable, otherwise
     * the user is asked to check the connection.
     */
    private void showErrorMessage() {
        if (isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.anime_not_found), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means no active network, which counts as disconnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        // Must follow setContentView so the views exist; setupToolbar and tvSource below use the
        // bound fields.
        ButterKnife.bind(this);

        setupToolbar();

        // Created before the loader or the menu can read it, with the subclass's source label
        // shown at once.
        anime = new AnimeData();
        this.anime.animeSource = this.getAnimeSource();
        tvSource.setText(this.anime.animeSource.toString());

        try {
            // If the extra is absent, url stays null.
            anime.url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without internet no download starts, so nothing is parsed and no error toast appears.
        if (PackageUtils.hasInternet(this)) {
            loadDetailPage();
        }

        // The ad loads whether or not a download was started.
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_menu, menu);
        // The page may have arrived before the menu was built; then the icon is set here.
        if (anime.isFavourite) {
            menu.getItem(0).setIcon(R.drawable.ic_baseline_favorite_24);
        }

        // Kept so bindAnimeData can later change item 0, which this code treats as the favourite
        // toggle.
        optionsMenu = menu;

        return true;
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // Cancels a download still in flight when the screen closes.
            loadTask.cancel(true);
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.favorite_item:
                // Toggles only once name and img hold non-empty text, which happens after parsing;
                // the item is reported handled either way.
                if (!anime.name.equals("") && !anime.img.equals("")) {
                    this.anime.isFavourite = !this.anime.isFavourite;
                    if (this.anime.isFavourite) {
                        FavoriteStore.add(anime);
                        item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_favorite_24));
                        Toast.makeText(this, "Added To Favorite", Toast.LENGTH_LONG).show();
                    } else {
                        FavoriteStore.remove(anime);
                        item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_baseline_favorite_border_24));
                        Toast.makeText(this, "Removed From Favorite", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.share:
                // Builds a plain-text share whose subject reads "Watch <name> On <app name>" and
                // whose body holds a store link to this package.
                Toast.makeText(this, "share", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String animeName = anime.name;
                String shareTitle = " On " + getResources().getString(R.string.app_name);
                String shareBody = "Get the app from " + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Watch " + animeName + shareTitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
                return true;
            // Any other item, the toolbar's up button included, closes the screen.
            default:
                finish();
        }
        return true;
    }

    /**
     * Needs the bound toolbar, so it runs after ButterKnife.bind; the up arrow it enables ends in
     * the default branch of onOptionsItemSelected.
     */
    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Manga Infos");
    }

    /**
     * Source label shown in tvSource and stored on anime.
     */
    protected abstract AnimeData.AnimeSource getAnimeSource();

    /**
     * Fills anime from the downloaded or bundled page; it runs in the loader callback just before
     * bindAnimeData.
     */
    protected abstract void parseDocument(Document doc);

    @OnClick(R.id.gotoepisodes)
    void gotoepisodesClick() {
        // In offline mode (DEMO status) the user confirms and then opens a web search, and the rest
        // of this method is skipped.
        if (MyApp.isOfflineMode(this)) {
            DialogHelper.showConfirmDialog(this,
                    "Open Youtube app to read manga online",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=read+buttobi+manga"));
                            startActivity(browserIntent);
                        }
                    });
            return;
        }

        // Hands off to the configured player package only when one is configured and the launch
        // count exceeds OPEN_COUNT_THRESHOLD; otherwise it falls through to the in-app episodes
        // screen.
        if (!MyApp.getConfig(this).config_site.manganelo.player.equals("") && FavoriteStore.getLaunchCount() > AppConstants.OPEN_COUNT_THRESHOLD) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(MyApp.getConfig(this).config_site.manganelo.player);
            // The launch intent is null when no launchable app has that package; a dialog then
            // offers that package's store page.
            if (launchIntent != null) {
                launchIntent.putExtra("link", this.anime.url);
                // The link extra carries the page url, and NEW_TASK with CLEAR_TASK starts that
                // app in a fresh task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            } else {
                DialogHelper.showConfirmDialog(this,
                        "This app grabs third party content. it will be removed if GooglePlay detects it. So please watch anime, manga, movie on \"Video Player\" application. Sorry for the inconvenience",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + MyApp.getConfig(BaseDetailActivity.this).config_site.manganelo.player)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            return;

        }
        Intent intent = new Intent(this, getDetailActivityClass());
        // anime is written to preferences as JSON under DETAIL_ANIMEDATA rather than as an intent
        // extra, and this happens before the start.
        PrefsHelper.putString(BaseDetailActivity.this, "DETAIL_ANIMEDATA", new Gson().toJson(anime));
        startActivity(intent);
    }

    /**
     * Activity class started by the episodes button.
     */
    protected abstract Class<?> getDetailActivityClass();

    /**
     * The placement id is the config's testid followed by banner_rec. On success the ad replaces
     * the container's children. On failure the container is hidden, and if the promo package is
     * missing and the launch count exceeds 5, imgNative shows the promo icon and opens the promo
     * url.
     */
    private void loadBannerAd() {
        String placementId = MyApp.getConfig(this).configFAN.testid + MyApp.getConfig(this).configFAN.banner_rec;
        adView = new AdView(this, placementId, AdSize.RECTANGLE_HEIGHT_250);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                banner_container.removeAllViews();
                banner_container.setVisibility(View.GONE);

                if (!PackageUtils.isPackageInstalled(MyApp.getConfig(BaseDetailActivity.this).config_promoads.promo_native.packagee,
                        getPackageManager())
                        && FavoriteStore.getLaunchCount() > 5
                ) {
                    Glide.with(getApplicationContext())
                            .load(MyApp.getConfig(BaseDetailActivity.this).config_promoads.promo_native.icon)
                            .into(imgNative);
                    imgNative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(MyApp.getConfig(BaseDetailActivity.this).config_promoads.promo_native.url)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                banner_container.removeAllViews();
                banner_container.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener goes into the load config before loadAd, so both callbacks reach it.
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
        adView.loadAd(loadAdConfig);
    }

}
