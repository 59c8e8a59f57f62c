// Stand-in for the AppLovin ad SDK: the reward of a rewarded ad.
package com.applovin.mediation;

/**
 * Empty; the real one has getLabel and getAmount.
 */
public interface MaxReward {
}
