/*
 * Stand-in for RoboGuice's RoboAppCompatActivity, which the served RoboGuice 3.0.1 lacks.
 * It injects as RoboGuice's own RoboActionBarActivity does; the annotation database lists
 * its @Inject field "ignored", which makes @ContentView work.
 */
package roboguice.activity;

import com.google.inject.Inject;

import roboguice.inject.ContentViewListener;

public class RoboAppCompatActivity extends RoboActionBarActivity {
    @Inject
    ContentViewListener ignored;
}
