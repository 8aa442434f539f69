// Stand-in for the measurement SDK's preference store component.
package measurement;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import com.bumptech.glide.manager.s_2;
import component.RuntimeComponent;
import monitor.IntervalMonitor;

public class PreferenceStore extends RuntimeComponent {
    public SharedPreferences preferences;
    public boolean hasBeenOpened;
    public IntervalMonitor intervalMonitor;
    public s_2 featureRollouts = new s_2();
    public s_2 appInstanceId = new s_2();
    public s_2 personalizedAdsSetting = new s_2();
    public s_2 referrerState = new s_2();
    public LongPreference firstOpenTime = new LongPreference();
    public LongPreference sessionIdPref = new LongPreference();
    public BundlePref defaultParams = new BundlePref();
    public FlagPref startupFlag = new FlagPref();

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getTcfPreferences() {
        return preferences;
    }

    public ConsentSettings getConsent() {
        return new ConsentSettings(null, null, 100);
    }

    public boolean canApplyConsentSource(int source) {
        return ConsentSettings.canOverride(source, getConsent().source);
    }

    public SparseArray<Long> getTriggerTimes() {
        return new SparseArray<>();
    }

    public boolean isSessionTimedOut(long now) {
        return true;
    }

    public void setDeferredCollection(boolean deferred) {
    }

    public static class BundlePref {
        public Bundle bundle;

        public Bundle getBundle() {
            return bundle;
        }
    }

    public static class FlagPref {
        public boolean value;

        public void set(boolean value) {
            this.value = value;
        }
    }
}
