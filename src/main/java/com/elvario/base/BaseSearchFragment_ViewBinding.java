/*
 * Fills the search, loading and recyclerView fields of a BaseSearchFragment from the inflated
 * view. Each field is found by its id through ViewFinder.findRequiredViewAsType, which also
 * receives the field's name and expected class. unbind leaves the fields set.
 */
package com.elvario.base;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class BaseSearchFragment_ViewBinding implements Unbinder {
  public BaseSearchFragment_ViewBinding(BaseSearchFragment target, View source) {
    target.search = ViewFinder.findRequiredViewAsType(source, R.id.search, "field 'search'", SearchView.class);
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", ProgressBar.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
