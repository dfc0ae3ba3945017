/*
 * Stores the favourite row's title, poster and source views into the holder, each looked up by id
 * in the inflated row through ViewFinder with a field description. The unbind body is empty, so
 * the three references stay in place after it runs.
 */
package com.elvario.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.elvario.R;

import elvario.ViewFinder;

public class ListAdapter$FavoriteViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$FavoriteViewHolder_ViewBinding(ListAdapter.FavoriteViewHolder target,
      View source) {
    target.tvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewFinder.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
    target.tvSource = ViewFinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
