package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellafen.yandtran.translate.Translate;
import com.pixplicity.easyprefs.library.Prefs;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FragmentTranslateText fragment;
    private EditText input;
    private TextView result;
    private View spinner;

    @Before
    public void startApp() throws Exception {
        AppTestSupport.useStandInService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (FragmentTranslateText) activity.getSupportFragmentManager().getFragments().get(0);
        input = (EditText) activity.findViewById(R.id.translateTextEditInput);
        result = (TextView) activity.findViewById(R.id.translateTextResult);
        spinner = activity.findViewById(R.id.progress_spinner);
    }

    private void translate(String text) throws Exception {
        input.setText(text);
        AppTestSupport.waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        AppTestSupport.waitUntil(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void typedTextIsTranslatedWhileTheSpinnerShows() throws Exception {
        translate("good morning");
        assertEquals("bon matin", result.getText().toString());
    }

    /** Counts the lookups that start, from their progress events. */
    public static class LookupCounter {
        final AtomicInteger started = new AtomicInteger();

        public void onEvent(ProgressBarMessage message) {
            if (ProgressBarMessage.ON.equals(message.getStatusToTurn())) {
                started.incrementAndGet();
            }
        }
    }

    @Test
    public void afterAStopAndStartAnEditLooksUpOnce() throws Exception {
        controller.pause().stop().restart().start().resume();
        LookupCounter counter = new LookupCounter();
        EventBus.getDefault().register(counter);
        try {
            translate("good morning");
            Thread.sleep(500);
            assertEquals(1, counter.started.get());
        } finally {
            EventBus.getDefault().unregister(counter);
        }
    }

    @Test
    public void blankInputSendsNothing() throws Exception {
        input.setText("   ");
        long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitUntil(() -> {
            assertEquals(View.GONE, spinner.getVisibility());
            return System.currentTimeMillis() > end;
        });
        assertEquals("", result.getText().toString());
    }

    @Test
    public void failedLookupsShowTheErrorDialog() throws Exception {
        SuperTranslateApplication.setOutputLanguage("Italian");
        translate("good");
        assertEquals("Uh oh", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());

        ShadowAlertDialog.reset();
        SuperTranslateApplication.setOutputLanguage("French");
        System.setProperty(Translate.SERVICE_URL_PROPERTY, "http://127.0.0.1:1/translate");
        translate("good day");
        assertEquals("Uh oh", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void klingonPiqadResultsUseThePiqadFont() {
        AppTestSupport.assertPiqadOnlyForKlingon(controller, "text", result);
    }

    @Test
    public void autoplaySpeaksEachNewResult() throws Exception {
        Prefs.putBoolean(activity.getString(R.string.autoplay_key), true);
        translate("good night");
        assertEquals("bon nuit", AppTestSupport.speechOf(fragment).getLastSpokenText());
    }

    @Test
    public void buttonsClearPasteCopyAndListen() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));
        input.setText("abcd");
        input.setSelection(2);
        activity.findViewById(R.id.translateInputButtonPaste).performClick();
        assertEquals("abhellocd", input.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hi"));
        input.setSelection(7, 2);
        activity.findViewById(R.id.translateInputButtonPaste).performClick();
        assertEquals("abhicd", input.getText().toString());

        activity.findViewById(R.id.translateInputButtonListen).performClick();
        assertEquals("abhicd", AppTestSupport.speechOf(fragment).getLastSpokenText());

        activity.findViewById(R.id.translateInputButtonClear).performClick();
        assertEquals("", input.getText().toString());

        result.setText("bonjour");
        activity.findViewById(R.id.translateTextResultButtonCopy).performClick();
        assertEquals("bonjour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Copied to clipboard"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        activity.findViewById(R.id.translateTextResultButtonListen).performClick();
        assertEquals("bonjour", AppTestSupport.speechOf(fragment).getLastSpokenText());
        assertEquals(Locale.FRENCH, AppTestSupport.speechOf(fragment).getCurrentLanguage());
    }

    @Test
    public void clipsOfEveryKindBecomeText() {
        MyClipboardManager clipboardManager = new MyClipboardManager();
        Uri uri = Uri.parse("content://nowhere/clip");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        assertEquals("text", clipboardManager.coerceToText(activity, new ClipData.Item("text")).toString());
        assertEquals("content://nowhere/clip", clipboardManager.coerceToText(activity, new ClipData.Item(uri)).toString());
        assertEquals(intent.toUri(Intent.URI_INTENT_SCHEME), clipboardManager.coerceToText(activity, new ClipData.Item(intent)).toString());
        assertEquals("", clipboardManager.coerceToText(activity, new ClipData.Item((CharSequence) null)).toString());
    }
}
