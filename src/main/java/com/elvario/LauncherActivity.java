/*
 * Routing screen with no view of its own. It turns the saved source position into that source's
 * main activity, repairing an out-of-range position first, and finishes so that back does not
 * return here.
 */
package com.elvario;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvario.model.Source;

import java.util.ArrayList;

import elvario.PrefsHelper;

/**
 * The app's start: opens the main screen of the source stored under KEY_SELECTED_SOURCE, or the
 * first source (storing 0) when that position is no longer offered, and finishes.
 */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Source> sources = Source.getAvailableSources(this);
        int position = PrefsHelper.getInt(this, PrefsHelper.KEY_SELECTED_SOURCE);
        // Example: position 3 saved while only 2 sources are offered becomes 0, and 0 is saved so
        // that later starts agree.
        if (position >= sources.size()) {
            position = 0;
            PrefsHelper.putInt(this, PrefsHelper.KEY_SELECTED_SOURCE, position);
        }
        startActivity(new Intent(this, sources.get(position).cls));
        finish();
    }
}
