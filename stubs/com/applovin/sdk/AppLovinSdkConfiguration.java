// Stand-in for the AppLovin ad SDK: the configuration handed to onSdkInitialized.
package com.applovin.sdk;

/**
 * Empty, unlike the real one with getters like getCountryCode.
 */
public final class AppLovinSdkConfiguration {
}
