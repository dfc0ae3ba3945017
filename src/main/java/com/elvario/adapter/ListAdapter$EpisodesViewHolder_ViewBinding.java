/*
 * Stores the episode row's one name TextView into its holder, found by id in the row view through
 * ViewFinder; the empty unbind clears nothing.
 */
package com.elvario.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class ListAdapter$EpisodesViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$EpisodesViewHolder_ViewBinding(ListAdapter.EpisodesViewHolder target,
      View source) {
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
