/*
 * Shows one mixed list of AnimeData in a RecyclerView and picks one of three row layouts from each
 * item's type. getItemViewType returns the type's ordinal. onCreateViewHolder maps that ordinal to
 * an episode, favourite or default holder, and onBindViewHolder compares the same ordinals to
 * decide which holder to cast and fill, so the two checks must stay in step. Items change only
 * through append, reverse and clear, and each of these sends a change notification. A row click
 * hands the item at its current position to the listener given at construction.
 */
package com.elvario.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.elvario.R;
import com.elvario.model.AnimeData;
import com.elvario.model.AnimeData.AnimeDataType;

import java.util.ArrayList;
import java.util.Collections;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    OnItemClickListener listener;
    ArrayList<AnimeData> items = new ArrayList<>();
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind,
     * and because the value only grows, scrolling back never replays an animation.
     */
    private int lastPosition = -1;

    public ListAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Plays bottom_to_up only when the position is beyond any already animated. For example,
     * binding 0, 1 and 2 animates each one, but binding 1 again afterwards does not.
     */
    private void animateItem(View anyView, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(anyView.getContext(), R.anim.bottom_to_up);
            anyView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).animeDataType.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any ordinal other than EPISODE or FAVORITE, GENRES included, gets the item_anime layout
        // and an AnimeDataViewHolder.
        if (viewType == AnimeDataType.EPISODE.ordinal()) {
            return new EpisodesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episodes, parent, false));
        } else if (viewType == AnimeDataType.FAVORITE.ordinal()) {
            return new FavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
        } else {
            return new AnimeDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anime, parent, false));
        }
    }

    /**
     * Reverses the backing list in place and redraws everything, since any position may have
     * moved.
     */
    public void reverseItems() {
        Collections.reverse(this.items);
        notifyDataSetChanged();
    }

    /**
     * Appends after existing items in the given order; the full notifyDataSetChanged runs even
     * when the input list is empty.
     */
    public void addItems(@NonNull ArrayList<AnimeData> animeDataArray) {
        for (AnimeData animeData : animeDataArray) {
            this.items.add(animeData);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        AnimeData item = items.get(position);

        // Each cast below relies on onCreateViewHolder having built the matching holder for this
        // ordinal. Genre rows get an AnimeDataViewHolder, but nothing is written into it.
        if (getItemViewType(position) == AnimeDataType.GENRES.ordinal()) {
            // Genre items have no content to bind
        } else if (getItemViewType(position) == AnimeDataType.EPISODE.ordinal()) {
            EpisodesViewHolder holder = (EpisodesViewHolder) viewHolder;
            holder.tvName.setText(item.name);
            // Both branches set a colour, so a recycled holder never keeps the previous row's
            // colour; watched episodes use colorAccent.
            if (item.isWatched) {
                holder.tvName.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.colorAccent));
            } else {
                holder.tvName.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.colorText));
            }
        } else if (getItemViewType(position) == AnimeDataType.FAVORITE.ordinal()) {
            FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;

            holder.tvTitle.setText(item.name);
            holder.tvSource.setText(item.animeSource.toString());

            // Glide gets the application context and shows the placeholder drawable until the
            // poster arrives.
            Glide.with(viewHolder.itemView.getContext().getApplicationContext())
                    .load(item.img)
                    .placeholder(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.imgPoster);
        } else {
            AnimeDataViewHolder holder = (AnimeDataViewHolder) viewHolder;
            holder.tvTitle.setText(item.name);
            Glide.with(viewHolder.itemView.getContext().getApplicationContext())
                    .load(item.img)
                    .placeholder(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.placeholder))
                    .into(holder.imgPoster);
        }

        // The animation and click listener apply to every row type, and each bind replaces the
        // earlier listener.
        animateItem(viewHolder.itemView, position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so later
                // inserts or removals still resolve to the current item. A row being removed has
                // no position and opens nothing.
                if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(viewHolder.getAdapterPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Takes the size before clearing so the removal notice covers the old range; for example, 5
     * items give notifyItemRangeRemoved(0, 5).
     */
    public void clearItems() {
        int size = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Default row holder with title and poster; ButterKnife.bind fills the annotated fields from
     * the row view.
     */
    class AnimeDataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.imgPoster)
        ImageView imgPoster;

        public AnimeDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Favourite row holder, which adds a source label to title and poster.
     */
    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvSource)
        TextView tvSource;

        @BindView(R.id.imgPoster)
        ImageView imgPoster;

        public FavoriteViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Episode row holder with only a name text.
     */
    class EpisodesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvName)
        TextView tvName;

        public EpisodesViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Receives the AnimeData at the clicked row's current position.
     */
    public interface OnItemClickListener {
        void onItemClick(AnimeData animeData);
    }
}
