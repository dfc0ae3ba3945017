/*
 * Checks that FavoriteStore's changes outlive a restart: the store is changed through its static
 * methods and init is run again on the application. The reloaded state must then show one more
 * launch, only b as a favourite with its source kept and its type set to FAVORITE, and two watched
 * chapters for b.
 */
package elvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.elvario.model.AnimeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteStoreTest {
    static AnimeData title(String url) {
        AnimeData anime = new AnimeData();
        anime.url = url;
        anime.name = url.toUpperCase();
        anime.animeSource = AnimeData.AnimeSource.M_NELO;
        return anime;
    }

    @Test
    public void favouritesAndReadChaptersSurviveANewStart() {
        int starts = FavoriteStore.getLaunchCount();
        FavoriteStore.add(title("a"));
        FavoriteStore.add(title("b"));
        FavoriteStore.remove(title("a"));
        FavoriteStore.setLastChapter("b", "b/2");
        // Repeating b/2 checks that a chapter already marked is not stored twice, which is why b
        // ends with two watched entries and b/3 second.
        FavoriteStore.setLastChapter("b", "b/2");
        FavoriteStore.setLastChapter("b", "b/3");

        FavoriteStore.init(RuntimeEnvironment.getApplication());

        assertEquals(starts + 1, FavoriteStore.getLaunchCount());
        assertEquals(1, FavoriteStore.getFavoriteCount());
        assertFalse(FavoriteStore.isFavourite("a"));
        assertTrue(FavoriteStore.isFavourite("b"));
        AnimeData favourite = FavoriteStore.getFavorites().get(0);
        assertEquals(AnimeData.AnimeDataType.FAVORITE, favourite.animeDataType);
        assertEquals(AnimeData.AnimeSource.M_NELO, favourite.animeSource);
        assertEquals(2, FavoriteStore.getWatched("b").size());
        assertEquals("b/3", FavoriteStore.getWatched("b").get(1).url);
        assertTrue(FavoriteStore.getWatched("a").isEmpty());
    }
}
