/*
 * Shows mangakatana titles filtered by four spinners (genre, order, status, chapter). onCreateView
 * binds the views and builds the grid. If a network is up, onViewCreated fills the advanced-search
 * template from the first entry of each filter list, loads page 1, and then attaches the scroll,
 * refresh and spinner listeners. loadPage advances currentPage, puts it into filterUrl and runs a
 * ChapterLoader whose callback appends the parsed results. A refresh or a new filter cancels the
 * pending task, sets currentPage back to 0, clears the list and loads again.
 */
package com.elvario.mangakatana.fragment;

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
import com.elvario.mangakatana.activity.MKDetailActivity;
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
import org.jsoup.select.Elements;

public class MKFilterFragment extends Fragment {
    @BindView(R.id.progressBar)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refresh;
    @BindView(R.id.spinnerGenres)
    Spinner spinnerGenres;
    @BindView(R.id.spinnerOrderby)
    Spinner spinnerOrderby;
    @BindView(R.id.spinnerStatus)
    Spinner spinnerStatus;
    @BindView(R.id.spinnerChapter)
    Spinner spinnerChapter;
    ListAdapter adapter;
    /**
     * Holds the most recent loader so that refresh, a filter change and onDestroyView can cancel
     * it.
     */
    ChapterLoader task;
    /**
     * Holds the last page requested; loadPage increments it before use, so 0 means the next
     * request is page 1.
     */
    int currentPage = 0;
    /**
     * Holds the advanced URL with genres, status, order and chapter already filled in and "{page}"
     * still in place, so loadPage can substitute each page number.
     */
    public String filterUrl="";
    // selection counters; the first selection of each spinner does not reload
    int genreChanges = 0;
    int orderbyChanges = 0;
    int statusChanges = 0;
    int chapterChanges = 0;

