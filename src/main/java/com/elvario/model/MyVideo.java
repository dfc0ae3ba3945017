package com.elvario.model;

/**
 * No field has a default, so each starts null until assigned.
 */
public class MyVideo {
    public String linkPlay;
    public String title;
    public String urlAnime;
}
