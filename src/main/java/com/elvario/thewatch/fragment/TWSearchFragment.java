/*
 * Search tab that builds its own URL and keeps the parent's reading of the result list; results
 * open this source's series screen.
 */
package com.elvario.thewatch.fragment;

import android.content.Intent;
import android.net.Uri;

import com.elvario.MyApp;
import com.elvario.model.AnimeData;
import com.elvario.readmng.fragment.RMSearchFragment;
import com.elvario.thewatch.activity.TWDetailActivity;

/**
 * Series search: a GET of url_search followed by the query, read in the one list markup.
 */
public class TWSearchFragment extends RMSearchFragment {
    @Override
    protected String buildSearchUrl(String query) {
        // Uri.encode escapes the query, so "one piece" is sent as one%20piece.
        return MyApp.getConfig(getActivity()).config_site.theWatch.url_search + Uri.encode(query);
    }

    @Override
    protected String getQueryParams(String query) {
        // Null means no extra parameters go with the request; the whole query is in the URL.
        return null;
    }

    @Override
    protected void onItemClick(AnimeData item) {
        startActivity(new Intent(getActivity(), TWDetailActivity.class).putExtra("url", item.url));
    }
}
