/*
 * Describes settings for five sites: URL strings, a player string and, for most sites, named
 * string keys grouped into list, detail and filter sections. The five site sections start null,
 * and no field inside them has an initializer, so each stays null until assigned and readers must
 * check before use. Every nested class is an inner class, not static, so an instance can exist
 * only with an enclosing instance of the class around it. Readmng, Manganelo and Mangakatana
 * repeat near-identical section shapes, but each declares its own types.
 */
package com.elvario.model.config;

import java.util.ArrayList;

import elvario.ConfigKey;

public class ConfigSite {

	/**
	 * Each section starts null; ConfigData also starts config_site itself as null, so a reader
	 * needs two null checks before reaching a site.
	 */
	@ConfigKey("thewatch")
	public TheWatch theWatch = null;
	@ConfigKey("readmng")
	public Readmng readmng = null;
	@ConfigKey("manganelo")
	public Manganelo manganelo = null;
	@ConfigKey("mangakatana")
	public Mangakatana mangakatana = null;
	@ConfigKey("hentaikun")
	public Hentaikun hentaikun = null;

	/**
	 * Holds only URL and player strings, with no crawl, filter or detail section, unlike the other
	 * four sites.
	 */
	public class TheWatch {
		@ConfigKey("url_home")
		public String url_home;

		@ConfigKey("url_subbed")
		public String url_subbed;

		@ConfigKey("url_dubbed")
		public String url_dubbed;

		@ConfigKey("url_cartoon")
		public String url_cartoon;

		@ConfigKey("url_search")
		public String url_search;

		@ConfigKey("player")
		public String player;
	}

	/**
	 * Holds three URL strings, a player string and three sections typed by this class's own inner
	 * classes.
	 */
	public class Readmng {
		@ConfigKey("url_top")
		public String url_top;

		@ConfigKey("url_advanced")
		public String url_advanced;

		@ConfigKey("url_search")
		public String url_search;

		@ConfigKey("player")
		public String player;

		/**
		 * Tagged crawllist in lower case while the field is crawlList; the same split recurs in
		 * every site that has a crawl list.
		 */
		@ConfigKey("crawllist")
		public CrawlList crawlList;

		@ConfigKey("filter")
		public Filter filter;

		@ConfigKey("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * Eight string keys, the same set as CrawlList in Manganelo, Mangakatana and Hentaikun,
		 * yet a separate type, so an instance cannot be assigned to another site's field.
		 */
		public class CrawlList {
			@ConfigKey("esAnime")
			public String esAnime;
			@ConfigKey("headerImg")
			public String headerImg;
			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;
			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("attrImg")
			public String attrImg;

		}
		/**
		 * Has all eight CrawlList keys plus mElementMovieId, attrMovieIdValue, eSummary,
		 * mElementEpisodes, headerEpisode, attrEpisode, mElementLastPos and attrLastPos, sixteen
		 * keys in all.
		 */
		public class CrawlDetail {

			@ConfigKey("esAnime")
			public String esAnime;

			@ConfigKey("headerImg")
			public String headerImg;

			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;

			@ConfigKey("mElementMovieId")
			public String mElementMovieId;
			@ConfigKey("attrMovieIdValue")
			public String attrMovieIdValue;

			@ConfigKey("eSummary")
			public String eSummary;

			@ConfigKey("mElementEpisodes")
			public String mElementEpisodes;

			@ConfigKey("headerEpisode")
			public String headerEpisode;
			@ConfigKey("attrEpisode")
			public String attrEpisode;

			@ConfigKey("attrImg")
			public String attrImg;
			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("mElementLastPos")
			public String mElementLastPos;

			@ConfigKey("attrLastPos")
			public String attrLastPos;
		}
		/**
		 * All four lists hold this site's Genres type, so orderby, status and chapter entries are
		 * also name and value pairs.
		 */
		public class Filter {

			@ConfigKey("genres")
			public ArrayList<Genres> listGenres;
			@ConfigKey("orderby")
			public ArrayList<Genres> listorderbys;
			@ConfigKey("status")
			public ArrayList<Genres> liststatus;
			@ConfigKey("chapter")
			public ArrayList<Genres> listChapter;

			/**
			 * Inner to Filter, which is inner to Readmng, so creating a Genres needs a Filter
			 * instance, and that needs a Readmng.
			 */
			public class Genres {
				@ConfigKey("name")
				public String name;
				@ConfigKey("value")
				public String value;

				/**
				 * Returns name, which is null until assigned; value never appears in the text
				 * form.
				 */
				@Override
				public String toString() {
					return name;
				}
			}
		}
	}

