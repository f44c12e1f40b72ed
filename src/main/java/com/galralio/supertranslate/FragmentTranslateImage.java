/*
 * An empty RoboFragment subclass that adds no fields, views or methods of its own.
 */
package com.galralio.supertranslate;

import roboguice.fragment.RoboFragment;

public class FragmentTranslateImage extends RoboFragment {}
