/*
 * Wraps a text-to-speech engine in a fragment so screens can speak text and show a connection
 * error dialog. The engine is created in onStart and shut down in onStop, and speech uses
 * whichever engine is current. Creating the engine leads, asynchronously, to onInit, which sets
 * pitch and rate on success or shows a toast on failure. To speak, speech builds the set of
 * locales the engine supports, lets the application pick one for the language string, and speaks
 * with queue flushing.
 */
package com.galralio.supertranslate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import roboguice.fragment.RoboFragment;
import roboguice.util.Ln;

/**
 * FRAGMENT for the magic that we need to call that we only want to encapsulated here
 */
public class SuperTranslateFragment extends RoboFragment implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;

    @Override
    public void onStart() {
        super.onStart();
        // A new engine is built on every start, and it reports its result to onInit through this
        // listener.
        textToSpeech = new TextToSpeech(getActivity(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the engine; the next onStart builds a fresh one.
        textToSpeech.shutdown();
    }

    @Override
    public void onInit(int status) {
        Ln.d("OnInit - Status [" + status + "]");
        // Pitch and rate of 1.0 are the engine's normal values.
        if (status == TextToSpeech.SUCCESS) {
            Ln.d("Success! status");
            textToSpeech.setPitch(1.0f);
            textToSpeech.setSpeechRate(1.0f);
        } else {
            Ln.e(status+" is the status");
            Toast.makeText(getActivity().getApplicationContext(), "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
        }
    }

    protected void showErrorDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Uh oh");
        alertDialog.setMessage("Please make sure you have an internet connection and try again");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Rebuilds the supported-locale set on every call, querying the engine once for each JVM
     * locale.
     */
    protected void speech(String toSay, String language) {
        Set<Locale> localeSet = initSupportedLanguagesLegacy();
        Locale locale = SuperTranslateApplication.getLocaleForLanguage(localeSet, language);
        textToSpeech.setLanguage(locale);
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
        // From API 21 the Bundle overload takes the utterance id directly; older devices pass the
        // same id through the params map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(toSay, TextToSpeech.QUEUE_FLUSH, new Bundle(), "UniqueID");
        } else {
            textToSpeech.speak(toSay, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    private Set<Locale> initSupportedLanguagesLegacy() {
        Set<Locale> localeSet = new HashSet<>();
        Locale[] locales = Locale.getAvailableLocales();
        for (Locale locale : locales) {
            try {
                int res = textToSpeech.isLanguageAvailable(locale);
                boolean hasVariant = locale.getVariant() != null && locale.getVariant().length() > 0;
                boolean hasCountry = locale.getCountry() != null && locale.getCountry().length() > 0;
                // A locale is kept only when the engine supports it at its own level of detail:
                // for example, "en" needs LANG_AVAILABLE, while "en_US" needs
                // LANG_COUNTRY_AVAILABLE, so "en_US" reported only as LANG_AVAILABLE is dropped.
                // Any locale reported as LANG_COUNTRY_VAR_AVAILABLE is kept.
                boolean valid = (!hasVariant && !hasCountry && res == TextToSpeech.LANG_AVAILABLE)
                        || (!hasVariant && hasCountry && res == TextToSpeech.LANG_COUNTRY_AVAILABLE)
                        || res == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;

                if (valid) {
                    localeSet.add(locale);
                }
            } catch (Exception ex) {
                // A failing locale is logged and skipped so the scan continues.
                Ln.e("Error checking if language is available for TTS (locale=" + locale + "): " + ex.getClass().getSimpleName() + "-" + ex.getMessage());
            }
        }
        return localeSet;
    }
}
