/*
 * Runs text translation for one tab. Text typed into the input box is looked up about a second
 * after the last edit, and results return as event-bus messages filtered by this tab's tag.
 * RoboGuice injects the views and the clipboard helper. onStart wires the buttons, the text
 * watcher and the bus subscription and loads an ad; onStop removes the watcher and subscription,
 * so each start must be paired with a stop. The result uses the pIqaD font for that output
 * language and the view's original typeface otherwise.
 */
package com.galralio.supertranslate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pixplicity.easyprefs.library.Prefs;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * This fragment is for the 'Text' tab.
 *
 */
public class FragmentTranslateText extends SuperTranslateFragment {

    /**
     * Tag sent with each lookup and checked on every TranslatedMessage. Every registered fragment
     * receives all such messages, so this tag is what keeps other tabs' results out of this one.
     */
    private static final String TRANSLATE_TAG = "text";
    /**
     * Static, so shared by all instances. The font is reassigned on every onStart, the default only
     * while the view does not show the font.
     */
    private static Typeface defaultTypeface;
    private static Typeface klingonFontTypeface;

    @InjectView(R.id.translateTextResult)
    private TextView resultText;

    @InjectView(R.id.translateTextEditInput)
    private EditText editText;

    @InjectView(R.id.translateInputButtonPaste)
    private ImageView inputPasteButton;

    @InjectView(R.id.translateInputButtonListen)
    private ImageView inputListenButton;

    @InjectView(R.id.translateTextResultButtonListen)
    private ImageView resultListenButton;

    @Inject
    private MyClipboardManager clipboardManager;

    @InjectView(R.id.translateInputButtonClear)
    private ImageView inputClearButton;

    @InjectView(R.id.translateTextResultButtonCopy)
    private ImageView resultCopyButton;

    @InjectView(R.id.textAdView)
    private AdView textAdView;

    /**
     * Set in onActivityCreated; used to load the font file and to post view changes to the UI
     * thread.
     */
    private MainActivity mainActivity;
    /**
     * Shared requester instance, also set in onActivityCreated before any lookup can run.
     */
    private TranslateRequester translateRequester;
    // Added in onStart and removed in onStop, so a restarted view keeps a single watcher.
    private TextWatcher inputWatcher;
    /**
     * Replaced after every edit, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        translateRequester = TranslateRequester.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as the timer
        // survive activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate_text, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        resultText.setMovementMethod(new ScrollingMovementMethod());

        // Loaded on every start so that getTypefaceToUse, which reads this static field, has it.
        klingonFontTypeface = Typefaces.get(mainActivity, "fonts/pIqaD.ttf");
        // Records the default only when the view is not already showing the pIqaD font. Otherwise
        // a view still showing a pIqaD result would make that font the default.
        if (resultText.getTypeface() != klingonFontTypeface) {
            defaultTypeface = resultText.getTypeface();
        }

        inputWatcher = new TextWatcher() {
            private final long DELAY = 1000; // milliseconds

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Debounces the input: each edit cancels the pending lookup and schedules a new one
            // 1000 ms out. Typing three letters 200 ms apart cancels the first two tasks, so one
            // lookup runs 1000 ms after the third letter, about 1400 ms after the first.
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer's own thread, not the UI thread, which is why
                                // beginLookup posts its view change through runOnUiThread.
                                beginLookup(editText.getText().toString());
                            }
                        },
                        DELAY
                );
            }
        };
        editText.addTextChangedListener(inputWatcher);

        // From here until onStop, this object receives TranslatedMessage and
        // TranslateLanguageChangeMessage events through its onEvent methods.
        EventBus.getDefault().register(this);

        // setOnClickListener replaces any earlier listener, so setting these on every start leaves
        // one per button. The text watcher is different, because it is added rather than replaced.
        inputListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speech(editText.getText().toString(), SuperTranslateApplication.getInputLanguage());
            }
        });

        resultListenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speech(resultText.getText().toString(), SuperTranslateApplication.getOutputLanguage());
            }
        });

        inputClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        inputPasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stringToInsert = clipboardManager.readFromClipboard(getActivity());
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // With no selection or cursor the positions are -1, so they are clamped to 0 and
                // the paste goes at the start.
                if (start < 0) {
                    start = 0;
                }
                if (end < 0) {
                    end = 0;
                }
                // The two ends can be reversed, so min and max order them. With start 7 and end 3,
                // the text in 3 to 7 is replaced; when start equals end, the clip is simply
                // inserted at the cursor.
                editText.getText().replace(Math.min(start, end), Math.max(start, end), stringToInsert, 0, stringToInsert.length());
            }
        });

        resultCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager.copyToClipboard(getActivity(), resultText.getText().toString());
                Toast.makeText(getActivity().getApplication(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        textAdView.loadAd(adRequest);
    }

    private Typeface getTypefaceToUse() {
        // Chooses the pIqaD typeface only when the current output language equals KLINGON_PIQAD,
        // and otherwise the default recorded in onStart.
        return (SuperTranslateApplication.getOutputLanguage().equals(SuperTranslateApplication.KLINGON_PIQAD)) ? klingonFontTypeface : defaultTypeface;
    }

    @SuppressWarnings("unused")
    public void onEvent(TranslatedMessage translatedMessage) {
        // Messages carrying another tab's tag are ignored. A non-null exception message shows the
        // error dialog and leaves the cleared result empty.
        if(translatedMessage.getLookupTag().equals(TRANSLATE_TAG)) {
            if(translatedMessage.getExceptionMessage() != null) {
                showErrorDialog();
            } else {
                // The typeface is set before the text, so the new result draws in the font for the
                // current output language.
                Typeface typeface = getTypefaceToUse();
                resultText.setTypeface(typeface);

                resultText.setText(translatedMessage.getResult());

                // The autoplay preference is read on each result and defaults to off when the key
                // is unset.
                Boolean autoPlayTextResultSetting = Prefs.getBoolean(getString(R.string.autoplay_key), false);
                if(autoPlayTextResultSetting){
                    speech(resultText.getText().toString(), SuperTranslateApplication.getOutputLanguage());
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(TranslateLanguageChangeMessage translateLanguageChangeMessage) {
        // Only the tab the user sees re-runs its lookup after a language change, so hidden tabs
        // send no requests.
        if(this.getUserVisibleHint()) {
            beginLookup(editText.getText().toString());
        }
    }

    /**
     * Clears the old result on the UI thread, since one caller is the timer thread. It then asks
     * the requester to look up the edit box's current text under this tab's tag, and the reply
     * arrives later as a TranslatedMessage.
     */
    public void beginLookup(String input) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText("");
            }
        });

        translateRequester.doLookup(editText.getText().toString(), TRANSLATE_TAG);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no result event reaches the views after the fragment
        // stops. Removing the watcher matches the add in onStart.
        EventBus.getDefault().unregister(this);
        editText.removeTextChangedListener(inputWatcher);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending delayed lookup so it cannot fire after the fragment is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
