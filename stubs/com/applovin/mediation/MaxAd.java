// Stand-in for the AppLovin ad SDK: an ad as its callbacks name it.
package com.applovin.mediation;

/**
 * Empty here; the real MaxAd has getters like getAdUnitId.
 */
public interface MaxAd {
}
