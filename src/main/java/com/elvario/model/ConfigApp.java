/*
 * Holds the app status and info strings, each tagged with a ConfigKey equal to its field name.
 */
package com.elvario.model;

import elvario.ConfigKey;

public class ConfigApp {

	public enum AppStatus {
		ONLINE, DEMO, UPDATE, MAINTENANCE
	}

	/**
	 * ONLINE until assigned.
	 */
	@ConfigKey("app_status")
	public AppStatus app_status = AppStatus.ONLINE;
	@ConfigKey("app_info_title")
	public String app_info_title = "";
	@ConfigKey("app_info_desc")
	public String app_info_desc = "";
	@ConfigKey("app_info_url")
	public String app_info_url = "";
	@ConfigKey("app_img")
	public String app_img = "";
}
