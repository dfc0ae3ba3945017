/*
 * Shows the site's newest titles as a three-column grid with pull-to-refresh and load-on-scroll,
 * by overriding the hooks of BaseListFragment. The overrides build a page URL from a template,
 * parse a fetched jsoup Document into AnimeData items using the crawlList selectors, and open
 * MNDetailActivity with a tapped item's url. Every URL and selector comes from the manganelo
 * section of the app config.
 */
package com.elvario.manganelo.fragment;

import android.content.Intent;

import com.elvario.MyApp;
import com.elvario.base.BaseListFragment;
import com.elvario.manganelo.activity.MNDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;

import elvario.PackageUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NewestListFragment extends BaseListFragment {

    @Override
    protected String buildPageUrl(int page) {
        return MyApp.getConfig(getActivity()).config_site.manganelo.url_newest.replace("{page}",""+page);
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document doc) {
        ConfigData config = MyApp.getConfig(getActivity());
        ConfigSite.Manganelo.CrawlList crawlList = config.config_site.manganelo.crawlList;
        ArrayList<Element> elements = doc.select(crawlList.esAnime);
        ArrayList<AnimeData> animes = new ArrayList<>();
        for (Element element : elements) {
            AnimeData animeData = new AnimeData();
            // If a title, image or link selector matches nothing, first() returns null and the
            // call on it throws; the catch logs the error and skips only that element.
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

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return null;
    }

    @Override
    protected boolean isScrollLoadEnabled() {
        return true;
    }
}
