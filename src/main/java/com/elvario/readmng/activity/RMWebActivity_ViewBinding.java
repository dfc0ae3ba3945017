/*
 * Connects RMWebActivity to its layout. The constructor looks up the spinner, WebView, loading
 * indicator, both navigation labels and the ad cover by id in the source view and writes them into
 * the activity's fields. The prev and next labels also get DebouncedClickListener handlers that
 * call setTvPrevClick and setTvNextClick. The activity must call this before it touches any of
 * those fields, as onCreate does through ButterKnife.bind.
 */
package com.elvario.readmng.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.elvario.R;

import elvario.DebouncedClickListener;
import elvario.ViewFinder;

public class RMWebActivity_ViewBinding implements Unbinder {
  private View viewTvPrev;

  private View viewTvNext;

  public RMWebActivity_ViewBinding(final RMWebActivity target, View source) {
    target.spinner = ViewFinder.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.webview = ViewFinder.findRequiredViewAsType(source, R.id.webviewRead, "field 'webview'", WebView.class);
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    View view;
    // The same View is stored as tvPrev and kept in viewTvPrev, and it is also where the click
    // handler is attached.
    view = ViewFinder.findRequiredView(source, R.id.tvPrev, "field 'tvPrev' and method 'setTvPrevClick'");
    target.tvPrev = ViewFinder.castView(view, R.id.tvPrev, "field 'tvPrev'", TextView.class);
    viewTvPrev = view;
    // The debounced listener is placed between the raw click and setTvPrevClick, so rapid taps are
    // filtered before they change episodeIndex.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.setTvPrevClick();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'setTvNextClick'");
    target.tvNext = ViewFinder.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    // tvNext is wired the same way, and setTvNextClick is reached through the same kind of
    // debounced listener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.setTvNextClick();
      }
    });
    target.loadingAds = ViewFinder.findRequiredViewAsType(source, R.id.loadingAds, "field 'loadingAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
