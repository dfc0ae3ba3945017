/*
 * Groups six config sections, each tagged with its own ConfigKey, which for configUnityads,
 * configApplovinads and configFAN differs from the field name.
 */
package com.elvario.model.config;

import com.elvario.model.ConfigApp;

import elvario.ConfigKey;

public class ConfigData
{
    @ConfigKey("config_app")
    public ConfigApp config_app = new ConfigApp();
    @ConfigKey("config_unityads")
    public ConfigUnityads configUnityads = new ConfigUnityads();

    @ConfigKey("config_applovinads")
    public ConfigApplovinads configApplovinads = new ConfigApplovinads();
    @ConfigKey("config_promoads")
    public ConfigPromoads config_promoads = new ConfigPromoads();
    /**
     * Unlike the other sections, starts null rather than as an object, so readers must check it
     * before use.
     */
    @ConfigKey("config_site")
    public ConfigSite config_site = null;
    @ConfigKey("config_fan")
    public ConfigFAN configFAN = new ConfigFAN();
}
