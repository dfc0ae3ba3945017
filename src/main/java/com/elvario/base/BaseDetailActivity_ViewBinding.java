/*
 * Writes the detail activity's views into its fields by id through ViewFinder. Taps on the
 * episodes button are routed to gotoepisodesClick via a DebouncedClickListener.
 */
package com.elvario.base;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.elvario.R;

import elvario.DebouncedClickListener;
import elvario.ViewFinder;

public class BaseDetailActivity_ViewBinding implements Unbinder {
  /**
   * The button view the click listener is attached to; unbind leaves it set.
   */
  private View gotoepisodesView;

  public BaseDetailActivity_ViewBinding(final BaseDetailActivity target, View source) {
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
    target.imgItem = ViewFinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
    target.tvItem = ViewFinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvSum = ViewFinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
    // The description names both the field and the click method, since this one view serves both.
    View view = ViewFinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
    // The same view is cast into the Button field and also kept as a plain View for the listener.
    target.gotoepisodes = ViewFinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
    gotoepisodesView = view;
    // target is final so the anonymous listener can capture it, and the click arrives through
    // onDebouncedClick rather than onClick.
    gotoepisodesView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.gotoepisodesClick();
      }
    });
    // tvSource, imgNative and banner_container are bound here too, so they are set before onCreate
    // uses tvSource and before the ad callbacks use the other two.
    target.tvSource = ViewFinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    target.imgNative = ViewFinder.findRequiredViewAsType(source, R.id.imgNative, "field 'imgNative'", ImageView.class);
    target.banner_container = ViewFinder.findRequiredViewAsType(source, R.id.banner_container, "field 'banner_container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
