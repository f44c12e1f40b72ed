package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pellafen.yandtran.language.Language;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {

    private MainActivity activity;
    private LanguageChoiceView chooser;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooser = (LanguageChoiceView) activity.findViewById(R.id.input_language_switcher).getParent();
    }

    /**
     * Robolectric's ViewAnimator shadow counts the shown child apart from the field that
     * TextSwitcher.setText reads, so the text last set is read where setText writes it.
     */
    private String shown(int switcherId) {
        return ((TextView) ((TextSwitcher) activity.findViewById(switcherId)).getNextView()).getText().toString();
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private static void pick(PopupMenu popup, String language) {
        Menu menu = popup.getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(titles(menu).indexOf(language)), 0);
    }

    @Test
    public void choicesAreShownStoredFlippedAndTranslatedAgain() throws Exception {
        AppTestSupport.useStandInService();
        start();
        TextView result = (TextView) activity.findViewById(R.id.translateTextResult);
        ((TextView) activity.findViewById(R.id.translateTextEditInput)).setText("hallo Freund");
        AppTestSupport.waitUntil(() -> result.getText().toString().equals("hallo Freund"));

        activity.findViewById(R.id.input_language_switcher).performClick();
        assertEquals(SuperTranslateApplication.getAllLanguages(), titles(chooser.inputLanguagePopupMenu.getMenu()));
        pick(chooser.inputLanguagePopupMenu, "German");
        assertEquals("German", shown(R.id.input_language_switcher));
        assertEquals("German", Prefs.getString(SuperTranslateApplication.INPUT_LANGUAGE, null));
        AppTestSupport.waitUntil(() -> result.getText().toString().equals("bonjour ami"));

        activity.findViewById(R.id.output_language_switcher).performClick();
        List<String> outputs = titles(chooser.outputLanguagePopupMenu.getMenu());
        assertFalse(outputs.contains("Auto detect"));
        assertEquals(SuperTranslateApplication.getAllLanguages().size() - 1, outputs.size());
        pick(chooser.outputLanguagePopupMenu, "Spanish");

        activity.findViewById(R.id.language_choice_flip).performClick();
        assertEquals("Spanish", shown(R.id.input_language_switcher));
        assertEquals("German", Prefs.getString(SuperTranslateApplication.OUTPUT_LANGUAGE, null));

        activity.findViewById(R.id.input_language_switcher).performClick();
        pick(chooser.inputLanguagePopupMenu, "Auto detect");
        activity.findViewById(R.id.language_choice_flip).performClick();
        assertEquals("German", shown(R.id.input_language_switcher));
        assertEquals("English", shown(R.id.output_language_switcher));

        start();
        assertEquals("German", shown(R.id.input_language_switcher));
        assertEquals("English", shown(R.id.output_language_switcher));
    }

    @Test
    public void languageNamesAndLocalesFollowTheirRules() {
        for (String name : SuperTranslateApplication.getAllLanguages()) {
            assertEquals(name, SuperTranslateApplication.getAllLanguages().get(SuperTranslateApplication.getLanguage(name).ordinal()));
        }
        assertSame(Language.AUTO_DETECT, SuperTranslateApplication.getLanguage("Auto detect"));
        assertSame(Language.KLINGON_PIQAD, SuperTranslateApplication.getLanguage(SuperTranslateApplication.KLINGON_PIQAD));
        try {
            SuperTranslateApplication.getLanguage("Elvish");
            fail("no language is called Elvish");
        } catch (NullPointerException expected) {
        }

        Locale france = Locale.FRANCE;
        assertEquals(Locale.FRENCH, SuperTranslateApplication.getLocaleForLanguage(new HashSet<>(Arrays.asList(france, Locale.FRENCH)), "French"));
        assertEquals(france, SuperTranslateApplication.getLocaleForLanguage(new HashSet<>(Arrays.asList(france, Locale.UK)), "French"));
        assertEquals(Locale.getDefault(), SuperTranslateApplication.getLocaleForLanguage(new HashSet<>(Arrays.asList(Locale.UK)), "French"));
        assertEquals(Locale.getDefault(), SuperTranslateApplication.getLocaleForLanguage(null, "French"));
    }
}