	/**
	 * Same layout as Readmng plus url_newest, url_latest and crawlsearch, with a filter that has
	 * no chapter list.
	 */
	public class Manganelo {
		@ConfigKey("url_top")
		public String url_top;

		@ConfigKey("url_newest")
		public String url_newest;

		@ConfigKey("url_latest")
		public String url_latest;

		@ConfigKey("url_advanced")
		public String url_advanced;

		@ConfigKey("url_search")
		public String url_search;

		@ConfigKey("player")
		public String player;

		@ConfigKey("crawllist")
		public CrawlList crawlList;

		/**
		 * Reuses this class's CrawlList type under the key crawlsearch, so list and search
		 * settings share one shape.
		 */
		@ConfigKey("crawlsearch")
		public CrawlList crawlsearch;

		@ConfigKey("filter")
		public Filter filter;

		@ConfigKey("crawl_detail")
		public CrawlDetail crawl_detail;
		public class CrawlList{
			@ConfigKey("esAnime")
			public String esAnime;
			@ConfigKey("headerImg")
			public String headerImg;
			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;
			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("attrImg")
			public String attrImg;
		}
		public class Filter {

			@ConfigKey("genres")
			public ArrayList<Genres> listGenres;
			@ConfigKey("orderby")
			public ArrayList<Genres> listorderbys;
			@ConfigKey("status")
			public ArrayList<Genres> liststatus;

			/**
			 * Fields match Readmng's Genres, but the types are distinct, so lists cannot be shared
			 * between the two filters.
			 */
			public class Genres {
				@ConfigKey("name")
				public String name;
				@ConfigKey("value")
				public String value;

				@Override
				public String toString() {
					return name;
				}
			}
		}

		/**
		 * Same sixteen keys as Readmng's CrawlDetail, in a separate type.
		 */
		public class CrawlDetail {

			@ConfigKey("esAnime")
			public String esAnime;

			@ConfigKey("headerImg")
			public String headerImg;

			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;

			@ConfigKey("mElementMovieId")
			public String mElementMovieId;
			@ConfigKey("attrMovieIdValue")
			public String attrMovieIdValue;

			@ConfigKey("eSummary")
			public String eSummary;

			@ConfigKey("mElementEpisodes")
			public String mElementEpisodes;

			@ConfigKey("headerEpisode")
			public String headerEpisode;
			@ConfigKey("attrEpisode")
			public String attrEpisode;

			@ConfigKey("attrImg")
			public String attrImg;
			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("mElementLastPos")
			public String mElementLastPos;

			@ConfigKey("attrLastPos")
			public String attrLastPos;
		}
	}

	/**
	 * Like Readmng, but url_latest and url_newest replace url_top, and its filter keeps the
	 * chapter list.
	 */
	public class Mangakatana {
		@ConfigKey("url_latest")
		public String url_latest;

		@ConfigKey("url_newest")
		public String url_newest;

		@ConfigKey("url_advanced")
		public String url_advanced;

		@ConfigKey("url_search")
		public String url_search;

		@ConfigKey("player")
		public String player;

		@ConfigKey("crawllist")
		public CrawlList crawlList;

		@ConfigKey("filter")
		public Filter filter;

