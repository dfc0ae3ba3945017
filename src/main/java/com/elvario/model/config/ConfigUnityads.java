/*
 * Three strings, app_id, inter and reward, each empty until assigned.
 */
package com.elvario.model.config;

import elvario.ConfigKey;

public class ConfigUnityads
{
	@ConfigKey("app_id")
	public String app_id = "";
	@ConfigKey("inter")
	public String inter = "";
	@ConfigKey("reward")
	public String reward = "";
}
