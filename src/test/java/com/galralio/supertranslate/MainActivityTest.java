package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsChooserTabsAndTextPage() {
        MainActivity activity = start();

        TextSwitcher input = (TextSwitcher) activity.findViewById(R.id.input_language_switcher);
        TextSwitcher output = (TextSwitcher) activity.findViewById(R.id.output_language_switcher);
        assertEquals("English", ((TextView) input.getCurrentView()).getText().toString());
        assertEquals("French", ((TextView) output.getCurrentView()).getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Text", tabs.getTabAt(0).getText());
        assertEquals("Voice", tabs.getTabAt(1).getText());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.translateTextEditInput).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_spinner).getVisibility());
    }

    @Test
    public void tabsAndPagerFollowEachOtherAndHideTheKeyboard() {
        MainActivity activity = start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View input = activity.findViewById(R.id.translateTextEditInput);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input);
        keyboard.showSoftInput(input, 0);

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.btnSpeak).isShown());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void aRecreatedActivityLeavesTheBus() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        controller.recreate();
        assertFalse(EventBus.getDefault().isRegistered(old));
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void autoplayItemTogglesAndIsStored() {
        Menu menu = ((Toolbar) start().findViewById(R.id.toolbar)).getMenu();
        String key = "autoplay";

        menu.performIdentifierAction(R.id.action_autoplay, 0);
        assertTrue(menu.findItem(R.id.action_autoplay).isChecked());
        assertTrue(Prefs.getBoolean(key, false));
        Menu restarted = ((Toolbar) start().findViewById(R.id.toolbar)).getMenu();
        assertTrue(restarted.findItem(R.id.action_autoplay).isChecked());

        restarted.performIdentifierAction(R.id.action_autoplay, 0);
        assertFalse(Prefs.getBoolean(key, true));
    }

    @Test
    public void aboutOpensAndItsButtonWritesAnEmail() {
        MainActivity activity = start();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        aboutActivity.findViewById(R.id.emailButton).performClick();
        Intent email = shadowOf(aboutActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());
    }

    @Test
    public void firstStartCopiesAndLaterStartsDoNot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedPreferences settings = start().getSharedPreferences("prefsFile", 0);
        AppTestSupport.waitUntil(() -> settings.contains("my_first_time"));
        assertFalse(settings.getBoolean("my_first_time", true));
        assertTrue(logged("done transferring"));

        ShadowLog.clear();
        start();
        Thread.sleep(500);
        assertFalse(logged("done transferring"));
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(message));
    }

    @Test
    public void copyFileCopiesAndClosesBothStreams() throws Exception {
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 7);
        AtomicBoolean inClosed = new AtomicBoolean();
        AtomicBoolean outClosed = new AtomicBoolean();
        ByteArrayOutputStream out = new ByteArrayOutputStream() {
            @Override
            public void close() {
                outClosed.set(true);
            }
        };
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                inClosed.set(true);
            }
        };

        assertTrue(new CopyFile(in, out).call());
        assertTrue(Arrays.equals(data, out.toByteArray()));
        assertTrue(inClosed.get() && outClosed.get());

        try {
            new CopyFile(null, new ByteArrayOutputStream()).call();
        } catch (NullPointerException | IOException expected) {
            return;
        }
        throw new AssertionError("a missing stream copied");
    }
}
