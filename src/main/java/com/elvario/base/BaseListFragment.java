/*
 * Base for paged grid lists, where subclasses supply the page URL, the base URL, the column count,
 * the parser from a jsoup Document to AnimeData, the click action and two feature switches. When
 * the view exists and a network is active, loadNextPage raises page and starts a ChapterLoader for
 * that page. Its callback, showDocument, appends the parsed items to the ListAdapter and hides
 * both progress indicators. Scrolling to the bottom and pull-to-refresh both lead into
 * loadNextPage, and refreshList first cancels the current loader, resets page and clears the
 * adapter. The field task holds the most recent loader so refreshList and onDestroyView can cancel
 * it.
 */
package com.elvario.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import elvario.LoadingDrawable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public abstract class BaseListFragment extends Fragment {
  @BindView(R.id.progressBar) ProgressBar loading;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;

  /**
   * Number of the last page requested; 0 means none yet, so the next loadNextPage asks for page 1.
   */
  int page = 0;

  ListAdapter adapter;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout refresh;
  ChapterLoader task;

  /**
   * Attached only from onViewCreated, and only when the subclass enables scroll loading and the
   * app is not in offline mode.
   */
  private void addScrollListener() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
        // Load the next page once the list is scrolled to the bottom and has stopped
        if (!recyclerView1.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
          // Reuses the pull-to-refresh spinner as the progress sign for the next page;
          // showDocument turns it off again.
          refresh.setRefreshing(true);
          loadNextPage();
        }
      }
    });
  }

  private void setupPullToRefresh() {
    refresh.setOnRefreshListener(() -> {
      refreshList();
    });
  }

  /**
   * Callback of every ChapterLoader started here. In offline mode the asset copy replaces whatever
   * arrived. The items are then appended rather than set, so pages build up until refreshList
   * clears them.
   */
  private void showDocument(Document document) {
    // In offline mode the list is read from a bundled asset instead
    if (MyApp.isOfflineMode(getActivity())) {
      try {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = getActivity().getAssets().open("crawl_list.html");
        BufferedReader bufferedReader =
            new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        String s;
        // readLine drops the line breaks, so the lines are joined with no separator before jsoup
        // parses them.
        while ((s = bufferedReader.readLine()) != null) {
          stringBuilder.append(s);
        }
        bufferedReader.close();
                document = Jsoup.parse(stringBuilder.toString());
      } catch (IOException e) {
        // If the asset can't be read, document is never reassigned and the loaded page is used as
        // it is.
        e.printStackTrace();
      }
    }

    // A null document adds nothing, but both progress indicators are still cleared below.
    if (document != null) {
      adapter.addItems(parseAnimeList(document));
    }
    loading.setVisibility(View.GONE);
    refresh.setRefreshing(false);
  }

  /**
   * Example: after pages 1 to 3 have loaded, page is 3; it is reset to 0, and loadNextPage raises
   * it to 1, so the list starts again from the first page.
   */
  private void refreshList() {
    // A page still loading would land in the emptied list, so it is cancelled.
    if (task != null) {
      task.cancel(true);
    }
    page = 0;
    adapter.clearItems();
    loadNextPage();
  }

  private void loadNextPage() {
    // Raised before the URL is built, so page is the number of the request that is just starting.
    page++;
    // Kept so onDestroyView can cancel it. Each load replaces the reference to any earlier task.
    task = new ChapterLoader(getActivity(), buildPageUrl(page), getBaseUrl(), "", document -> {
      showDocument(document);
    });
    task.execute();
  }

  /**
   * getActiveNetworkInfo returns null when there is no default network, which counts as not
   * connected.
   */
  private boolean isNetworkConnected() {
    ConnectivityManager connMgr =
        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_list, container, false);
    // Binding has to come before any use of loading, recyclerView or refresh below.
    ButterKnife.bind(this, view);
    // A rebuilt view starts empty, so its first load asks for page 1 again.
    page = 0;
    LoadingDrawable animatedDrawable = new LoadingDrawable();
    loading.setIndeterminateDrawable(animatedDrawable);
    // getSpanCount sets the number of grid columns.
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getSpanCount()));

    // Item clicks are handed to the subclass's onItemClick.
    adapter = new ListAdapter(new ListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(AnimeData animeData) {
        BaseListFragment.this.onItemClick(animeData);
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setHasFixedSize(true);
    // Keeps up to 20 off-screen item views before they are recycled.
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // With no active network at this point, nothing is loaded and neither scroll paging nor
    // pull-to-refresh is attached.
    if (isNetworkConnected()) {
      loadNextPage();
      // The bundled list of the offline mode is one page, so it is not paged.
      if (isScrollLoadEnabled() && !MyApp.isOfflineMode(getActivity())) {
        addScrollListener();
      }
      if (isRefreshEnabled()) {
        setupPullToRefresh();
      }
    }
  }

  @Override
  public void onDestroyView() {
    // Only the most recent loader is referenced, so it is the only one cancelled as the views it
    // fills go away.
    if (task != null) {
      task.cancel(true);
    }
    super.onDestroyView();
  }

  /**
   * Turns one loaded page into list items; in offline mode it also receives the document parsed
   * from the asset.
   */
  protected abstract ArrayList<AnimeData> parseAnimeList(Document document);

  /**
   * Receives page numbers starting at 1.
   */
  protected abstract String buildPageUrl(int page);

  protected abstract int getSpanCount();

  protected abstract boolean isScrollLoadEnabled();

  protected abstract boolean isRefreshEnabled();

  protected abstract void onItemClick(AnimeData animeData);

  protected abstract String getBaseUrl();
}
