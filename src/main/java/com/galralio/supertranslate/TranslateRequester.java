/*
 * Runs translations off the UI thread and reports through EventBus, with one shared instance
 * holding the latest task. Each doLookup cancels the previous task and starts a new one. The task
 * posts progress ON, translates using input and output languages read at run time, then posts
 * progress OFF followed by a TranslatedMessage tagged with the caller's lookup tag. Failures
 * travel as a string prefixed "EXCEPTION:".
 */
package com.galralio.supertranslate;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pellafen.yandtran.translate.Translate;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import roboguice.util.Ln;

/**
 * ASYNC REQUEST TO TRANSLATE SERVICE
 */
public class TranslateRequester {

    /**
     * Created lazily on the first getInstance call.
     */
    private static TranslateRequester translateRequester;
    /**
     * The most recent task; it is the only one doLookup can cancel.
     */
    MyAsyncTask myAsyncTask;

    private TranslateRequester() {
    }

    public static TranslateRequester getInstance() {
        if (translateRequester == null) {
            translateRequester = new TranslateRequester();
        }
        return translateRequester;
    }

    public void doLookup(String initialText, String lookupTag) {
        // nothing to look up for blank text
        if(StringUtils.isEmpty(StringUtils.trimToEmpty(initialText))) return;
        if(myAsyncTask != null) {
            Ln.i("Cancelling any current lookup while looking instead for: "+initialText);
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a superseded
            // lookup posts no result.
            myAsyncTask.cancel(true);

        }
        myAsyncTask = new MyAsyncTask();
        // Parameter order matters: index 0 is the text and index 1 is the tag.
        myAsyncTask.execute(initialText, lookupTag);
    }


    @NonNull
    private ProgressBarMessage getProgressBarMessage(String status) {
        ProgressBarMessage progressBarMessage = new ProgressBarMessage();
        progressBarMessage.setStatusToTurn(status);
        return progressBarMessage;
    }


    class MyAsyncTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            ProgressBarMessage progressBarMessage = getProgressBarMessage(ProgressBarMessage.ON);
            EventBus.getDefault().post(progressBarMessage);
        }

        @Override
        protected String[] doInBackground(String ... translateRequest) {
            String result;
            try {
                // Languages are read when the task runs, so a change made after doLookup still
                // applies.
                result = Translate.execute(translateRequest[0], SuperTranslateApplication.getLanguage(SuperTranslateApplication.getInputLanguage()), SuperTranslateApplication.getLanguage(SuperTranslateApplication.getOutputLanguage()));
            } catch (Exception e) {
                Log.e("TranslateRequestor", e.getMessage(), e);
                result = "EXCEPTION:" + e.toString();
            }
            // Returns the tag with the result so subscribers can match the response to its
            // request.
            return new String[]{result, translateRequest[1] };
        }

        @Override
        protected void onPostExecute(String[] resultList) {
            ProgressBarMessage progressBarMessage = getProgressBarMessage(ProgressBarMessage.OFF);
            EventBus.getDefault().post(progressBarMessage);
            TranslatedMessage translatedMessage = new TranslatedMessage();
            String result = resultList[0];
            // An error string becomes an empty result plus an exception message.
            if(result.startsWith("EXCEPTION:")) {
                translatedMessage.setResult("");
                translatedMessage.setExceptionMessage(result);
            } else {
                translatedMessage.setResult(result);
            }
            translatedMessage.setLookupTag(resultList[1]);
            EventBus.getDefault().post(translatedMessage);
        }
    }
}
