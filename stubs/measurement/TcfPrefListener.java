// Stand-in for the measurement SDK's TCF preference listener.
package measurement;

import android.content.SharedPreferences;

public class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public MeasurementRecorder recorder;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }
}
