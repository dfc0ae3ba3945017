/*
 * Holds an int and five strings, each tagged with a same-named ConfigKey.
 */
package com.elvario.model.config;

import elvario.ConfigKey;

public class ConfigFAN {

	/**
	 * Defaults to 0, having no initializer.
	 */
	@ConfigKey("numofshowads")
	public int numofshowads;

	@ConfigKey("testid")
	public String testid = "";

	@ConfigKey("inter")
	public String inter = "";
	@ConfigKey("reward")
	public String reward = "";
	@ConfigKey("banner")
	public String banner = "";
	@ConfigKey("banner_rec")
	public String banner_rec = "";
}
