package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsChooserTabsAndTextPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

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
        assertEquals(View.VISIBLE, activity.findViewById(R.id.translateTextEditInput).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_spinner).getVisibility());
    }
}
