/*
 * Base for a search screen: a SearchView submits a trimmed query, and performSearch starts a
 * ChapterLoader with the subclass's search URL and query params. The loader's callback parses the
 * document into AnimeData items shown in a three-column grid. Subclasses supply the URL, the
 * params, the parser and the click action. Each search clears the adapter and cancels the previous
 * loader before starting a new one, and task is also cancelled in onDestroyView.
 */
package com.elvario.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvario.MyApp;
import com.elvario.R;
import com.elvario.adapter.ListAdapter;
import com.elvario.model.AnimeData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import elvario.ChapterLoader;
import elvario.DocumentCallback;
import elvario.LoadingDrawable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class BaseSearchFragment extends Fragment {
  @BindView(R.id.progressBar) ProgressBar loading;

  ListAdapter adapter;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.search) SearchView search;
  ChapterLoader task;
  /**
   * Last trimmed, non-blank query. It starts empty and is set only in onQueryTextSubmit.
   */
  String query = "";

  /**
   * Reads the query field rather than taking a parameter, so query has to be set first, as
   * onQueryTextSubmit does.
   */
  private void performSearch() {
    // Cleared before the request so results from an earlier query do not remain, and a search
    // still running is cancelled so they do not arrive later.
    if (task != null) {
      task.cancel(true);
    }
    adapter.clearItems();
    // buildSearchUrl and getQueryParams both receive the same trimmed query.
    task = new ChapterLoader(getActivity(), buildSearchUrl(query), getQueryParams(query), "",
        new DocumentCallback() {
          @Override
          public void onDocumentLoaded(Document document) {
            // In offline mode the list is read from a bundled asset instead
            if (MyApp.isOfflineMode(getActivity())) {
              try {
                StringBuilder stringBuilder = new StringBuilder();
                InputStream inputStream = getActivity().getAssets().open("crawl_list.html");
                BufferedReader bufferedReader =
                    new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String s;
                while ((s = bufferedReader.readLine()) != null) {
                  stringBuilder.append(s);
                }
                bufferedReader.close();
                                document = Jsoup.parse(stringBuilder.toString());
              } catch (IOException e) {
                // If the asset can't be read, document is never reassigned and the loaded document
                // is used.
                e.printStackTrace();
              }
            }

            // A null document leaves the list empty, because it was cleared before the request,
            // and the progress bar is still hidden.
            if (document != null) {
              adapter.addItems(parseAnimeList(document));
            }
            loading.setVisibility(View.GONE);
          }
        });
    task.execute();
  }

  protected abstract String buildSearchUrl(String query);

  protected abstract String getQueryParams(String query);

  protected abstract ArrayList<AnimeData> parseAnimeList(Document document);

  protected abstract void onItemClick(AnimeData animeData);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search, container, false);
    ButterKnife.bind(this, view);

    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(String text) {
        // Blank or whitespace-only text starts no search, shows no progress and keeps the
        // previous query.
        if (text.trim().length() > 0) {
          // Progress is shown here and hidden only by the loader's callback.
          loading.setVisibility(View.VISIBLE);
          query = text.trim();
          performSearch();
        }
        // Returning false lets the SearchView also run its default submit action.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String text) {
        // Typing alone starts no search.
        return false;
      }
    });

    LoadingDrawable animatedDrawable = new LoadingDrawable();
    loading.setIndeterminateDrawable(animatedDrawable);
    // The search grid always has 3 columns.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

    adapter = new ListAdapter(new ListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(AnimeData animeData) {
        BaseSearchFragment.this.onItemClick(animeData);
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Cancels the most recent search loader as the view goes away.
    if (task != null) {
      task.cancel(true);
    }
    super.onDestroyView();
  }
}
