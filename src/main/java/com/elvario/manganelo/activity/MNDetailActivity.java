/*
 * Parses a fetched manga detail page into the shared anime record: summary HTML, cover image,
 * title and a chapter list. Every selector, attribute name and URL prefix comes from the app
 * config's manganelo detail section. Each matched chapter element becomes an EPISODE entry whose
 * URL is the configured prefix plus that element's attribute. Entries whose URLs appear in the
 * store's watched list for this title are then flagged, and chapters open in EpisodeActivity.
 */
package com.elvario.manganelo.activity;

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

public class MNDetailActivity extends BaseDetailActivity {

    @Override
    protected AnimeData.AnimeSource getAnimeSource() {
        return AnimeData.AnimeSource.M_NELO;
    }


    @Override
    protected void parseDocument(Document doc) {
        ConfigSite.Manganelo.CrawlDetail config = MyApp.getConfig(this).config_site.manganelo.crawl_detail;
        // `.*?` stops at the first "> after each style=", so only the style attribute is replaced
        // with ">". For example, <div style="color:red">x becomes <div >x.
        anime.summary = doc.select(config.eSummary).outerHtml().replaceAll("style=\".*?\">", ">");

        try {
            // If nothing matches eImg, first() returns null and the resulting exception is caught,
            // so img keeps its previous value. The title lookup below works the same way.
            anime.img = config.headerImg + doc.select(config.eImg).first().attr(config.attrImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            anime.name = doc.select(config.eTitle).first().text();
        } catch (Exception e) {
            e.printStackTrace();
        }

        anime.isFavourite = FavoriteStore.isFavourite(anime.url);

        ArrayList<AnimeData> episodes = new ArrayList<>();
        Elements elements = doc.select(config.esAnime);
        // A failure on one element is caught inside the loop, so only that chapter is skipped and
        // the rest are still added.
        for (Element element : elements) {
            try {
                AnimeData episode = new AnimeData();

                episode.name = element.text();
                episode.url = config.headerEpisode + element.attr(config.attrEpisode);
                episode.animeDataType = AnimeData.AnimeDataType.EPISODE;

                episodes.add(episode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<AnimeData> watchedEpisodes = FavoriteStore.getWatched(anime.url);

        // Nested scan compares every chapter URL with every watched URL, so 200 chapters and 50
        // watched entries make 10,000 comparisons; duplicates in the watched list just set the
        // flag again.
        for (AnimeData e : episodes) {
            for (AnimeData watched : watchedEpisodes) {
                if (e.url.equals(watched.url)) {
                    e.isWatched = true;
                }
            }
        }
        anime.episodes = episodes;
        anime.isFavourite = FavoriteStore.isFavourite(anime.url);

    }

    @Override
    protected Class<?> getDetailActivityClass() {
        return EpisodeActivity.class;
    }

}
