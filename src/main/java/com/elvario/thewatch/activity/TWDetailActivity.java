/*
 * Only the source value differs from the parent. EpisodeActivity and FavoriteFragment route by
 * that value, to TWWebActivity and to this source's title screen.
 */
package com.elvario.thewatch.activity;

import com.elvario.model.AnimeData;
import com.elvario.readmng.activity.RMDetailActivity;

/**
 * Series screen of the A_THEWATCH source. Its pages share the one title-page markup, so it is read
 * as the readmng title screen reads it; EpisodeActivity opens its episodes in TWWebActivity.
 */
public class TWDetailActivity extends RMDetailActivity {
    @Override
    protected AnimeData.AnimeSource getAnimeSource() {
        return AnimeData.AnimeSource.A_THEWATCH;
    }
}
