/*
 * Looks up the reader activity's views by id and assigns them to its fields. It also wires the
 * Prev and Next views to their click methods through debounced listeners. The two clickable views
 * are kept so that unbind can remove their listeners and drop the references. The other fields on
 * the target stay set after unbind.
 */
package com.elvario.manganelo.activity;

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

public class MNWebActivity_ViewBinding implements Unbinder {
  private View prevButtonView;

  private View nextButtonView;

  public MNWebActivity_ViewBinding(final MNWebActivity target, View view) {

    // The text argument names the target field, and for the two buttons also the method bound to
    // them.
    target.spinner = ViewFinder.findRequiredViewAsType(view, R.id.spinner, "field 'spinner'", Spinner.class);
    target.webview = ViewFinder.findRequiredViewAsType(view, R.id.webviewRead, "field 'webview'", WebView.class);
    target.loading = ViewFinder.findRequiredViewAsType(view, R.id.progressBar, "field 'loading'", SpinKitView.class);
    View view1 = ViewFinder.findRequiredView(view, R.id.tvPrev, "field 'tvPrev' and method 'setTvPrevClick'");
    target.tvPrev = ViewFinder.castView(view1, R.id.tvPrev, "field 'tvPrev'", TextView.class);
    prevButtonView = view1;
    // Taps reach setTvPrevClick through onDebouncedClick rather than a plain onClick.
    prevButtonView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.setTvPrevClick();
      }
    });
    View view2 = ViewFinder.findRequiredView(view, R.id.tvNext, "field 'tvNext' and method 'setTvNextClick'");
    target.tvNext = ViewFinder.castView(view2, R.id.tvNext, "field 'tvNext'", TextView.class);
    nextButtonView = view2;
    nextButtonView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.setTvNextClick();
      }
    });
    target.loadingAds = ViewFinder.findRequiredViewAsType(view, R.id.loadingAds, "field 'loadingAds'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Only the two click listeners are cleared. After this the stored views are null, so unbind is
    // meant to run once.
    prevButtonView.setOnClickListener(null);
    prevButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
