/*
 * Shows the chapter list of one title. onCreate decodes the title saved as JSON under
 * DETAIL_ANIMEDATA in preferences and hands its episodes to a ListAdapter. onResume, which always
 * follows onCreate, marks every episode that FavoriteStore lists as read for the title's url. Read
 * flags are set on the episode objects in place, so coming back from a reader refreshes the marks.
 * A tap goes to openReader, which picks the reader by the title's source and passes on only the
 * episode url.
 */
package com.elvario;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvario.adapter.ListAdapter;
import com.elvario.manganelo.activity.MNWebActivity;
import com.elvario.model.AnimeData;
import com.elvario.readmng.activity.RMWebActivity;
import com.elvario.thewatch.activity.TWWebActivity;
import com.google.gson.Gson;

import elvario.FavoriteStore;
import elvario.PrefsHelper;

/**
 * The chapters or episodes of the title stored under DETAIL_ANIMEDATA. Read ones are coloured, the
 * menu reverses the order, and a tap opens the source's reader.
 */
public class EpisodeActivity extends AppCompatActivity {
    AnimeData anime;
    ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from preferences, not from the intent, so the screen shows whichever
        // title was saved last under that key.
        anime = new Gson().fromJson(PrefsHelper.getString(this, "DETAIL_ANIMEDATA"), AnimeData.class);
        getSupportActionBar().setTitle(anime.name);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListAdapter(this::openReader);
        adapter.addItems(anime.episodes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each start or return checks every pair again: 20 read chapters against 300 episodes is
        // 6,000 url comparisons. Flags are only ever set here and never cleared.
        for (AnimeData watched : FavoriteStore.getWatched(anime.url)) {
            for (AnimeData episode : anime.episodes) {
                if (episode.url.equals(watched.url)) {
                    episode.isWatched = true;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reverse_item) {
            adapter.reverseItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void openReader(AnimeData episode) {
        // M_READM goes to RMWebActivity and A_THEWATCH to TWWebActivity. Every other source,
        // M_KATANA included, goes to MNWebActivity.
        Class<?> reader = anime.animeSource == AnimeData.AnimeSource.M_READM ? RMWebActivity.class
                : anime.animeSource == AnimeData.AnimeSource.A_THEWATCH ? TWWebActivity.class
                : MNWebActivity.class;
        startActivity(new Intent(this, reader).putExtra("url", episode.url));
    }
}
