/*
 * Stores the title TextView and poster ImageView of a default anime row into the holder, looking
 * each up by id in the row view through ViewFinder. ViewFinder also gets a field description. The
 * unbind body is empty, so the holder keeps both references.
 */
package com.elvario.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class ListAdapter$AnimeDataViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$AnimeDataViewHolder_ViewBinding(ListAdapter.AnimeDataViewHolder target,
      View source) {
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewFinder.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
