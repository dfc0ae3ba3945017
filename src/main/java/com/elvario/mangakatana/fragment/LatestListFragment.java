/*
 * Lists the latest titles in a three-column grid, with loading on scroll and pull-to-refresh
 * turned on through the BaseListFragment hooks. Each page URL is the configured latest-list
 * address with the page number appended. Each fetched page is turned into AnimeData entries by the
 * CSS selectors held in the site config. Tapping an entry opens MKDetailActivity for its URL.
 */
package com.elvario.mangakatana.fragment;

import android.content.Intent;

import com.elvario.MyApp;
import com.elvario.base.BaseListFragment;
import com.elvario.mangakatana.activity.MKDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;

import elvario.PackageUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LatestListFragment extends BaseListFragment {

    @Override
    protected String getBaseUrl() {
        return null;
    }

    @Override
    protected String buildPageUrl(int page) {
        // The page number is concatenated with no separator, so a url_latest of "L" and page 3
        // give "L3".
        return MyApp.getConfig(getActivity()).config_site.mangakatana.url_latest + page;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    protected boolean isScrollLoadEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document doc) {
        ConfigSite.Mangakatana.CrawlList con = MyApp.getConfig(getActivity()).config_site.mangakatana.crawlList;
        Elements animes = doc.select(con.esAnime);
        ArrayList<AnimeData> list = new ArrayList<>();
        for (Element anm : animes) {
            AnimeData obj = new AnimeData();
            // On jsoup, first() returns null when a selector matches nothing, so a card missing
            // its title, image or link throws here. The catch drops only that card and keeps the
            // rest.
            try {
                obj.name = anm.select(con.eTitle).first().text();
                obj.img = con.headerImg + anm.select(con.eImg).first().attr("src");
                obj.url = con.headerUrl + anm.select(con.eUrl).first().attr("href");
                obj.url = PackageUtils.formatUrl(obj.url);
                list.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    @Override
    protected void onItemClick(AnimeData item) {
        Intent intent = new Intent(getActivity(), MKDetailActivity.class);
        // The detail screen receives the already formatted URL under the key "url".
        intent.putExtra("url", item.url);
        startActivity(intent);
    }
}
