/*
 * Supplies a new, unconfigured WifiNetworkSuggestion.Builder for callers to fill in.
 */
package app.util;

import android.net.wifi.WifiNetworkSuggestion;

public abstract class WifiSuggestionFactory {

    public static WifiNetworkSuggestion.Builder newBuilder()
    {
        return new WifiNetworkSuggestion.Builder();
    }
}
