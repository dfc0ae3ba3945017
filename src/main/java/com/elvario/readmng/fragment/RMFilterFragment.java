/*
 * Shows a three-column grid of titles loaded from the site's advanced-search url, narrowed by
 * genre, order and status spinners. onCreateView binds the views and builds the adapter. When a
 * network is connected, onViewCreated loads the default query and then sets up the refresh and
 * spinner listeners. Each swipe or spinner change clears the adapter and calls loadDocument, which
 * cancels any running loader, starts a new one, and appends the parsed titles when its page
 * arrives. The query field is shared state: applyFilters rebuilds it from the three spinner
 * positions before each filtered load.
 */
package com.elvario.readmng.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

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
import com.elvario.model.config.ConfigData;
import com.elvario.readmng.activity.RMDetailActivity;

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
import org.jsoup.nodes.Element;

public class RMFilterFragment extends Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    @BindView(R.id.spinnerGenres)
    Spinner spinnerGenres;
    @BindView(R.id.spinnerOrderby)
    Spinner spinnerOrderby;
    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatus;
    /**
     * The loader now running, kept so that a new load or the view's destruction can cancel it.
     */
    ChapterLoader loadTask;
    ListAdapter adapter;
    /**
     * Url parameters sent with the advanced-search url; onViewCreated fills them from the first
     * entry of each filter list.
     */
    public String query = "";
    /**
     * One counter per spinner. The first callback comes from the spinner reporting its starting
     * selection, not from the user, so it is counted and ignored.
     */
    int genreSelections = 0;
    int orderSelections = 0;
    int statusSelections = 0;
    /**
     * Site settings that hold the urls and the three filter lists; each list entry carries the
     * value sent in the query.
     */
    ConfigData config;


    public RMFilterFragment() {
        config = MyApp.getConfig(getActivity());
    }


    /**
     * The listeners are attached before the adapters. The starting selection that each new adapter
     * reports therefore reaches its counter and is skipped, and only later choices call
     * applyFilters.
     */
    private void setupSpinners() {
        // Setup the genres spinner
        spinnerGenres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genreSelections++;
                // The first call brings the count to 1 and does nothing; the user's first choice
                // brings it to 2 and reloads.
                if (genreSelections > 1) {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        ArrayAdapter genreAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.readmng.filter.listGenres);
        genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(genreAdapter);

        // Setup the order by spinner
        spinnerOrderby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderSelections++;
                if (orderSelections > 1) {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        ArrayAdapter orderbyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.readmng.filter.listorderbys);
        orderbyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrderby.setAdapter(orderbyAdapter);

        // Setup the status spinner
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusSelections++;
                if (statusSelections > 1) {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        ArrayAdapter statusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.readmng.filter.liststatus);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(statusAdapter);
    }

    /**
     * Results are appended to the adapter, so callers clear it first when they want a fresh list.
     * A load still running is cancelled, so its stale results never reach the cleared list.
     */
    private void loadDocument() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The callback gets the fetched page, which may be null. It always hides both loading
        // indicators at the end.
        loadTask = new ChapterLoader(getActivity(), config.config_site.readmng.url_advanced, query, "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // In offline mode the fetched page is replaced by the bundled crawl_list.html
                // asset. If reading the asset fails, the fetched document is kept.
                if (MyApp.isOfflineMode(getActivity())) {
                    try {
                        StringBuilder buf = new StringBuilder();
                        InputStream inputStream = getActivity().getAssets().open("crawl_list.html");
                        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                        String str;
                        // readLine drops line breaks, so the lines are joined without separators
                        // before parsing.
                        while ((str = in.readLine()) != null) {
                            buf.append(str);
                        }
                        in.close();
                        document = Jsoup.parse(buf.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (document != null) {
                    ArrayList<AnimeData> listItem = new ArrayList<>();
                    // Each div.box directly inside div.style-list is one title. For a box without
                    // an h2, img or h2>a, first() returns null and the access throws. That box is
                    // logged and skipped, and the others still load.
                    for (Element node : document.select("div.style-list>div.box")) {
                        try {
                            AnimeData objItem = new AnimeData();
                            objItem.name = node.select("h2").first().text();
                            objItem.img = node.select("img").first().attr("src");
                            objItem.url = node.select("h2>a").first().attr("href");
                            listItem.add(objItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.addItems(listItem);
                }
                // This runs even when the document is null, so a failed load doesn't leave the
                // indicators showing.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        loadTask.execute();
    }

    /**
     * Returns true only when there is an active network and it reports that it is connected. A
     * null NetworkInfo means there is no network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A swipe clears the list and reloads with the current query, so the chosen filters stay in
     * effect.
     */
    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clearItems();
                loadDocument();
            }
        });
    }

    /**
     * Takes each parameter's value from the entry at its spinner's position. For example,
     * positions 2, 0 and 5 use listorderbys[2], liststatus[0] and listGenres[5]. Setting
     * refreshing shows the swipe indicator until the load callback turns it off.
     */
    private void applyFilters() {
        adapter.clearItems();
        refresh.setRefreshing(true);
        query = "type=" + config.config_site.readmng.filter.listorderbys.get(spinnerOrderby.getSelectedItemPosition()).value
                + "&status=" + config.config_site.readmng.filter.liststatus.get(spinnerStatus.getSelectedItemPosition()).value
                + "&include[]=" + config.config_site.readmng.filter.listGenres.get(spinnerGenres.getSelectedItemPosition()).value;
        loadDocument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_rm, container, false);
        ButterKnife.bind(this, rootView);
        // A rebuilt view gets new spinners, whose first callbacks must again be skipped.
        genreSelections = orderSelections = statusSelections = 0;
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Tapping a title opens RMDetailActivity with the title's url in the "url" extra.
        adapter = new ListAdapter(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent detailIntent = new Intent(getActivity(), RMDetailActivity.class);
                detailIntent.putExtra("url", item.url);
                startActivity(detailIntent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no connection, nothing loads and neither the refresh nor the spinner listeners are
        // set. The default query uses entry 0 of each list, which matches the spinners' starting
        // positions.
        if (isNetworkAvailable()) {
            query = "type=" + config.config_site.readmng.filter.listorderbys.get(0).value
                    + "&status=" + config.config_site.readmng.filter.liststatus.get(0).value
                    + "&include[]=" + config.config_site.readmng.filter.listGenres.get(0).value;
            loadDocument();
            setupRefresh();
            setupSpinners();
        }
    }


    @Override
    public void onDestroyView() {
        // A load still running is asked to stop once the views it would update are gone.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

}
