/*
 * Runs voice translation for one tab. The speak button opens the platform speech recognizer, and
 * the first recognized phrase is shown and looked up. Results return as event-bus messages
 * filtered by this tab's tag. onStart wires the buttons, subscribes to the bus, records the result
 * view's default typeface and loads an ad; onStop unsubscribes. A language change re-translates
 * the shown phrase when this tab is visible, and a pIqaD output language switches the result to
 * that font.
 */
package com.galralio.supertranslate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pixplicity.easyprefs.library.Prefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * This fragment is for the 'Voice' tab.
 *
 */
public class FragmentTranslateVoice extends SuperTranslateFragment {

    /**
     * Tag sent with each lookup and checked on every TranslatedMessage, so this tab shows only the
     * results of its own lookups.
     */
    private static final String TRANSLATE_TAG = "voice";

    /**
     * Static, so shared by every instance; both fonts are assigned in onStart.
     */
    private static Typeface defaultTypeface;
    private static Typeface klingonFontTypeface;

    @InjectView(R.id.voiceViewText)
    private TextView voiceViewText;

    @InjectView(R.id.btnSpeak)
    private ImageButton btnSpeak;

    @InjectView(R.id.translateVoiceResultButtonListen)
    private ImageView resultListenButton;

    @Inject
    private MyClipboardManager clipboardManager;

    @InjectView(R.id.translateVoiceResultButtonCopy)
    private ImageView resultCopyButton;

    @InjectView(R.id.translateVoiceResult)
    private TextView resultText;

    @InjectView(R.id.voiceAdView)
    private AdView voiceAdView;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private MainActivity mainActivity;

    private TranslateRequester translateRequester;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        translateRequester = TranslateRequester.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same call as in onCreate; setting it a second time has the same effect as setting it
        // once.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_translate_voice, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        EventBus.getDefault().register(this);

        // Loaded on every start so that getTypefaceToUse has it.
        klingonFontTypeface = Typefaces.get(mainActivity, "fonts/pIqaD.ttf");
        // The view may still show the font from an earlier result, which is not its default.
        if (resultText.getTypeface() != klingonFontTypeface) {
            defaultTypeface = resultText.getTypeface();
        }

        resultCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.copyToClipboard(getActivity(), resultText.getText().toString());
                Toast.makeText(getActivity().getApplication(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        resultListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speech(resultText.getText().toString(), SuperTranslateApplication.getOutputLanguage());
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        voiceAdView.loadAd(adRequest);
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Without a network the recognizer is not started, and a toast asks for a connection
        // instead.
        if(!SuperTranslateApplication.getContext().isNetworkAvailable()) {
            Toast.makeText(mainActivity, "Please make sure you have an internet connection", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Asks for free-form recognition in the device's default locale, with a prompt string
            // taken from resources.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
            try {
                // ActivityNotFoundException means no app on the device handles speech recognition;
                // it is caught and reported with a toast.
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(mainActivity, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech request is handled here; other request codes do nothing beyond the super
        // call.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or failed recognition, or a null intent, leaves both the phrase and
                // the result unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first returned candidate phrase is shown and translated.
                    voiceViewText.setText(result.get(0));
                    beginLookup(result.get(0));
                }
                break;
            }
        }
    }

    /**
     * Clears the result on the UI thread, then looks up the given phrase under this tab's tag; the
     * reply arrives as a TranslatedMessage.
     */
    public void beginLookup(String input) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText("");
            }
        });

        translateRequester.doLookup(input, TRANSLATE_TAG);
    }


    /**
     * Ignores messages with another tag. An exception message shows the error dialog; otherwise
     * the typeface is set before the text, and the result is spoken when the autoplay preference,
     * off by default, is on.
     */
    public void onEvent(TranslatedMessage translatedMessage) {
        if(translatedMessage.getLookupTag().equals(TRANSLATE_TAG)) {
            if(translatedMessage.getExceptionMessage() != null) {
                showErrorDialog();
            } else {
                Typeface typeface = getTypefaceToUse();
                resultText.setTypeface(typeface);

                resultText.setText(translatedMessage.getResult());

                Boolean autoPlayTextResultSetting = Prefs.getBoolean(getString(R.string.autoplay_key), false);
                if(autoPlayTextResultSetting){
                    speech(resultText.getText().toString(), SuperTranslateApplication.getOutputLanguage());
                }
            }
        }
    }

    /**
     * Re-translates the phrase currently shown in voiceViewText, but only when this tab is the one
     * the user sees.
     */
    public void onEvent(TranslateLanguageChangeMessage translateLanguageChangeMessage) {
        if(this.getUserVisibleHint()) {
            beginLookup(voiceViewText.getText().toString());
        }
    }

    @Override
    public void onStop() {
        // Ends event delivery. No watcher needs removing here, and the click listeners are
        // replaced, not added, on the next start.
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the pIqaD typeface for the KLINGON_PIQAD output language, and otherwise the default
     * recorded in onStart.
     */
    private Typeface getTypefaceToUse() {
        return (SuperTranslateApplication.getOutputLanguage().equals(SuperTranslateApplication.KLINGON_PIQAD)) ? klingonFontTypeface : defaultTypeface;
    }
}
