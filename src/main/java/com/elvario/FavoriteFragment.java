/*
 * Favourites tab. showFavorites empties the adapter and refills it from FavoriteStore on every
 * resume and every pull, so favourites added or removed on a title screen show once the tab is
 * back. A tap matches the item's source against the sources offered now and opens that source's
 * title screen with the item url.
 */
package com.elvario;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvario.adapter.ListAdapter;
import com.elvario.model.AnimeData;
import com.elvario.model.Source;

import elvario.FavoriteStore;

/**
 * The favourites tab: the stored favourites with their source, read again on every resume and on
 * a pull. A tap opens the title screen of the item's source.
 */
public class FavoriteFragment extends Fragment {
    ListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // The list comes from local storage, so no loading spinner is needed.
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new ListAdapter(this::openDetail);
        recyclerView.setAdapter(adapter);
        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeRefreshLayout);
        // showFavorites runs synchronously, so the refresh indicator can be stopped right after
        // it.
        refresh.setOnRefreshListener(() -> {
            showFavorites();
            refresh.setRefreshing(false);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFavorites();
    }

    void showFavorites() {
        adapter.clearItems();
        adapter.addItems(FavoriteStore.getFavorites());
    }

    void openDetail(AnimeData item) {
        // A favourite whose source is not offered now opens nothing.
        for (Source source : Source.getAvailableSources(getActivity())) {
            if (source.name == item.animeSource) {
                startActivity(new Intent(getActivity(), source.clsDetail).putExtra("url", item.url));
            }
        }
    }
}
