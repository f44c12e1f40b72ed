/*
 * Drives MainActivity under Robolectric on its second tab, the voice tab, after
 * AppTestSupport.useStandInService is called. Each test gets a fresh, fully set-up activity from
 * startOnVoiceTab. The main test feeds a fake recognizer reply back through the activity's result
 * path and waits for the translation, which arrives asynchronously. It then checks copy, listen
 * and the language flip. The other tests check the font after a stop and start, and the toasts
 * shown when speech cannot start.
 */
package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VoiceTranslationTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startOnVoiceTab() throws Exception {
        // Called before the activity is built, so whatever it configures is already in place when
        // onCreate runs.
        AppTestSupport.useStandInService();
        // setup() takes the activity through create, start and resume, so the tab layout and
        // fragments exist before tab 1 is selected.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    }

    @Test
    public void spokenPhraseIsTranslatedCopiedAndSpoken() throws Exception {
        TextView result = (TextView) activity.findViewById(R.id.translateVoiceResult);
        activity.findViewById(R.id.btnSpeak).performClick();
        // The speak button must start the recognizer for a result. getNextStartedActivityForResult
        // removes that request from the queue, so it can be read only once.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("good morning")));
        // Delivers the fake reply to the activity's result handling with the same request intent,
        // as the system would after recognition.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, heard);
        assertEquals("good morning", ((TextView) activity.findViewById(R.id.voiceViewText)).getText().toString());
        // The translated text appears later, so the test polls for it instead of asserting at
        // once.
        AppTestSupport.waitUntil(() -> result.getText().toString().equals("bon matin"));

        activity.findViewById(R.id.translateVoiceResultButtonCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bon matin", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Copied to clipboard"));
        activity.findViewById(R.id.translateVoiceResultButtonListen).performClick();
        // Index 1 is taken to be the voice tab's fragment, the tab selected in setup.
        SuperTranslateFragment fragment = (SuperTranslateFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("bon matin", AppTestSupport.speechOf(fragment).getLastSpokenText());

        // Flipping swaps source and target, so the same heard phrase is translated back to its
        // original words.
        activity.findViewById(R.id.language_choice_flip).performClick();
        AppTestSupport.waitUntil(() -> result.getText().toString().equals("good morning"));
    }

    @Test
    public void aStopAndStartAfterAPiqadResultKeepsTheDefaultFont() {
        TextView result = (TextView) activity.findViewById(R.id.translateVoiceResult);
        AppTestSupport.assertPiqadOnlyForKlingon(controller, "voice", result);
    }

    @Test
    public void noRecognizerOrNoNetworkOnlyToasts() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, which stands for a device without a recognizer.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnSpeak).performClick();
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The recognizer check is still on here, so getting the connectivity toast shows the
        // network is checked before the recognizer is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSpeak).performClick();
        assertEquals("Please make sure you have an internet connection", ShadowToast.getTextOfLatestToast());
        // Neither click may have queued a recognizer request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
