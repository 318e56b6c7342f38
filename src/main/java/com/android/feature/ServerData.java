/*
 * Fetches four JSON documents from the backend and stores each raw response body in Saver under
 * its own key, then reads them back to build Country objects. syncData runs on its own thread and
 * handles the form, both profiles and then the list one after another, each on its own. A failed
 * request is logged and the next one still runs. getListCountry maps the stored list's ALL region
 * into countries. getCountry finds the saved pick and has it build its connection configs from the
 * stored profiles and form.
 */
package com.android.feature;

import android.content.Context;
import android.util.Log;

import com.android.model.Category;
import com.android.model.Country;
import com.android.model.ListCategoriesResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavo.proxy.fast.model.CategoriesMappingKt;
import com.valtavo.vpnlib.Saver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The server list and the documents its configs are built from, synced from the backend and kept
 * in Saver for the next screens. A failed sync keeps what the last one brought.
 */
public class ServerData {
    public static final String KEY_LIST = "server_list";
    public static final String KEY_FORM = "server_form";
    public static final String KEY_PROFILE = "server_profile";
    public static final String KEY_PROFILE_NEW = "server_profile_new";

    /**
     * Categories made from the kept list; a new list resets them.
     */
    public static List<Category> listCategories;

    /**
     * Posts jsonBody to each URL off the main thread. The list is kept last, so once it is there
     * the documents are too.
     */
    public static void syncData(Context context, String listUrl, String formUrl, String profileUrl,
                                String profileNewUrl, String jsonBody) {
        // Each pair is a Saver key and the URL whose response is stored under that key.
        String[][] documents = {{KEY_FORM, formUrl}, {KEY_PROFILE, profileUrl},
                {KEY_PROFILE_NEW, profileNewUrl}, {KEY_LIST, listUrl}};
        // A plain thread with no completion callback, so callers cannot tell when the sync ends;
        // readers see the old stored values until each write lands.
        new Thread(() -> {
            for (String[] document : documents) {
                try {
                    // The write happens only after post has returned a complete body, so an error
                    // leaves that key untouched rather than blank.
                    Saver.write(context, document[0], post(document[1], jsonBody));
                    if (document[0].equals(KEY_LIST)) {
                        // Only a successful list write clears the cache; a failed list request
                        // leaves the old categories in place.
                        listCategories = null;
                    }
                } catch (IOException e) {
                    Log.e("ServerData", "sync " + document[1] + " failed", e);
                }
            }
        }).start();
    }

    /**
     * Sends jsonBody as a UTF-8 JSON POST and returns the whole response body as text. Any status
     * other than 200, including other 2xx codes, throws IOException. Connecting and each read wait
     * at most 10 seconds.
     */
    private static String post(String url, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and the loop stops on any count that
                // is not above zero.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure, so the connection is released even when the status
            // check throws.
            connection.disconnect();
        }
    }

    public static ListCategoriesResponse getData(Context context) {
        String list = Saver.readString(context, KEY_LIST, "");
        // Before the first successful list sync nothing is stored, so this gives null instead of
        // parsing.
        return list.isEmpty() ? null : new Gson().fromJson(list, ListCategoriesResponse.class);
    }

    public static JsonObject getForm(Context context) {
        String form = Saver.readString(context, KEY_FORM, "");
        // Parses the stored form as a JSON object and gives null when no form is stored; a body
        // that is not a JSON object makes getAsJsonObject throw.
        return form.isEmpty() ? null : JsonParser.parseString(form).getAsJsonObject();
    }

    /**
     * Every server, from the list's ALL region; null before the first sync.
     */
    public static List<Country> getListCountry(Context context) {
        ListCategoriesResponse response = getData(context);
        if (response == null || response.getData() == null || response.getData().getALL() == null
                || response.getData().getALL().getList() == null) {
            return null;
        }
        // A missing test profile becomes blank, so the mapping always receives a string.
        String testProfile = response.getTestProfile() == null ? "" : response.getTestProfile();
        return CategoriesMappingKt.toListCountry(response.getData().getALL().getList(), context, testProfile);
    }

    /**
     * The picked server with its configs built. "current_country" holds it as JSON, or as its
     * lower-case short code, or "" when none is picked.
     */
    public static Country getCountry(Context context) {
        String current = Saver.readString(context, "current_country", "");
        // The server list is loaded only when the pick is a short code; a JSON pick already
        // carries its own data, and when there is no pick nothing needs loading.
        List<Country> countries = current.isEmpty() || current.startsWith("{") ? null : getListCountry(context);
        Country country = null;
        if (current.startsWith("{")) {
            // A JSON pick is restored as it was stored, except that fields marked @Transient, such
            // as the drawables, are not restored.
            country = new Gson().fromJson(current, Country.class);
        } else if (countries != null) {
            for (Country candidate : countries) {
                // Example: a stored "de" matches a server whose short code is "DE". The first
                // match wins, and a code with no match leaves the result null.
                if (candidate.getCountryShort().equalsIgnoreCase(current)) {
                    country = candidate;
                    break;
                }
            }
        }
        if (country != null) {
            // Configs are rebuilt on every call, so they follow whatever profiles and form are
            // stored at that moment.
            country.createConfigData(context);
        }
        return country;
    }
}
