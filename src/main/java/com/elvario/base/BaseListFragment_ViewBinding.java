/*
 * Fills the three view fields of a BaseListFragment from the inflated layout. Each field is looked
 * up by its id through ViewFinder.findRequiredViewAsType, which also receives the field's name and
 * its expected class. unbind leaves the fields as they are.
 */
package com.elvario.base;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class BaseListFragment_ViewBinding implements Unbinder {
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = ViewFinder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
  }
}
