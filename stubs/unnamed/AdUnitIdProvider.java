package unnamed;

import android.content.Context;

/** Stand-in for the ad unit id source: the setting ad.unit.id (a system property), else the default. */
public class AdUnitIdProvider {
    public AdUnitIdProvider(Context context) {
    }

    public String getAdUnitId(String defaultId) {
        return System.getProperty("ad.unit.id", defaultId);
    }
}
