/*
 * One string, tagged with ConfigKey inter, empty until assigned.
 */
package com.elvario.model.config;

import elvario.ConfigKey;

public class ConfigApplovinads
{
	@ConfigKey("inter")
	public String inter = "";
}
