// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): fetch() loads the key/value defaults of res/xml/remote_config_defaults.xml.
package serverconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.sahabatnusantara.app.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ConfigInstance {
    /** Runs tasks at once on the calling thread. */
    public Executor executor = Runnable::run;
    public FetchSettings settings;

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    public ConfigInstance(Context context) {
        this.context = context;
    }

    /** Reads the entries {@code <entry><key>k</key><value>v</value></entry>} of the defaults file. */
    public Task<Void> fetch() {
        // Unlike Firebase Remote Config, fetch here never contacts a server and only reads the
        // bundled defaults file.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.remote_config_defaults)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) key = parser.nextText();
                else if ("value".equals(parser.getName())) values.put(key, parser.nextText());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The fetched value, or "" when the key is unknown (as Remote Config does). */
    public String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }
}
