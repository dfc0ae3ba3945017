package com.elvario.model;

/**
 * The player link starts empty (no link found); the other fields start null until assigned.
 */
public class MyVideo {
    public String linkPlay = "";
    public String title;
    public String urlAnime;
}
