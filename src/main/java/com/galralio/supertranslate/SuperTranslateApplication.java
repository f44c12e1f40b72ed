/*
 * Sets up the Prefs store when the process starts and keeps app-wide state in static fields: the
 * application instance and the current input and output language display names. Display names are
 * built from Language enum constants by lowercasing, capitalizing and turning underscores into
 * spaces. getLanguage and getLocaleForLanguage map such names back to constants and to Android
 * Locales. The language setters write each value both to Prefs and to its static field, so the
 * getters return null until a setter has run in the process.
 */
package com.galralio.supertranslate;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pixplicity.easyprefs.library.Prefs;
import com.pellafen.yandtran.language.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The main application
 */
public class SuperTranslateApplication extends Application {

    public static final String INPUT_LANGUAGE = "INPUT_LANGUAGE";
    public static final String OUTPUT_LANGUAGE = "OUTPUT_LANGUAGE";
    /**
     * Set in onCreate, so getContext returns null before the application has been created.
     */
    private static SuperTranslateApplication context;
    private static String inputLanguage;
    private static String outputRegion;
    private static String outputLanguage;
    private static String inputRegion;

    public static final String KLINGON_PIQAD = "Klingon piqad";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any Prefs call elsewhere, because LanguageChoiceView and MainActivity
        // both read and write through Prefs.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        context = this;
    }

    public static SuperTranslateApplication getContext() {
        return context;
    }

    /**
     * This will tell you if you have network or not
     * @return whether a network connection is available
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when no network is active and when the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * This makes a list of all languages that are supported
     * @return the display names of all languages
     */
    public static List<String> getAllLanguages() {
        Language[] languages = Language.values();
        List<String> ret = new ArrayList<>();
        for (Language lan : languages) {
            // Replace underscores with spaces and capitalize the first letter
            String val = StringUtils.replace(StringUtils.capitalize(lan.name().toLowerCase()), "_", " ");
            ret.add(val);
        }
        return ret;
    }

    /**
     * Finds the Language whose name matches the given display name
     * @param input
     * @return the matching Language
     */
    public static Language getLanguage(String input) {
        Language[] languages = Language.values();
        // Reverses getAllLanguages by turning spaces back into underscores and comparing
        // case-insensitively, so "Auto detect" finds AUTO_DETECT. A name that matches no constant
        // ends in the exception below.
        String s = StringUtils.replace(input, " ", "_");
        for (Language lan : languages) {
            if (StringUtils.equalsIgnoreCase(s, lan.name())) {
                return lan;
            }
        }
        throw new NullPointerException("This should never happen for " + s);
    }

    public static String getInputLanguage() {
        return inputLanguage;
    }

    public static String getOutputLanguage() {
        return outputLanguage;
    }

    public static void setInputLanguage(String inputLanguage) {
        Prefs.putString(INPUT_LANGUAGE, inputLanguage);
        SuperTranslateApplication.inputLanguage = inputLanguage;
    }

    public static void setOutputLanguage(String outputLanguage) {
        Prefs.putString(OUTPUT_LANGUAGE,outputLanguage);
        SuperTranslateApplication.outputLanguage = outputLanguage;
    }

    public static Locale getLocaleForLanguage(Set<Locale> androidLanguageSet, String languageToFind) {
        // Starts as the device default, which is also the result for a null set or an unmatched
        // name.
        Locale ret = Locale.getDefault();
        if (androidLanguageSet != null) {
            Language[] languages = Language.values();
            for (Language language : languages) {
                String languageName = StringUtils.replace(StringUtils.capitalize(language.name().toLowerCase()), "_", " ");
                if (StringUtils.equalsIgnoreCase(languageToFind, languageName)) {
                    for (Locale androidLanguage : androidLanguageSet) {
                        // The first pass looks for a locale whose string exactly equals the
                        // constant's toString, taking the first one in the set's iteration order.
                        if (StringUtils.equalsIgnoreCase(androidLanguage.toString(), language.toString())) {
                            ret = androidLanguage;
                            break;
                        }
                    }
                    // The second pass runs only when the first found nothing. It takes the first
                    // locale whose string starts with the constant's string plus an underscore, so
                    // a language-only match picks a locale that has a country or variant.
                    if (ret == Locale.getDefault()) {
                        for (Locale androidLanguage : androidLanguageSet) {
                            if (StringUtils.startsWith(androidLanguage.toString(),language.toString() + "_")) {
                                ret = androidLanguage;
                                break;
                            }
                        }
                    }
                }
            }
        }
        else {
            ret = Locale.getDefault();
        }
        return ret;
    }

}
