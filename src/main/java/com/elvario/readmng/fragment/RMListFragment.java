/*
 * Configures BaseListFragment for the site's top list: three columns, with pull-to-refresh and
 * loading on scroll turned on. Page urls are built from url_top, and each matching box in a page
 * becomes a title. Tapping a title opens RMDetailActivity with its url.
 */
package com.elvario.readmng.fragment;

import android.content.Intent;

import com.elvario.MyApp;
import com.elvario.base.BaseListFragment;
import com.elvario.model.AnimeData;
import com.elvario.readmng.activity.RMDetailActivity;

import java.util.ArrayList;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RMListFragment extends BaseListFragment {
    @Override
    protected boolean isRefreshEnabled() { return true; }

    @Override
    protected boolean isScrollLoadEnabled() { return true; }

    @Override
    protected int getSpanCount() { return 3; }

    @Override
    protected String getBaseUrl() { return null; }

    /**
     * For page 3 this gives url_top followed by "3", with no separator added.
     */
    @Override
    protected String buildPageUrl(int page) {
        // The page number is appended directly to the top list url
        return MyApp.getConfig(getActivity()).config_site.readmng.url_top + page;
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document document) {
        ArrayList<AnimeData> listItem = new ArrayList<>();
        if (document != null) {
            // Only boxes inside div.content-list>div.style-list match. For a box without an h2,
            // img or h2>a, first() returns null; the box is logged and skipped.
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
        // A null document yields an empty list, not null.
        return listItem;
    }

    @Override
    protected void onItemClick(AnimeData item) {
        Intent detailIntent = new Intent(getActivity(), RMDetailActivity.class);
        detailIntent.putExtra("url", item.url);
        startActivity(detailIntent);
    }
}
