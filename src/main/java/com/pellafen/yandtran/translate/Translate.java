package com.pellafen.yandtran.translate;

import com.pellafen.yandtran.ApiKeys;
import com.pellafen.yandtran.language.Language;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the translate web service. Its address is read from the system property
 * "yandtran.service.url" at each call, with the public service as the default.
 */
public class Translate {

    public static final String SERVICE_URL_PROPERTY = "yandtran.service.url";
    private static final String DEFAULT_SERVICE_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";

    /**
     * Translates text from one language to another; with AUTO_DETECT as source the service
     * detects it. Throws when the service answers anything but code 200.
     */
    public static String execute(String text, Language from, Language to) throws Exception {
        String lang = from == Language.AUTO_DETECT ? to.toString() : from + "-" + to;
        URL url = new URL(System.getProperty(SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL)
                + "?key=" + URLEncoder.encode(ApiKeys.YANDEX_API_KEY, "UTF-8")
                + "&lang=" + URLEncoder.encode(lang, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject answer = new JSONObject(read(in));
            int code = answer.getInt("code");
            if (code != 200) {
                throw new Exception("Translate service answered " + code + ": " + answer.optString("message"));
            }
            JSONArray texts = answer.getJSONArray("text");
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < texts.length(); i++) {
                result.append(texts.getString(i));
            }
            return result.toString();
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
