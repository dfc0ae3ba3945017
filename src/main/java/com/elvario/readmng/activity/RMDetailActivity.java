/*
 * Fills the inherited anime object from a series detail page for the readmng source. parseDocument
 * takes every CSS selector, attribute name and URL prefix from the site config, then reads the
 * summary, cover image and title. It turns each matched episode link into an EPISODE entry and
 * flags as watched any entry whose url appears in FavoriteStore's watched list for this series.
 * Opening an episode goes to EpisodeActivity.
 */
package com.elvario.readmng.activity;

import com.elvario.EpisodeActivity;
import com.elvario.MyApp;
import com.elvario.base.BaseDetailActivity;
import com.elvario.model.AnimeData;
import com.elvario.model.config.ConfigSite;

import java.util.ArrayList;
import java.util.List;

import elvario.FavoriteStore;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RMDetailActivity extends BaseDetailActivity {
    @Override
    protected AnimeData.AnimeSource getAnimeSource() {
        return AnimeData.AnimeSource.M_READM;
    }

    @Override
    protected Class<?> getDetailActivityClass() {
        return EpisodeActivity.class;
    }


    @Override
    protected void parseDocument(Document doc) {
        ConfigSite.Readmng.CrawlDetail crawl = MyApp.getConfig(this).config_site.readmng.crawl_detail;

        Elements summaryTag = doc.select(crawl.eSummary);
        // Each style="..."> run becomes a bare >; .*? stops at the first "> after it.
        anime.summary = summaryTag.outerHtml().replaceAll("style=\".*?\">",">");

        try {
            // If the selector matches nothing, first() returns null and the resulting exception is
            // caught, so img keeps its earlier value; the same holds for name below.
            anime.img = crawl.headerImg + doc.select(crawl.eImg).first().attr(crawl.attrImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            anime.name = doc.select(crawl.eTitle).first().text();
        } catch (Exception e) {
            e.printStackTrace();
        }

        anime.isFavourite = FavoriteStore.isFavourite(anime.url);
        Elements elements = doc.select(crawl.esAnime);

        ArrayList<AnimeData> ret = new ArrayList<>();

        // Each episode url is headerEpisode plus the element's attribute, so it is never null and
        // can be compared with equals below.
        for (Element element: elements) {
            try {
                AnimeData episode = new AnimeData();
                episode.name = element.text();
                episode.url = crawl.headerEpisode + element.attr(crawl.attrEpisode);
                episode.animeDataType = AnimeData.AnimeDataType.EPISODE;

                ret.add(episode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<AnimeData> watchedList = FavoriteStore.getWatched(anime.url);


        // Every episode is checked against every watched entry, so a match anywhere in watchedList
        // marks it; entries that are not matched keep their default.
        for (AnimeData episode: ret) {
            for (AnimeData watched: watchedList) {
                if (episode.url.equals(watched.url)) {
                    episode.isWatched = true;
                }
            }
        }



        anime.episodes = ret;
        anime.isFavourite = FavoriteStore.isFavourite(anime.url);
    }



}
