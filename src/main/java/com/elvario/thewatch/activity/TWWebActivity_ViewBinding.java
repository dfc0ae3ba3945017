/*
 * Connects TWWebActivity's view fields and its player-label click to the inflated layout, failing
 * through ViewFinder when a required view is missing. The click goes through a
 * DebouncedClickListener, and unbind only detaches that listener.
 */
package com.elvario.thewatch.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elvario.R;
import com.elvario.customui.VideoEnabledWebView;

import elvario.ViewFinder;
import elvario.DebouncedClickListener;

public class TWWebActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can remove the click listener; null after unbind marks the bindings as cleared.
   */
  private View tvPlayerView;

  public TWWebActivity_ViewBinding(final TWWebActivity target, View source) {
    View view;
    target.webview = ViewFinder.findRequiredViewAsType(source, R.id.webView, "field 'webview'", VideoEnabledWebView.class);
    target.nonVideoLayout = ViewFinder.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.videoLayout = ViewFinder.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    // The description names both the field and the click method so a missing view is reported
    // against both.
    view = ViewFinder.findRequiredView(source, R.id.tvPlayer, "field 'tvPlayer' and method 'tvPlayerClick'");
    target.tvPlayer = ViewFinder.castView(view, R.id.tvPlayer, "field 'tvPlayer'", TextView.class);
    tvPlayerView = view;
    // Clicks reach tvPlayerClick through onDebouncedClick instead of a plain OnClickListener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.tvPlayerClick();
      }
    });
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.banner_container = ViewFinder.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", FrameLayout.class);
    target.layoutProgressBar = ViewFinder.findRequiredViewAsType(source, R.id.layoutProgressBar, "field 'layoutProgressBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of silently doing nothing.
    if (tvPlayerView == null) throw new IllegalStateException("Bindings already cleared.");

    tvPlayerView.setOnClickListener(null);
    tvPlayerView = null;
  }
}
