// Stand-in for AppLovin MAX's MaxAd (the served 11.x has other listener signatures).
package com.applovin.mediation;

/**
 * Declares nothing here, unlike AppLovin's MaxAd, which has getters such as getAdUnitId.
 */
public interface MaxAd {
}
