package com.galralio.supertranslate;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.pellafen.yandtran.translate.Translate;

import de.greenrobot.event.EventBus;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import translateservice.TranslateServiceStandIn;

/**
 * Helpers shared by the tests: the translate stand-in server, waiting on the app's threads, and
 * what a fragment's TextToSpeech spoke.
 */
final class AppTestSupport {

    private static String serviceUrl;

    /** Starts the stand-in server once per JVM and points the app at it. */
    static synchronized void useStandInService() throws Exception {
        if (serviceUrl == null) {
            serviceUrl = TranslateServiceStandIn.url(TranslateServiceStandIn.start(0));
        }
        System.setProperty(Translate.SERVICE_URL_PROPERTY, serviceUrl);
    }

    /** Runs the main looper's tasks one at a time until the condition holds, for up to 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (mainLooper.isIdle()) {
                Thread.sleep(10);
            } else {
                mainLooper.runOneTask();
            }
        }
    }

    /**
     * Posts a result for the tab's tag in Klingon pIqaD, stops and starts the app, then posts it in
     * French: only the first is shown in the pIqaD font.
     */
    static void assertPiqadOnlyForKlingon(ActivityController<MainActivity> controller, String lookupTag, TextView result) {
        Typeface piqad = Typefaces.get(controller.get(), "fonts/pIqaD.ttf");
        TranslatedMessage message = new TranslatedMessage();
        message.setLookupTag(lookupTag);
        message.setResult("Qapla'");
        SuperTranslateApplication.setOutputLanguage("Klingon piqad");
        EventBus.getDefault().post(message);
        assertSame(piqad, result.getTypeface());

        controller.pause().stop().restart().start().resume();
        SuperTranslateApplication.setOutputLanguage("French");
        EventBus.getDefault().post(message);
        assertNotSame(piqad, result.getTypeface());
    }

    static ShadowTextToSpeech speechOf(SuperTranslateFragment fragment) throws Exception {
        Field field = SuperTranslateFragment.class.getDeclaredField("textToSpeech");
        field.setAccessible(true);
        return shadowOf((TextToSpeech) field.get(fragment));
    }
}