    /**
     * Supplies the filter lists and URL template; each spinner's adapter is built over the same
     * list, so spinner position i maps to list entry i.
     */
    ConfigData config = MyApp.getConfig(getActivity());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter_mk, container, false);
        // Fills the @BindView fields from rootView; every view used below depends on this having
        // run.
        ButterKnife.bind(this, rootView);
        // A rebuilt view starts empty at page 1, and its new spinners' first callbacks are skipped.
        currentPage = genreChanges = orderbyChanges = statusChanges = chapterChanges = 0;
        LoadingDrawable loadingDrawable = new LoadingDrawable();
        loading.setIndeterminateDrawable(loadingDrawable);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.adapter = new ListAdapter(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AnimeData item) {
                Intent intent = new Intent(getActivity(), MKDetailActivity.class);
                intent.putExtra("url",item.url);
                startActivity(intent);
            }
        });
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When offline, nothing is loaded and no listeners are attached, so scrolling, refreshing
        // and the spinners do nothing on this view.
        if (isNetworkAvailable()){
            // Index 0 of each list matches each spinner's initial position 0, and each list must
            // have at least one entry.
            filterUrl=config.config_site.mangakatana.url_advanced.replace("{genres}",config.config_site.mangakatana.filter.listGenres.get(0).value)
                    .replace("{status}",config.config_site.mangakatana.filter.liststatus.get(0).value)
                    .replace("{orderby}",config.config_site.mangakatana.filter.listorderbys.get(0).value)
                    .replace("{chapter}",config.config_site.mangakatana.filter.listChapter.get(0).value);
            loadPage();
            setupScrollListener();
            setupRefresh();
            // Runs last so that the initial selection callbacks fire after the first load has
            // started; the counters absorb those callbacks instead of starting a second load.
            setupSpinners();
        }
    }

    private void setupScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling has stopped (idle) and the list cannot move further
                // down. Each such stop requests the next page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refresh.setRefreshing(true);
                    loadPage();
                }
            }
        });
    }

    private void loadPage() {
        // Incrementing first means that from 0 the request is page 1, and after two scroll loads
        // currentPage is 3.
        this.currentPage++;
        String url = filterUrl.replace("{page}", this.currentPage+"");

        this.task=new ChapterLoader(getActivity(), url, "", "", new DocumentCallback() {
            @Override
            public void onDocumentLoaded(Document doc) {
                if (doc != null) {
                    ConfigSite.Mangakatana.CrawlList spider = MyApp.getConfig(getActivity()).config_site.mangakatana.crawlList;
                    Elements animes = doc.select(spider.esAnime);
                    ArrayList<AnimeData> listAnime = new ArrayList<>();
                    for (Element anm : animes) {
                        AnimeData obj = new AnimeData();
                        try {
                            obj.name=anm.select(spider.eTitle).first().text();
                            // The image source and link are appended to prefixes from the config.
                            // For example, headerUrl "h" with href "/x" gives "h/x" before
                            // formatUrl runs.
                            obj.img=spider.headerImg+anm.select(spider.eImg).first().attr("src");
                            obj.url=spider.headerUrl+anm.select(spider.eUrl).first().attr("href");
                            obj.url= PackageUtils.formatUrl(obj.url);

                            listAnime.add(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Results are appended rather than replaced, so scrolled pages accumulate;
                    // only refresh and applyFilter clear them.
                    adapter.addItems(listAnime);
                }
                // Hides the initial progress bar once the first response of any kind arrives.
                loading.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        });
        task.execute();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager conm= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which counts as offline.
        NetworkInfo ni= conm.getActiveNetworkInfo();
        return ni !=null && ni.isConnected();
    }
    private void setupRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset the page before loading so the next request asks for page 1, and clear
                // first so old results are not mixed in. A page still loading is cancelled for the
                // same reason.
                if (task != null) {
                    task.cancel(true);
                }
                currentPage=0;
                adapter.clearItems();
                loadPage();
            }
        });

    }
    private void setupSpinners() {
        // Each listener is registered before its adapter is set, so the selection callback caused
        // by setting the adapter is counted.
        spinnerGenres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                genreChanges++;
                if (genreChanges > 1) {
                    applyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter genreAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listGenres);
        genreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGenres.setAdapter(genreAdapter);

        spinnerOrderby.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                orderbyChanges++;
                if (orderbyChanges > 1) {
                    applyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter orderbyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listorderbys);
        orderbyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrderby.setAdapter(orderbyAdapter);

        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                statusChanges++;
                if (statusChanges > 1) {
                    applyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter statusAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.liststatus);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(statusAdapter);

        spinnerChapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chapterChanges++;
                if (chapterChanges > 1) {
                    applyFilter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter chapterAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, config.config_site.mangakatana.filter.listChapter);
        chapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChapter.setAdapter(chapterAdapter);
    }
    private void applyFilter() {
        // Reset the page and clear the list before rebuilding the URL, so loadPage starts again at
        // page 1. A page still loading for the old filter is cancelled first.
        if (task != null) {
            task.cancel(true);
        }
        this.currentPage=0;
        this.adapter.clearItems();
        this.refresh.setRefreshing(true);
        // Reads every spinner's current position, not only the one that changed, so all four
        // filters apply together.
        filterUrl=config.config_site.mangakatana.url_advanced.replace("{genres}",config.config_site.mangakatana.filter.listGenres.get(spinnerGenres.getSelectedItemPosition()).value)
                .replace("{status}",config.config_site.mangakatana.filter.liststatus.get(spinnerStatus.getSelectedItemPosition()).value)
                .replace("{orderby}",config.config_site.mangakatana.filter.listorderbys.get(spinnerOrderby.getSelectedItemPosition()).value)
                .replace("{chapter}",config.config_site.mangakatana.filter.listChapter.get(spinnerChapter.getSelectedItemPosition()).value);
        loadPage();
    }
    @Override
    public void onDestroyView() {
        // Cancelling stops a late response from reaching the progress bar and refresh layout of
        // the view being torn down.
        if (task != null){
            task.cancel(true);
        }
        super.onDestroyView();
    }
}
