/*
 * Base main screen with a toolbar, a spinner of sources, tabbed pages and a banner area;
 * subclasses supply only the tab fragments and their title ids. onCreate binds the views and
 * builds the toolbar, spinner and ViewPager. It then runs the package checks, the promo dialog,
 * the banner ad load and a prompt that depends on the launch count. Picking another source in the
 * spinner stores its position and restarts on that source's activity class. If the banner ad
 * fails, a promo image may fill imgBanner, and a click on it opens a configured URL.
 */
package com.elvario.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.adapter.ViewPagerAdapter;
import com.elvario.model.Source;

import java.util.ArrayList;

import elvario.AppConstants;
import elvario.DialogHelper;
import elvario.FavoriteStore;
import elvario.PackageUtils;
import elvario.PrefsHelper;

public abstract class BaseMainActivity extends AppCompatActivity implements
    AdapterView.OnItemSelectedListener {
  /**
   * Receives the ad view once it loads; it is emptied and hidden if the ad fails.
   */
  @BindView(R.id.banner_container)
  FrameLayout banner_container;
  /**
   * Kept so onDestroy can release it.
   */
  AdView adView;
  @BindView(R.id.imgBanner)
  ImageView imgBanner;
  @BindView(R.id.spinner)
  Spinner spin;
  @BindView(R.id.tabs)
  TabLayout tabs;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  ViewPagerAdapter pagerAdapter;
  /**
   * Counts onItemSelected calls for this activity instance and starts again at 0 in each new
   * instance.
   */
  int selectionCount = 0;
  @BindView(R.id.view_pager)
  ViewPager viewPager;

  /**
   * The placement id is the config's testid string followed by its banner string. Results come
   * back through the listener below, which fills banner_container on success and may show a promo
   * image on error.
   */
  private void loadBannerAd() {
    adView = new AdView(this, MyApp.getConfig(this).configFAN.testid + MyApp.getConfig(this).configFAN.banner,
        AdSize.BANNER_HEIGHT_90);
    adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
      @Override
      public void onError(Ad ad, AdError adError) {
        Log.e("BaseMainActivity", "onError");
        banner_container.removeAllViews();
        banner_container.setVisibility(View.GONE);
        // Fall back to the promo banner when the ad fails to load
        if (!PackageUtils.isPackageInstalled(MyApp.getConfig(BaseMainActivity.this).config_promoads.promo_banner.packagee,
            getPackageManager())
                && FavoriteStore.getLaunchCount() > 5) {
          // Shown only when the promoted package is absent and the app has been launched more than
          // 5 times; the image is loaded with the application context.
          Glide.with(getApplicationContext()).load(
              MyApp.getConfig(BaseMainActivity.this).config_promoads.promo_banner.icon)
              .into(imgBanner);
          imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Any failure to open the URL, such as no app handling it, is only logged.
              try {
                Intent i = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(MyApp.getConfig(BaseMainActivity.this).config_promoads.promo_banner.url));
                startActivity(i);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Clearing first leaves a single ad view in the container even if this runs again.
        banner_container.removeAllViews();
        banner_container.addView(adView);
      }

      @Override
      public void onAdClicked(Ad ad) {
      }

      @Override
      public void onLoggingImpression(Ad ad) {
      }
    }).build());
  }

  /**
   * The dialog appears only when its icon string is non-empty, its package is not installed and
   * launches exceed AppConstants.MIN_LAUNCH_COUNT. The first button opens the promo URL and the
   * second only dismisses.
   */
  private void showPromoDialog() {
    if (!MyApp.getConfig(this).config_promoads.promo_dialog.icon.equals("")
        && !PackageUtils.isPackageInstalled(MyApp.getConfig(this).config_promoads.promo_dialog.packagee,
            getPackageManager())
                && FavoriteStore.getLaunchCount() > AppConstants.MIN_LAUNCH_COUNT) {
      DialogHelper.showImageDialog(this, MyApp.getConfig(this).config_promoads.promo_dialog.icon,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MyApp.getConfig(BaseMainActivity.this).config_promoads.promo_dialog.url)));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
    }
  }

  protected abstract ArrayList<Fragment> getTabFragments();

  protected abstract ArrayList<Integer> getTabTitles();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Binding comes before the setup calls, which all use bound views.
    ButterKnife.bind(this);
    setupToolbar();
    setupSpinner();
    setupViewPager();
    PackageUtils.checkPackages(this);
    showPromoDialog();
    loadBannerAd();
    // The prompt appears on each launch past the threshold until its first button stores
    // SHOW_MANGA as true; the second button only dismisses it.
    if (!PrefsHelper.getBoolean(this, "SHOW_MANGA")
        && FavoriteStore.getLaunchCount() > AppConstants.MIN_LAUNCH_COUNT) {
      DialogHelper.showDialog(this, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          PrefsHelper.putBoolean(BaseMainActivity.this, "SHOW_MANGA", true);
        }
      }, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    }
    PackageUtils.reportInstall(this);
  }

  @Override
  protected void onDestroy() {
    // adView stays null if onCreate did not reach loadBannerAd.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // Skip the selection event fired when the spinner is first set up
    selectionCount++;
    // Example: the first call makes selectionCount 1 and is ignored. A user pick of position 2
    // then makes it 2, stores 2 and opens that source's activity.
    if (selectionCount > 1) {
      PrefsHelper.putInt(this, PrefsHelper.KEY_SELECTED_SOURCE, position);
      // position indexes a fresh call to Source.getAvailableSources, which must return the same
      // order as the list given to the spinner adapter.
      startActivity(new Intent(this, Source.getAvailableSources(this).get(position).cls));
      // This activity is closed, so only the screen of the newly chosen source remains.
      finish();
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  void setupToolbar() {
    setSupportActionBar(toolbar);
    toolbar.setTitle(getString(R.string.app_name));
  }

  void setupSpinner() {
    spin.setOnItemSelectedListener(this);
    ArrayAdapter<Source> aa = new ArrayAdapter<>(spin.getContext(), android.R.layout.simple_spinner_item, Source.getAvailableSources(this));
    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spin.setAdapter(aa);
    // Restores the saved source position, which must be a valid index into the source list.
    spin.setSelection(PrefsHelper.getInt(this, PrefsHelper.KEY_SELECTED_SOURCE));
  }

  void setupViewPager() {
    // Fragments and title ids are passed in matching order, and the tabs then take their titles
    // from the pager adapter.
    pagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), getTabFragments(), getTabTitles());
    viewPager.setAdapter(pagerAdapter);
    tabs.setupWithViewPager(viewPager);
  }
}
