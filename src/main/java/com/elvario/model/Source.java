/*
 * Pairs each content source with its main and detail activity classes, and builds the list of
 * active sources. getAvailableSources always puts M_READM first and adds three more only when both
 * the offline check and the favourite-count check pass, so the list holds either one or four
 * entries.
 */
package com.elvario.model;

import android.content.Context;

import com.elvario.MyApp;
import com.elvario.mangakatana.activity.MKDetailActivity;
import com.elvario.mangakatana.activity.MKMainActivity;
import com.elvario.manganelo.activity.MNDetailActivity;
import com.elvario.manganelo.activity.MNMainActivity;
import com.elvario.readmng.activity.RMDetailActivity;
import com.elvario.readmng.activity.RMMainActivity;
import com.elvario.thewatch.activity.TWDetailActivity;
import com.elvario.thewatch.activity.TWMainActivity;

import java.util.ArrayList;

import elvario.AppConstants;
import elvario.FavoriteStore;

public class Source {
    public AnimeData.AnimeSource name;
    /**
     * The source's main activity class as passed by getAvailableSources; clsDetail is the matching
     * detail activity.
     */
    public Class<?> cls;
    public Class<?> clsDetail;

    public Source(AnimeData.AnimeSource name, Class<?> cls, Class<?> clsDetail) {
        this.name = name;
        this.cls = cls;
        this.clsDetail = clsDetail;
    }

    /**
     * Builds a new list on each call, so a caller that changes it does not affect other callers.
     */
    public static ArrayList<Source> getAvailableSources(Context context) {
        ArrayList<Source> listSourcesActive = new ArrayList<>();
        listSourcesActive.add(new Source(AnimeData.AnimeSource.M_READM, RMMainActivity.class, RMDetailActivity.class));
        // The other three sources are added in this fixed order only when the app is not in offline
        // mode (DEMO status) and the favourite count is strictly above MIN_FAVORITES.
        if (!MyApp.isOfflineMode(context) && FavoriteStore.getFavoriteCount() > AppConstants.MIN_FAVORITES) {
            listSourcesActive.add(new Source(AnimeData.AnimeSource.M_NELO, MNMainActivity.class, MNDetailActivity.class));
            listSourcesActive.add(new Source(AnimeData.AnimeSource.M_KATANA, MKMainActivity.class, MKDetailActivity.class));
            listSourcesActive.add(new Source(AnimeData.AnimeSource.A_THEWATCH, TWMainActivity.class, TWDetailActivity.class));
        }
        return listSourcesActive;
    }

    /**
     * Returns the enum constant's name, such as M_READM, since AnimeSource does not override
     * toString.
     */
    @Override
    public String toString() {
        return name.toString();
    }
}
