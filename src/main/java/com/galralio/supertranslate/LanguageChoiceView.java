/*
 * Shows the current translation language pair as two animated text switchers with a swap icon
 * between them. Tapping either switcher opens a popup list built from
 * SuperTranslateApplication.getAllLanguages. Picking an entry, or tapping the icon, stores the new
 * language through the private setters and then posts a TranslateLanguageChangeMessage on the
 * default EventBus. The chosen languages live in SuperTranslateApplication's static fields and in
 * Prefs, so the view restores the last pair when it is inflated and other code can read the pair
 * from there. Views are injected in the constructor, before onFinishInflate wires the listeners.
 */
package com.galralio.supertranslate;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pixplicity.easyprefs.library.Prefs;
import com.pellafen.yandtran.language.Language;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class LanguageChoiceView extends LinearLayout {

    @InjectView(R.id.language_choice_flip)
    private ImageView imageView;
    @InjectView(R.id.input_language_switcher)
    private TextSwitcher inputLanguageTextSwitcher;
    @InjectView(R.id.output_language_switcher)
    private TextSwitcher outputLanguageTextSwitcher;
    /**
     * Kept apart from getContext() and used by the listeners to build popup menus, text views and
     * animations.
     */
    private Context context;

    /**
     * Both menus are rebuilt on every click rather than once, so each menu is filled afresh from
     * the captured language list.
     */
    PopupMenu inputLanguagePopupMenu;
    PopupMenu outputLanguagePopupMenu;

    public LanguageChoiceView(Context context) {
        super(context);
        this.context = context;
        initializeViews(context);
    }

    public LanguageChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeViews(context);
    }

    public LanguageChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeViews(context);

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.language_choice_view, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Captured once and reused by both menus. It holds one display name per Language constant,
        // in enum order.
        final List<String> languageList = SuperTranslateApplication.getAllLanguages();

        Animation in = AnimationUtils.loadAnimation(context,
                android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(context,
                android.R.anim.slide_out_right);

        // Clicking the input language opens a menu to pick another language

        inputLanguageTextSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item gets id 0, so the click handler tells items apart only by their
                // title, which is the display name passed on to setInputLanguage.
                inputLanguagePopupMenu = new PopupMenu(context,inputLanguageTextSwitcher);
                for (String language : languageList){
                    inputLanguagePopupMenu.getMenu().add(0, 0, 0, language);
                }
                inputLanguagePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        setInputLanguage(item.getTitle().toString());

                        sendTranslateLanguageChangeMessage();

                        return true;
                    }
                });

                inputLanguagePopupMenu.show();
            }
        });

        // Each TextSwitcher asks its factory for two views to alternate between. Input views get a
        // fixed width: the padding plus the measured width of seven '0' characters at the size set
        // by setTextViewOptions. Longer names are cut with an ellipsis instead of widening the
        // row.
        inputLanguageTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView myText = new TextView(context);
                setTextViewOptions(myText);
                float textLength = myText.getPaint().measureText("0000000");
                myText.setWidth(myText.getPaddingLeft() + myText.getPaddingRight() + (int)textLength);
                return myText;
            }
        });
        outputLanguageTextSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputLanguagePopupMenu = new PopupMenu(context,outputLanguageTextSwitcher);
                for (String language : languageList){
                    // Auto detect cannot be a target. getAllLanguages turns AUTO_DETECT into "Auto
                    // detect", which this case-insensitive test matches, so that entry is left out
                    // of the output menu.
                    if (!StringUtils.equalsIgnoreCase(language,"Auto Detect")) {
                        outputLanguagePopupMenu.getMenu().add(0, 0, 0, language);
                    }
                }
                outputLanguagePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        setOutputLanguage(item.getTitle().toString());

                        sendTranslateLanguageChangeMessage();

                        return true;
                    }
                });

                outputLanguagePopupMenu.show();
            }
        });
        // Output views have no fixed width and take whatever width the layout gives them.
        outputLanguageTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView myText = new TextView(context);
                setTextViewOptions(myText);
                return myText;
            }
        });

        // Both switchers share the same two Animation objects: new text slides in from the left
        // while the old text slides out to the right.
        inputLanguageTextSwitcher.setInAnimation(in);
        inputLanguageTextSwitcher.setOutAnimation(out);
        outputLanguageTextSwitcher.setInAnimation(in);
        outputLanguageTextSwitcher.setOutAnimation(out);

        // Restores the last saved pair, defaulting to English and French on a first run. The
        // setters also write the values back and fill the application's static fields, which the
        // flip handler reads.
        setInputLanguage(Prefs.getString(SuperTranslateApplication.INPUT_LANGUAGE, "English"));
        setOutputLanguage(Prefs.getString(SuperTranslateApplication.OUTPUT_LANGUAGE, "French"));

        final Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pair from the application rather than from the switchers. For example,
                // with input Auto detect and output French, the output becomes English, because
                // setOutputLanguage replaces auto detect, and the input becomes French.
                String from = SuperTranslateApplication.getOutputLanguage();
                String to = SuperTranslateApplication.getInputLanguage();

                setOutputLanguage(to);
                setInputLanguage(from);

                sendTranslateLanguageChangeMessage();
                imageView.startAnimation(rotation);
            }
        });
    }

    /**
     * Shared by both factories: one line at text size 24, truncated at the end.
     */
    private void setTextViewOptions(TextView myText) {
        myText.setTextSize(24);
        myText.setMaxLines(1);
        myText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Updates the shown text, with its animation, and persists the choice through
     * SuperTranslateApplication.
     */
    private void setInputLanguage(String inputLanguage) {
        inputLanguageTextSwitcher.setText(inputLanguage);
        SuperTranslateApplication.setInputLanguage(inputLanguage);
    }

    /**
     * Auto detect is not a valid output language, so English is used instead
     */
    private void setOutputLanguage(String outputLanguage) {
        // getLanguage throws if the name matches no Language constant, so outputLanguage must be a
        // display name of the kind getAllLanguages produces.
        if (SuperTranslateApplication.getLanguage(outputLanguage) == Language.AUTO_DETECT) {
            outputLanguage = "English";
        }
        outputLanguageTextSwitcher.setText(outputLanguage);
        SuperTranslateApplication.setOutputLanguage(outputLanguage);
    }

    /**
     * The message carries no data. Every caller stores the new languages first, so a subscriber
     * that reads them from SuperTranslateApplication sees the updated pair.
     */
    private void sendTranslateLanguageChangeMessage(){
        TranslateLanguageChangeMessage translateLanguageChangeMessage = new TranslateLanguageChangeMessage();
        EventBus.getDefault().post(translateLanguageChangeMessage);
    }
}
