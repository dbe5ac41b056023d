// Stand-in for the remote-config service, which can't be had here. Defaults come from the app's
// defaults map XML; fetch() takes the values that the local properties file named by the system
// property "remoteconfig.values" publishes (none when it is unset), in place of the server.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String VALUES_FILE_PROPERTY = "remoteconfig.values";

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    /** Reads a defaultsMap of entry/key/value from the application's XML resource. */
    public void setDefaults(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser =
                     ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null && value != null) defaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad defaults map " + resourceId, e);
        }
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    /** Every fetch reads the published file again; the cache expiration is not used here. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties published = new Properties();
        String path = System.getProperty(VALUES_FILE_PROPERTY);
        if (path != null) {
            try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                published.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        Map<String, String> fetched = new HashMap<>();
        for (String name : published.stringPropertyNames()) fetched.put(name, published.getProperty(name));
        synchronized (this) {
            mFetched = fetched;
        }
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false when there were none. */
    public synchronized boolean activateFetched() {
        if (mFetched == null || mFetched.isEmpty()) return false;
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = mActive.get(key);
        if (value == null) value = mDefaults.get(key);
        return value == null ? "" : value;
    }
}
