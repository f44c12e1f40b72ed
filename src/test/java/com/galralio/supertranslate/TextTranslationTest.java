package com.galralio.supertranslate;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTranslationTest {

    private MainActivity activity;
    private EditText input;
    private TextView result;
    private View spinner;

    @Before
    public void startApp() throws Exception {
        AppTestSupport.useStandInService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        input = (EditText) activity.findViewById(R.id.translateTextEditInput);
        result = (TextView) activity.findViewById(R.id.translateTextResult);
        spinner = activity.findViewById(R.id.progress_spinner);
    }

    @Test
    public void typedTextIsTranslatedWhileTheSpinnerShows() throws Exception {
        input.setText("good morning");

        AppTestSupport.waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        AppTestSupport.waitUntil(() -> result.getText().length() > 0);
        assertEquals("bon matin", result.getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
