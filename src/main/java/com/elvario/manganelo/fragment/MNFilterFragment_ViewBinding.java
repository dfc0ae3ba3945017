/*
 * Looks up the six views of MNFilterFragment's layout by id and stores each one in the fragment's
 * matching field, the binding class that ButterKnife.bind locates for that fragment.
 */
package com.elvario.manganelo.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class MNFilterFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup passes a string naming its field and expects a view of the given type under that
   * id in the inflated fragment_filter_rm layout.
   */
  public MNFilterFragment_ViewBinding(MNFilterFragment target, View source) {
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewFinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
    target.spinnerGenres = ViewFinder.findRequiredViewAsType(source, R.id.spinnerGenres, "field 'spinnerGenres'", Spinner.class);
    target.spinnerOrderby = ViewFinder.findRequiredViewAsType(source, R.id.spinnerOrderby, "field 'spinnerOrderby'", Spinner.class);
    target.spinnerStatus = ViewFinder.findRequiredViewAsType(source, R.id.spinnerStatus, "field 'spinnerStatus'", Spinner.class);
  }

  /**
   * Leaves the fragment's view fields set; nothing is released or cleared here.
   */
  @Override
  public void unbind() {
  }
}
