/*
 * Runs mangakatana searches through BaseSearchFragment. buildSearchUrl appends the encoded query
 * to the configured search address. parseAnimeList turns the result page into AnimeData using the
 * same config selectors as the list screens. A tapped result opens MKDetailActivity with its URL.
 */
package com.elvario.mangakatana.fragment;

import android.content.Intent;
import android.net.Uri;

import com.elvario.MyApp;
import com.elvario.base.BaseSearchFragment;
import com.elvario.mangakatana.activity.MKDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;

import elvario.PackageUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchFragment extends BaseSearchFragment {
    @Override
    protected void onItemClick(AnimeData item) {
        Intent intent = new Intent(getActivity(), MKDetailActivity.class);
        intent.putExtra("url", item.url);
        startActivity(intent);
    }

    @Override
    protected String buildSearchUrl(String q) {
        // Space characters become "+", so "one piece" becomes "one+piece". Other characters are
        // percent-encoded, so "&", "#" or "é" stay part of the query.
        return MyApp.getConfig(getActivity()).config_site.mangakatana.url_search + Uri.encode(q, " ").replaceAll(" ", "+");
    }

    @Override
    protected ArrayList<AnimeData> parseAnimeList(Document doc) {
        // Reads the selectors from the config on each parse, so a changed config applies to the
        // next search.
        ConfigSite.Mangakatana.CrawlList con = MyApp.getConfig(getActivity()).config_site.mangakatana.crawlList;
        Elements animes = doc.select(con.esAnime);
        ArrayList<AnimeData> list = new ArrayList<>();
        for (Element anm : animes) {
            AnimeData obj = new AnimeData();
            // When any of the three selectors matches nothing, first() returns null and the
            // resulting exception drops just that result.
            try {
                obj.name = anm.select(con.eTitle).first().text();
                obj.img = con.headerImg + anm.select(con.eImg).first().attr("src");
                obj.url = con.headerUrl + anm.select(con.eUrl).first().attr("href");
                // The config prefix is joined to the raw attribute value before formatUrl runs, so
                // a headerUrl of "h" and an href of "/x" give "h/x".
                obj.url = PackageUtils.formatUrl(obj.url);
                list.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected String getQueryParams(String q) {
        return null;
    }
}