		@ConfigKey("crawl_detail")
		public CrawlDetail crawl_detail;
		public class CrawlList{
			@ConfigKey("esAnime")
			public String esAnime;
			@ConfigKey("headerImg")
			public String headerImg;
			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;
			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("attrImg")
			public String attrImg;
		}
		public class Filter {

			@ConfigKey("genres")
			public ArrayList<Genres> listGenres;
			@ConfigKey("orderby")
			public ArrayList<Genres> listorderbys;
			@ConfigKey("status")
			public ArrayList<Genres> liststatus;
			@ConfigKey("chapter")
			public ArrayList<Genres> listChapter;

			public class Genres {
				@ConfigKey("name")
				public String name;
				@ConfigKey("value")
				public String value;

				@Override
				public String toString() {
					return name;
				}
			}
		}

		public class CrawlDetail {

			@ConfigKey("esAnime")
			public String esAnime;

			@ConfigKey("headerImg")
			public String headerImg;

			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;

			@ConfigKey("mElementMovieId")
			public String mElementMovieId;
			@ConfigKey("attrMovieIdValue")
			public String attrMovieIdValue;

			@ConfigKey("eSummary")
			public String eSummary;

			@ConfigKey("mElementEpisodes")
			public String mElementEpisodes;

			@ConfigKey("headerEpisode")
			public String headerEpisode;
			@ConfigKey("attrEpisode")
			public String attrEpisode;

			@ConfigKey("attrImg")
			public String attrImg;
			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("mElementLastPos")
			public String mElementLastPos;

			@ConfigKey("attrLastPos")
			public String attrLastPos;
		}
	}

	/**
	 * Holds six URL strings, a player string and three crawl sections, with no filter section.
	 */
	public class Hentaikun {
		@ConfigKey("url_home")
		public String url_home;

		@ConfigKey("url_artist")
		public String url_artist;

		@ConfigKey("url_category")
		public String url_category;

		@ConfigKey("url_translator")
		public String url_translator;

		@ConfigKey("url_tag")
		public String url_tag;

		@ConfigKey("url_search")
		public String url_search;

		@ConfigKey("player")
		public String player;

		@ConfigKey("crawllist")
		public CrawlList crawlList;

		/**
		 * A second list section with a reduced key set, typed CrawlListText rather than CrawlList.
		 */
		@ConfigKey("crawllisttext")
		public CrawlListText crawllisttext;

		@ConfigKey("crawl_detail")
		public CrawlDetail crawl_detail;

		public class CrawlList {
			@ConfigKey("esAnime")
			public String esAnime;
			@ConfigKey("headerImg")
			public String headerImg;
			@ConfigKey("headerUrl")
			public String headerUrl;

			@ConfigKey("eUrl")
			public String eUrl;
			@ConfigKey("eTitle")
			public String eTitle;
			@ConfigKey("eImg")
			public String eImg;

			@ConfigKey("attrUrl")
			public String attrUrl;

			@ConfigKey("attrImg")
			public String attrImg;
		}
		/**
		 * Keeps four of CrawlList's keys, esAnime, headerUrl, eUrl and attrUrl, and drops the
		 * three Img keys.
		 */
		public class CrawlListText {
			@ConfigKey("esAnime")
			public String esAnime;
			@ConfigKey("headerUrl")
			public String headerUrl;
			@ConfigKey("eUrl")
			public String eUrl;

			@ConfigKey("attrUrl")
			public String attrUrl;

		}
		/**
		 * Only four keys, esAnime, eSummary, headerEpisode and attrEpisode, against sixteen in the
		 * other sites' CrawlDetail.
		 */
		public class CrawlDetail {
			@ConfigKey("esAnime")
			public String esAnime;

			@ConfigKey("eSummary")
			public String eSummary;

			@ConfigKey("headerEpisode")
			public String headerEpisode;
			@ConfigKey("attrEpisode")
			public String attrEpisode;

		}
	}
}
