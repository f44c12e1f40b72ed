/*
 * Fills the lookup tables that RoboGuice reads instead of scanning classes by reflection. For each
 * annotation name there is a map from class name to field names, then a set of classes holding any
 * injection point, then a set of bindable type names. Each fill method adds to a collection the
 * caller passes in. It creates an inner map only when the annotation has none yet. The field
 * tables and the injection-point set name the same six classes, so adding an annotated field means
 * updating the matching tables.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Static annotation database for RoboGuice injection, avoiding reflection-based scanning.
 *
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

	
    /**
     * Records field injection points per annotation. A field listed under a class is one the
     * injector fills for that annotation. A class can appear under both annotations, as the two
     * translate fragments do, with a separate field set for each.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames( HashMap<String,Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet )
    {
        String annotationClassName;
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet;
        Set<String> fieldSet;

        
        // Keys are fully qualified names held as strings, so they must match the annotation and
        // class names exactly, character for character.
        annotationClassName = "com.google.inject.Inject";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet
                .get(annotationClassName);
            
            // Reuses the inner map if the caller's map already holds one for this annotation, so
            // entries put there before this call are kept. Only otherwise is a new map created and
            // registered.
            if (null == mapClassWithInjectionNameToFieldSet) 
            {
                mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
                mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName,
                        mapClassWithInjectionNameToFieldSet);
            }
            // Each class gets a fresh set, because put stores the set object itself. Reusing one
            // set would make every class share the same growing field list.
            fieldSet = new HashSet<String>();
            fieldSet.add("clipboardManager");
            // put replaces any field set already recorded for this class under this annotation
            // rather than merging with it.
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.FragmentTranslateVoice", fieldSet);
            fieldSet = new HashSet<String>();
            fieldSet.add("clipboardManager");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.FragmentTranslateText", fieldSet);
            fieldSet = new HashSet<String>();
            fieldSet.add("ignored");
            mapClassWithInjectionNameToFieldSet.put("roboguice.activity.RoboAppCompatActivity", fieldSet);
        
        // Same get-or-create step for the view-injection annotation, whose fields are the buttons,
        // text views, ad views and pager of the screens and fragments.
        annotationClassName = "roboguice.inject.InjectView";
        mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet
                .get(annotationClassName);
            
            if (null == mapClassWithInjectionNameToFieldSet) 
            {
                mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
                mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName,
                        mapClassWithInjectionNameToFieldSet);
            }
            fieldSet = new HashSet<String>();
            fieldSet.add("emailButton");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.AboutActivity", fieldSet);
            fieldSet = new HashSet<String>();
            // Six view fields of the voice fragment. A HashSet keeps no order, so the listing
            // order here has no meaning.
            fieldSet.add("resultText");
            fieldSet.add("voiceViewText");
            fieldSet.add("btnSpeak");
            fieldSet.add("voiceAdView");
            fieldSet.add("resultListenButton");
            fieldSet.add("resultCopyButton");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.FragmentTranslateVoice", fieldSet);
            fieldSet = new HashSet<String>();
            fieldSet.add("resultText");
            fieldSet.add("inputPasteButton");
            fieldSet.add("resultListenButton");
            fieldSet.add("resultCopyButton");
            fieldSet.add("editText");
            fieldSet.add("inputListenButton");
            fieldSet.add("textAdView");
            fieldSet.add("inputClearButton");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.FragmentTranslateText", fieldSet);
            fieldSet = new HashSet<String>();
            fieldSet.add("inputLanguageTextSwitcher");
            fieldSet.add("imageView");
            fieldSet.add("outputLanguageTextSwitcher");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.LanguageChoiceView", fieldSet);
            fieldSet = new HashSet<String>();
            fieldSet.add("progressBar");
            fieldSet.add("viewPager");
            mapClassWithInjectionNameToFieldSet.put("com.galralio.supertranslate.MainActivity", fieldSet);
        
    }

    /**
     * Empty: no method injection points are recorded, and the caller's map is left as it was.
     */
    @Override
    public void fillAnnotationClassesAndMethods( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet )
    {

    }

    /**
     * Empty as well: no constructor injection points are recorded.
     */
    @Override
    public void fillAnnotationClassesAndConstructors( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet )
    {

    }

    /**
     * Lists every class that is a key in either field table above. That is six classes: the three
     * under the injection annotation plus the five under the view annotation, minus the two
     * fragments that appear in both.
     */
    @Override
    public void fillClassesContainingInjectionPointSet( HashSet<String> classesContainingInjectionPointsSet )
    {
        classesContainingInjectionPointsSet.add("com.galralio.supertranslate.AboutActivity");
        classesContainingInjectionPointsSet.add("com.galralio.supertranslate.FragmentTranslateVoice");
        classesContainingInjectionPointsSet.add("com.galralio.supertranslate.FragmentTranslateText");
        classesContainingInjectionPointsSet.add("roboguice.activity.RoboAppCompatActivity");
        classesContainingInjectionPointsSet.add("com.galralio.supertranslate.LanguageChoiceView");
        classesContainingInjectionPointsSet.add("com.galralio.supertranslate.MainActivity");
    }
    
    
    /**
     * Adds the fully qualified names of types the injector may bind. They include the types of the
     * fragments' injected fields, such as the clipboard helper, TextView, EditText, ImageView,
     * ImageButton and AdView.
     */
    @Override
    public void fillBindableClasses( HashSet<String> injectedClasses )
    {
        injectedClasses.add("android.widget.ImageButton");
    injectedClasses.add("android.widget.TextView");
    injectedClasses.add("android.widget.ProgressBar");
    injectedClasses.add("com.google.android.gms.ads.AdView");
    injectedClasses.add("android.widget.TextSwitcher");
    injectedClasses.add("android.widget.ImageView");
    injectedClasses.add("android.widget.Button");
    injectedClasses.add("android.support.v4.view.ViewPager");
    injectedClasses.add("com.galralio.supertranslate.MyClipboardManager");
    injectedClasses.add("android.widget.EditText");
    injectedClasses.add("roboguice.inject.ContentViewListener");
       
       // The framework FragmentManager type is added only when FragmentUtil.hasNative is true.
       if ( FragmentUtil.hasNative )
       {
           injectedClasses.add("android.app.FragmentManager");
       }
        
       // The support FragmentManager is added only when FragmentUtil.hasSupport is true,
       // independently of the check above, so both, one or neither may be added.
       if ( FragmentUtil.hasSupport )
       {
           injectedClasses.add("android.support.v4.app.FragmentManager");
       }
    }
}
