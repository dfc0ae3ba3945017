/*
 * parseDocument fills the shared anime object from a loaded title page. It reads the summary,
 * image and name through the configured selectors, then builds one episode per matching element,
 * marking each as read when FavoriteStore holds its url for this title. Last it sets the favourite
 * flag.
 */
package com.elvario.mangakatana.activity;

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

/**
 * Title screen of the M_KATANA source, read with the mangakatana crawl_detail selectors.
 */
public class MKDetailActivity extends BaseDetailActivity {

    @Override
    protected AnimeData.AnimeSource getAnimeSource() {
        return AnimeData.AnimeSource.M_KATANA;
    }

    @Override
    protected void parseDocument(Document doc) {
        ConfigSite.Mangakatana.CrawlDetail config = MyApp.getConfig(this).config_site.mangakatana.crawl_detail;
        // Inline style attributes are cut: <p style="color:red">Hi becomes <p >Hi.
        anime.summary = doc.select(config.eSummary).outerHtml().replaceAll("style=\".*?\">", ">");
        // Image and name each sit in their own try. When a selector matches nothing, first() gives
        // null, the old value stays and the rest still runs.
        try {
            anime.img = config.headerImg + doc.select(config.eImg).first().attr(config.attrImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            anime.name = doc.select(config.eTitle).first().text();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once before the loop rather than once per episode.
        List<AnimeData> watched = FavoriteStore.getWatched(anime.url);
        ArrayList<AnimeData> episodes = new ArrayList<>();
        for (Element element : doc.select(config.esAnime)) {
            AnimeData episode = new AnimeData();
            episode.name = element.text();
            episode.url = config.headerEpisode + element.attr(config.attrEpisode);
            episode.animeDataType = AnimeData.AnimeDataType.EPISODE;
            for (AnimeData read : watched) {
                if (episode.url.equals(read.url)) {
                    episode.isWatched = true;
                }
            }
            episodes.add(episode);
        }
        anime.episodes = episodes;
        anime.isFavourite = FavoriteStore.isFavourite(anime.url);
    }

    @Override
    protected Class<?> getDetailActivityClass() {
        // EpisodeActivity sends M_KATANA chapters to MNWebActivity, its choice for any source it
        // does not name.
        return EpisodeActivity.class;
    }
}
