/*
 * Holds three promo entries, each with url, icon and package strings.
 */
package com.elvario.model.config;

import elvario.ConfigKey;

public class ConfigPromoads {

    @ConfigKey("promo_native")
    public Promo promo_native = new Promo();
    @ConfigKey("promo_banner")
    public Promo promo_banner = new Promo();
    @ConfigKey("promo_dialog")
    public Promo promo_dialog = new Promo();


    /**
     * Inner class, so a Promo needs an enclosing ConfigPromoads; packagee is tagged package, a
     * Java keyword that cannot name a field, and starts null unlike url and icon.
     */
    public class Promo{
        @ConfigKey("url")
        public String url = "";
        @ConfigKey("icon")
        public String icon = "";
        @ConfigKey("package")
        public String packagee;
    }
}
