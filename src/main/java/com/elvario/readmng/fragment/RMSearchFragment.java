/*
 * Connects BaseSearchFragment to the site's search page. The url is always the configured
 * url_search, and the typed query travels as a query parameter. Results are parsed from the same
 * box layout as the top list, and a tapped title opens RMDetailActivity with its url.
 */
package com.elvario.readmng.fragment;

import android.content.Intent;

import com.elvario.MyApp;
import com.elvario.base.BaseSearchFragment;
import com.elvario.model.AnimeData;
import com.elvario.readmng.activity.RMDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RMSearchFragment extends BaseSearchFragment {
    @Override
    protected void onItemClick(AnimeData item) {
        Intent detailIntent = new Intent(getActivity(), RMDetailActivity.class);
        detailIntent.putExtra("url", item.url);
        startActivity(detailIntent);
    }

    @Override
    protected String getQueryParams(String query) {
        // For the query abc this returns "&query=abc"; the text is inserted exactly as given.
        return "&query=" + query;
    }

    @Override
    protected String buildSearchUrl(String query) {
        // The query argument is not used here; it reaches the request only through getQueryParams.
        return MyApp.getConfig(getActivity()).config_site.readmng.url_search;
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document document) {
        // Same parsing as RMListFragment: a box without its h2, img or h2>a is logged and skipped,
        // and a null document gives an empty list.
        ArrayList<AnimeData> listItem = new ArrayList<>();
        if (document != null) {
            for (Element node : document.select("div.content-list>div.style-list>div.box")) {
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
        }
        return listItem;
    }
}
