/*
 * Holds one listed item as public mutable fields; animeDataType marks it as ANIME, GENRES, EPISODE
 * or FAVORITE, and episodes nests further items of this same class.
 */
package com.elvario.model;

import java.util.ArrayList;

public class AnimeData{

	public String name = "";
	public String img = "";
	public String url = "";

	public String summary = "";

	public String genres = "";
	public String urlEpisode = "";
	public String quality = "";
	public String videoThumbLink = "";
	/**
	 * Starts as an empty list, not null, so callers can add to it directly.
	 */
	public ArrayList<AnimeData> episodes = new ArrayList<AnimeData>();
	public long updateTime = 0;
	public boolean isFavourite = false;
	public boolean isWatched = false;
	public AnimeDataType animeDataType = AnimeDataType.ANIME;
	public AnimeSource animeSource = AnimeSource.M_READM;

	@Override
	public String toString() {
		return name;
	}
	public enum AnimeDataType {
		ANIME, GENRES, EPISODE, FAVORITE
	}

	public enum AnimeSource {
		M_READM,
		M_NELO,
		M_KATANA,
		MH_KUN,
		A_THEWATCH
	}
}
