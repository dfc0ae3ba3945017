/*
 * All state is static, and init must run before any other call because every method reads
 * preferences through the stored context. Favourites are kept as one JSON list, and read chapters
 * as one JSON map from title url to chapter urls. Every change reads the whole value, edits it in
 * memory and writes all of it back.
 */
package elvario;

import android.content.Context;

import com.elvario.model.AnimeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Favourites, the chapters read per title and the app start count, kept as JSON in the app's
 * preferences. MyApp.onCreate calls init once per start.
 */
public class FavoriteStore {
    private static final String KEY_FAVORITES = "FAVORITES";
    private static final String KEY_WATCHED = "WATCHED";
    private static final String KEY_LAUNCH_COUNT = "LAUNCH_COUNT";
    private static final Gson gson = new Gson();
    /**
     * The application context from MyApp, kept for the life of the process.
     */
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
        PrefsHelper.putInt(context, KEY_LAUNCH_COUNT, getLaunchCount() + 1);
    }

    public static int getLaunchCount() {
        return PrefsHelper.getInt(context, KEY_LAUNCH_COUNT);
    }

    /**
     * The favourites in the order they were added, as FAVORITE rows.
     */
    public static ArrayList<AnimeData> getFavorites() {
        ArrayList<AnimeData> favorites = gson.fromJson(PrefsHelper.getString(context, KEY_FAVORITES),
                new TypeToken<ArrayList<AnimeData>>() {}.getType());
        // When nothing parses to a list, callers get an empty list instead of null.
        return favorites == null ? new ArrayList<>() : favorites;
    }

    public static int getFavoriteCount() {
        return getFavorites().size();
    }

    public static boolean isFavourite(String url) {
        for (AnimeData favorite : getFavorites()) {
            if (favorite.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public static void add(AnimeData anime) {
        // The JSON round trip gives a separate copy, so the type and episode changes below leave
        // the caller's object untouched.
        AnimeData favorite = gson.fromJson(gson.toJson(anime), AnimeData.class);
        favorite.animeDataType = AnimeData.AnimeDataType.FAVORITE;
        // Favourites are stored without their chapters, which keeps the stored JSON small.
        favorite.episodes = new ArrayList<>();
        ArrayList<AnimeData> favorites = getFavorites();
        // There is no check for an existing url, so adding the same title twice stores two
        // entries.
        favorites.add(favorite);
        PrefsHelper.putString(context, KEY_FAVORITES, gson.toJson(favorites));
    }

    public static void remove(AnimeData anime) {
        ArrayList<AnimeData> favorites = new ArrayList<>();
        for (AnimeData favorite : getFavorites()) {
            // Every entry with the url is dropped, duplicates included; an unknown url leaves the
            // list as it was.
            if (!favorite.url.equals(anime.url)) {
                favorites.add(favorite);
            }
        }
        PrefsHelper.putString(context, KEY_FAVORITES, gson.toJson(favorites));
    }

    private static HashMap<String, ArrayList<String>> getWatchedMap() {
        HashMap<String, ArrayList<String>> watched = gson.fromJson(PrefsHelper.getString(context, KEY_WATCHED),
                new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType());
        // Keys are title urls; values are the chapter urls read, in the order first read.
        return watched == null ? new HashMap<>() : watched;
    }

    /**
     * Records chapterUrl as read for the title at titleUrl.
     */
    public static void setLastChapter(String titleUrl, String chapterUrl) {
        HashMap<String, ArrayList<String>> watched = getWatchedMap();
        ArrayList<String> chapters = watched.get(titleUrl);
        if (chapters == null) {
            chapters = new ArrayList<>();
            watched.put(titleUrl, chapters);
        }
        // A chapter read again is not added twice: marking c1 twice for title t stores {t: [c1]}.
        if (!chapters.contains(chapterUrl)) {
            chapters.add(chapterUrl);
        }
        PrefsHelper.putString(context, KEY_WATCHED, gson.toJson(watched));
    }

    /**
     * The chapters read of the title at titleUrl, each as an AnimeData holding the chapter url.
     */
    public static List<AnimeData> getWatched(String titleUrl) {
        ArrayList<AnimeData> episodes = new ArrayList<>();
        ArrayList<String> chapters = getWatchedMap().get(titleUrl);
        if (chapters != null) {
            for (String chapterUrl : chapters) {
                // Only the url is set, so callers match on url alone.
                AnimeData episode = new AnimeData();
                episode.url = chapterUrl;
                episodes.add(episode);
            }
        }
        return episodes;
    }
}
