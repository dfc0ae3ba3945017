/*
 * Application entry point. onCreate parses the bundled config once with Gson and then starts
 * FavoriteStore, so both are ready before any activity reads them through the static getters.
 */
package com.elvario;

import android.app.Application;
import android.content.Context;

import com.elvario.model.ConfigApp;
import com.elvario.model.config.ConfigData;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import elvario.ConfigKey;
import elvario.FavoriteStore;

/**
 * Reads assets/config.json once per start and keeps it static, so fragments can read it before
 * they are attached, and sets up the FavoriteStore.
 */
public class MyApp extends Application {
    private static ConfigData config;

    @Override
    public void onCreate() {
        super.onCreate();
        try (Reader reader = new InputStreamReader(getAssets().open("config.json"), StandardCharsets.UTF_8)) {
            // A field with @ConfigKey reads the JSON key given in its value; any other field reads
            // the key equal to its Java name.
            config = new GsonBuilder()
                    .setFieldNamingStrategy(field -> field.isAnnotationPresent(ConfigKey.class)
                            ? field.getAnnotation(ConfigKey.class).value() : field.getName())
                    .create()
                    .fromJson(reader, ConfigData.class);
        } catch (IOException e) {
            // A missing or unreadable asset stops the start instead of leaving config null for
            // later readers.
            throw new IllegalStateException("assets/config.json cannot be read", e);
        }
        // Runs after the config is read and raises the stored start count by one.
        FavoriteStore.init(this);
    }

    public static ConfigData getConfig(Context context) {
        return config;
    }

    /**
     * DEMO status: lists and titles come from the bundled assets and only the first source is
     * offered.
     */
    public static boolean isOfflineMode(Context context) {
        return config.config_app.app_status == ConfigApp.AppStatus.DEMO;
    }
}
