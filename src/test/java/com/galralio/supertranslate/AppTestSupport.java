package com.galralio.supertranslate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.pellafen.yandtran.translate.Translate;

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

    static ShadowTextToSpeech speechOf(SuperTranslateFragment fragment) throws Exception {
        Field field = SuperTranslateFragment.class.getDeclaredField("textToSpeech");
        field.setAccessible(true);
        return shadowOf((TextToSpeech) field.get(fragment));
    }
}
