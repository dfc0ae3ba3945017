/*
 * Lets the user browse the site's advanced listing, filtered by genre, status and sort order, as a
 * three-column grid that grows page by page. A base URL is made by filling the {genres}, {status}
 * and {orderby} placeholders of url_advanced. loadPage then appends the next page number and
 * fetches it with a ChapterLoader, whose callback parses the entries into the adapter. Scrolling
 * to the end adds a page, while a pull-to-refresh or a spinner change cancels the pending load,
 * clears the grid and starts again at page 1. Every path reads or replaces the shared fields url,
 * page and loadTask.
 */
package com.elvario.manganelo.fragment;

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
import com.elvario.manganelo.activity.MNDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;

import elvario.ChapterLoader;
import elvario.DocumentCallback;
import elvario.LoadingDrawable;
import elvario.PackageUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MNFilterFragment extends Fragment {

    /**
     * The filled-in advanced URL without a page number; loadPage appends the page to it.
     */
    public String url = "";
    /**
     * Passed unchanged to every ChapterLoader; nothing in this class assigns it, so it stays empty
     * unless it is set from outside.
     */
    public String query = "";

    @BindView(R.id.progressBar)
    ProgressBar loading;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;

    /**
     * The most recent load, kept so that refresh, filter changes and view teardown can cancel it;
     * only the latest one is tracked.
     */
    ChapterLoader loadTask;
    ListAdapter adapter;
    /**
     * Last page requested; 0 means none yet, because loadPage increments it before it builds the
     * URL.
     */
    int page = 0;



    @BindView(R.id.spinnerGenres)
    Spinner spinnerGenres;

    @BindView(R.id.spinnerOrderby)
    Spinner spinnerOrderby;

    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatus;

    // the first selection callback of each spinner comes from setting its adapter and is skipped
    int genreChanges=0;
    int orderbyChanges=0;
    int statusChanges=0;

    /**
     * Read in a field initializer when the fragment object is constructed; the spinners and URL
     * building use this field, while loadPage's callback fetches the config again.
     */
    ConfigData config = MyApp.getConfig(getActivity());

    /**
     * Wires the three spinners the same way: a listener that counts callbacks and calls
     * applyFilters from the second one on, then an ArrayAdapter over the matching config list.
     * Because each adapter shows its config list as given, a spinner position is also an index
     * into listGenres, listorderbys or liststatus.
     */
    private void initSpinners()
    {
        spinnerGenres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, the initial callback makes genreChanges 1 and is ignored; the
                // user's first pick makes it 2 and reloads.
                genreChanges++;
                if(genreChanges>1)
                {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapterGenres = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.listGenres);
        adapterGenres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(adapterGenres);

        spinnerOrderby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderbyChanges++;
                if(orderbyChanges>1)
                {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapterOrderbys = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.listorderbys);
        adapterOrderbys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrderby.setAdapter(adapterOrderbys);

        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusChanges++;
                if(statusChanges>1)
                {
                    applyFilters();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapterStatus = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, config.config_site.manganelo.filter.liststatus);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapterStatus);
    }

    /**
     * Requests the next page. On the first call page goes from 0 to 1, so the request URL is url
     * followed by "1". The callback receives the fetched Document, or null.
     */
    private void loadPage()
    {
        page++;
        loadTask = new ChapterLoader(getActivity(), url + page, query, "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document document) {
                // A null document adds nothing, but the progress bar and refresh indicator are
                // still hidden below, so the screen does not stay in a loading state.
                if(document!=null) {
                    ConfigData config = MyApp.getConfig(getActivity());
                    ConfigSite.Manganelo.CrawlList crawlList = config.config_site.manganelo.crawlList;
                    ArrayList<Element> elements = document.select(crawlList.esAnime);
                    ArrayList<AnimeData> animes = new ArrayList<>();
                    for (Element element : elements) {
                        AnimeData animeData = new AnimeData();
                        // An entry missing its title, image or link makes first() return null and
                        // throw; the catch skips just that entry.
                        try {
                            animeData.name = element.select(crawlList.eTitle).first().text();
                            animeData.img = crawlList.headerImg + element.select(crawlList.eImg).first().attr("src");
                            animeData.url = crawlList.headerUrl + element.select(crawlList.eUrl).first().attr("href");
                            animeData.url = PackageUtils.formatUrl(animeData.url);
                            animes.add(animeData);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Entries are appended after earlier pages. Any path that restarts the list
                    // clears the adapter before it calls loadPage.
                    adapter.addItems(animes);
                }
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        loadTask.execute();
    }

    /**
     * True only when there is an active network and it is connected; with no active network the
     * info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void setupScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops at the end of the list, the next page is appended.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The indicator is switched off again at the end of loadPage's callback.
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    private void setupRefresh()
    {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page still loading would land in the cleared grid, so it is cancelled.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Resetting to 0 makes the following loadPage fetch page 1.
                page = 0;
                adapter.clearItems();
                loadPage();
            }
        });
    }

    /**
     * Rebuilds url from the template using each spinner's selected position, so the config lists
     * and the spinner adapters must stay in the same order. The grid is cleared and the refresh
     * indicator shown before page 1 is reloaded. A page still loading for the old filter is
     * cancelled first.
     */
    private void applyFilters()
    {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        page = 0;
        adapter.clearItems();
        refresh.setRefreshing(true);

        // Starting again from the template means that values from an earlier filter never remain;
        // each replace swaps every occurrence of its placeholder.
        url = config.config_site.manganelo.url_advanced;
        url = url.replace("{genres}", config.config_site.manganelo.filter.listGenres.get(spinnerGenres.getSelectedItemPosition()).value);
        url = url.replace("{status}", config.config_site.manganelo.filter.liststatus.get(spinnerStatus.getSelectedItemPosition()).value);
        url = url.replace("{orderby}", config.config_site.manganelo.filter.listorderbys.get(spinnerOrderby.getSelectedItemPosition()).value);
        loadPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_filter_rm,container,false);
        ButterKnife.bind(this, v);
        // A rebuilt view starts empty at page 1, and its new spinners' first callbacks are skipped.
        page = genreChanges = orderbyChanges = statusChanges = 0;
        LoadingDrawable ld = new LoadingDrawable();
        loading.setIndeterminateDrawable(ld);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        adapter = new ListAdapter(new ListAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getActivity(), MNDetailActivity.class);
                intent.putExtra("url",item.url);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse before they go to the shared pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no network when the view is created, no URL is built, nothing loads, and the
        // scroll, refresh and spinner listeners are not attached.
        if(isNetworkAvailable())
        {
            url = config.config_site.manganelo.url_advanced;
            // Index 0 of each list is the item each spinner shows before any choice, so the first
            // results match the visible filters.
            url = url.replace("{genres}", config.config_site.manganelo.filter.listGenres.get(0).value);
            url = url.replace("{status}", config.config_site.manganelo.filter.liststatus.get(0).value);
            url = url.replace("{orderby}", config.config_site.manganelo.filter.listorderbys.get(0).value);
            loadPage();
            setupScrollListener();
            setupRefresh();
            initSpinners();
        }
    }

    @Override
    public void onDestroyView() {
        // Asks a pending load to stop before the views go away, so that a load started for this
        // view is not left running after it.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroyView();
    }
}
