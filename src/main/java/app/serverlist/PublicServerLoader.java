/*
 * Fetches and parses the public server list off the main thread, then reports to its ServerHolder
 * on the main thread. doInBackground turns each server element into a PublicServer, optionally
 * filtered by country. Any failure during the fetch or parse yields null, which onPostExecute
 * routes to the holder's error dialog instead of the list. The list URL is read once, when the
 * task is built.
 */
package app.serverlist;

import android.os.AsyncTask;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.util.Xml;

import m6.PublicServer;
import settings.AppSettings;

/**
 * Loads the public server list (Mumble's XML list: server elements with name, ip, port and
 * country_code) from the URL in setting "publicServerListUrl"; an argument keeps only that
 * country's servers. Shows the result, or an error with a retry, through the holder.
 */
public final class PublicServerLoader extends AsyncTask<String, Void, List<PublicServer>> {
    public static final String DEFAULT_LIST_URL = "https://publist.mumble.info/v1/list";
    public final ServerHolder serverHolder;
    public final String listUrl;

    public PublicServerLoader(ServerHolder serverHolder) {
        this.serverHolder = serverHolder;
        // Read in the constructor, so a setting changed later applies only to a loader built
        // afterwards.
        listUrl = new AppSettings(serverHolder.fragment.activity).preferences.getString("publicServerListUrl", DEFAULT_LIST_URL);
    }

    @Override
    protected List<PublicServer> doInBackground(String... country) {
        ArrayList<PublicServer> servers = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(listUrl).openConnection();
            // Both timeouts are 10 seconds, so an unreachable host ends in the error path instead
            // of blocking the task indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser detect it from the document itself.
                parser.setInput(in, null);
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Only start tags named server are read; text, end tags and other elements are
                    // skipped.
                    if (event != XmlPullParser.START_TAG || !parser.getName().equals("server")) continue;
                    String countryCode = parser.getAttributeValue(null, "country_code");
                    // The match ignores case, so an argument de keeps servers coded DE; with no
                    // argument every server is kept. While filtering, a server without
                    // country_code is dropped, since equalsIgnoreCase(null) is false.
                    if (country.length > 0 && !country[0].equalsIgnoreCase(countryCode)) continue;
                    // A missing or non-numeric port makes parseInt throw, which fails the whole
                    // load rather than only this entry.
                    servers.add(new PublicServer(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "ip"),
                            Integer.parseInt(parser.getAttributeValue(null, "port")), countryCode));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("ServerList", "Failed to load the public server list: " + e);
            return null;
        }
        return servers;
    }

    @Override
    protected void onPostExecute(List<PublicServer> servers) {
        // The fragment may have lost its activity while the load ran; then no dialog is shown.
        if (serverHolder.fragment.getActivity() == null) return;
        if (servers == null) {
            serverHolder.showError(this);
        } else {
            serverHolder.show(servers);
        }
    }
}
