/*
 * Hosts the app's main screen: a toolbar, two tabs (Text and Voice) kept in step with a ViewPager,
 * an options menu, and a progress spinner driven by ProgressBarMessage events from the default
 * EventBus. On creation it starts a background thread. When a stored first-run flag is set, that
 * thread copies each file under the tessdata asset folder to a folder on external storage, using a
 * two-thread pool. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so onEvent receives messages only between those calls. The autoplay menu item mirrors a boolean
 * in Prefs, which is read when the menu is built and written when the item is toggled.
 */
package com.galralio.supertranslate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.pixplicity.easyprefs.library.Prefs;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import roboguice.activity.RoboAppCompatActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

@ContentView(R.layout.activity_main)
public class MainActivity extends RoboAppCompatActivity {
    /**
     * Names the private SharedPreferences file that holds the first-run flag. This file is
     * separate from the default preferences that Prefs is built on.
     */
    private static final String PREFS_NAME = "prefsFile";
    private static final String AUTO_DETECT ="Auto detect";

    @InjectView(R.id.pager)
    private ViewPager viewPager;

    @InjectView(R.id.progress_spinner)
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText("Text"));
        tabLayout.addTab(tabLayout.newTab().setText("Voice"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count, two, is passed to the adapter. Tab positions 0 and 1 are then used as
        // pager page indexes in onTabSelected.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(adapter);
        // Swiping the pager selects the matching tab here, and selecting a tab moves the pager in
        // the listener below, so the two stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Every tab event hides the soft keyboard, so a keyboard opened on one page does not stay
        // over the other.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

                hiddenKeyboard();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                hiddenKeyboard();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                hiddenKeyboard();
            }


        });

        // Returns at once; the copying happens on its own thread.
        runFirstTime();

        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);

        // Notification for progress bar
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Copies the tessdata assets to external storage when the first-time flag is set
     */
    private void runFirstTime() {
        // Runs off the main thread because listing assets and copying files block. The thread then
        // waits on every submitted copy before it clears the flag.
        new Thread(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // Copying happens only when the stored flag is true. A missing flag means a
                // first start.
                boolean firstTime = settings.getBoolean("my_first_time",true);
                if (firstTime) {
                    Ln.d("Comments", "First time");
                    AssetManager assetManager = getAssets();
                    String trainedDataAssetFolder = "tessdata";
                    String targetFolder = "/SuperTranslate/";

                    // Copies run two at a time, and each Future reports whether its CopyFile task
                    // succeeded.
                    ExecutorService exec = Executors.newFixedThreadPool(2);
                    List<Future<Boolean>> transfers = new ArrayList<Future<Boolean>>();

                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String[] dataDirectories;
                        try {
                            dataDirectories = assetManager.list(trainedDataAssetFolder);
                        } catch (IOException e) {
                            Ln.e("ERROR", "Failed to get asset file list.", e);
                            // Returning here skips the flag write at the end, so the copy is tried
                            // again on the next start.
                            return;
                        }
                        try {
                            for (String directory : dataDirectories) {
                                String[] files = assetManager.list(trainedDataAssetFolder + "/" + directory);

                                for (String filename : files) {

                                    // All files from every asset subfolder land in one flat
                                    // folder. For example, an asset at tessdata/d/f is written to
                                    // the SuperTranslate/tessdata/f path under external storage.
                                    // The folder is created when first needed; if creation fails,
                                    // the file is skipped and the failure is logged.
                                    File f = new File(Environment.getExternalStorageDirectory() + targetFolder + trainedDataAssetFolder);
                                    boolean success;
                                    if (!f.exists()) {
                                        success = f.mkdirs();
                                    } else {
                                        success = true;
                                    }
                                    if (success) {
                                        InputStream in = null;
                                        OutputStream out = null;
                                        try {
                                            in = assetManager.open(trainedDataAssetFolder + "/" + directory + "/" + filename);
                                            out = new FileOutputStream(Environment.getExternalStorageDirectory() + targetFolder + trainedDataAssetFolder + "/" + filename);
                                        } catch (IOException e) {
                                            Ln.e(e);
                                        }
                                        Ln.i(Environment.getExternalStorageDirectory() + targetFolder + trainedDataAssetFolder + "/" + filename);
                                        CopyFile copyFile = new CopyFile(in, out);
                                        transfers.add(exec.submit(copyFile));
                                    } else {
                                        Ln.e("Failure making folder");
                                    }
                                }
                            }
                        } catch (IOException e) {
                            Ln.e("ERROR", "Failed to get asset file list.", e);
                        }
                    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
                        Ln.e("We can only read the mounted media");
                    } else {
                        Ln.e("We cant read or write the mounted media");
                    }
                    // shutdown stops new submissions but lets queued copies finish. get then
                    // blocks on each Future in turn, so the loop ends only after every copy has
                    // finished or failed.
                    exec.shutdown();
                    for (Future<Boolean> transfer : transfers) {
                        try {
                            if (!transfer.get()) {
                                Ln.w("Unable to transfer file");
                            }
                        } catch (Exception ioe) {
                            Ln.w("Unable to transfer file: " + ioe.getMessage(), ioe);
                        }
                    }
                    Ln.d("done transferring");
                }
                // Reached whether copying ran, storage was unavailable or a copy failed, so later
                // starts skip the copy. Only the early return above leaves the flag set.
                settings.edit().putBoolean("my_first_time", false).apply();
            }
        }).start();
    }

    /**
     * Lets you know whether or not to turn the progress bar on or off
     * @param progressBarMessage
     */
    public void onEvent(final ProgressBarMessage progressBarMessage) {
        // The status is read on the posting thread and applied on the UI thread, because a post
        // may come from a background thread and views may change only on the UI thread.
        final String statusToTurn = progressBarMessage.getStatusToTurn();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any status other than ON or OFF leaves the spinner as it is.
                if (statusToTurn.equals(ProgressBarMessage.ON)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (statusToTurn.equals(ProgressBarMessage.OFF)) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard if a view has focus
     */
    private void hiddenKeyboard() {
        // Without a focused view there is no window token to pass, so no keyboard is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The check mark is restored from Prefs each time the menu is built, and autoplay stays
        // off until the user turns it on.
        boolean is_autoplay_enabled = Prefs.getBoolean(getString(R.string.autoplay_key), false);

        MenuItem item = menu.findItem(R.id.action_autoplay);
        item.setChecked(is_autoplay_enabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_about) {
            Intent myIntent = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(myIntent);
            return true;
        }
        // The item is toggled here and then still passed to the superclass rather than returned as
        // handled.
        if (id == R.id.action_autoplay) {
            updateAutoPlay(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This will update the settings if autoplay is enabled or not
     * @param item
     */
    private void updateAutoPlay(MenuItem item) {
        // The toggle is applied before saving, so Prefs receives the new state. For example, a
        // checked item becomes unchecked and false is stored.
        item.setChecked(!item.isChecked());
        Prefs.putBoolean(getString(R.string.autoplay_key),item.isChecked());
    }
}
