/*
 * Runs a title search on the site and lists the matches, by overriding the hooks of
 * BaseSearchFragment. The query is built into the search URL. Results are parsed with the
 * crawlsearch selectors rather than the crawlList set used by the browsing lists. Tapping a result
 * opens MNDetailActivity with its url.
 */
package com.elvario.manganelo.fragment;

import android.content.Intent;
import android.net.Uri;

import com.elvario.MyApp;
import com.elvario.base.BaseSearchFragment;
import com.elvario.manganelo.activity.MNDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;

import elvario.PackageUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class SearchListFragment extends BaseSearchFragment {

    @Override
    protected String buildSearchUrl(String query) {
        // Spaces become underscores before the query is appended, so "one two" becomes "one_two".
        // Other characters are percent-encoded, so "&", "#" or "é" stay part of the query.
        return MyApp.getConfig(getActivity()).config_site.manganelo.url_search + Uri.encode(query.replaceAll(" ","_"));
    }

    @Override
    protected String getQueryParams(String query) {
        return null;
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document doc) {
        ConfigData config = MyApp.getConfig(getActivity());
        // Search results pages use their own selector set and URL prefixes, so changing crawlList
        // has no effect here.
        ConfigSite.Manganelo.CrawlList crawlList = config.config_site.manganelo.crawlsearch;
        ArrayList<Element> elements = doc.select(crawlList.esAnime);
        ArrayList<AnimeData> animes = new ArrayList<>();
        for (Element element : elements) {
            AnimeData animeData = new AnimeData();
            // An entry missing its title, image or link makes first() return null and throw; the
            // catch logs it and leaves that entry out.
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
        return animes;
    }

    @Override
    protected void onItemClick(AnimeData item) {
        Intent intent = new Intent(getActivity(), MNDetailActivity.class);
        intent.putExtra("url",item.url);
        startActivity(intent);
    }
}
