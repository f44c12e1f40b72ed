package com.galralio.supertranslate;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Manages clipboard data
 *
 */
public class MyClipboardManager {


    /**
     * Copies the translate text to clipboard
     * @param context
     * @param text
     * @return whether the copy succeeded
     */
    @SuppressWarnings("deprecation")
    public boolean copyToClipboard(Context context, String text) {
        // Stays false if any exception is thrown. Exceptions are swallowed and only show up in the
        // return value.
        boolean copied = false;
        try {
            int sdk = android.os.Build.VERSION.SDK_INT;
            // Before Honeycomb (API 11) only the text-based android.text.ClipboardManager exists.
            if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                copied = true;

            } else {

                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // The label from R.string.message is only a description of the clip. The copied
                // text is the second argument.
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.message),text );
                clipboard.setPrimaryClip(clip);
                copied = true;
            }

        } catch (Exception e) {
        }
        return copied;
    }


    /**
     * Retrieves the text in the cliboard
     * @param context
     * @return the clipboard text
     */
    @SuppressWarnings("deprecation")
    public String readFromClipboard(Context context) {
        String pasteData = null;
        int sdk = android.os.Build.VERSION.SDK_INT;
        if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context. getSystemService(Context.CLIPBOARD_SERVICE);
            pasteData=clipboard.getText().toString();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard yields "". Only the first item of a clip is ever read.
            if (clip == null) {
                return "";
            }
            ClipData.Item item = clip.getItemAt(0);
            pasteData = coerceToText(context, item).toString();
        }
        return pasteData;
    }


    /**
     * Turns a clipboard item into text
     * @param context
     * @param item
     * @return the item's text
     */
    @SuppressWarnings("deprecation")
    public CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {

            // First see if the URI can be opened as a plain text stream
            // (of any sub-type).  If so, this is the best textual
            // representation for it.
            FileInputStream stream = null;
            try {
                // Ask for a stream of the desired type.
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream,
                        "UTF-8");

                // Got it...  copy the stream into a local string and return it.
                StringBuilder builder = new StringBuilder(128);
                // Reads in chunks of 8192 chars. The builder starts at 128 and grows as needed.
                char[] buffer = new char[8192];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();

            } catch (FileNotFoundException e) {
                // Unable to open content URI as text...  not really an
                // error, just something to ignore.

            } catch (IOException e) {
                // Something bad has happened.
                Log.w("ClippedData", "Failure loading text", e);
                // On a read failure the exception text itself is returned as the pasted text.
                return e.toString();

            } finally {
                // Runs on every path, including the returns above, so the stream is always closed
                // if it was opened.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // If we couldn't open the URI as a stream, then the URI itself
            // probably serves fairly well as a textual representation.
            return uri.toString();
        }

        // Finally, if all we have is an Intent, then we can just turn that
        // into text.  Not the most user-friendly thing, but it's something.
        Intent intent = item.getIntent();
        if (intent != null) {
            // Fallback order: explicit text, the URI's content as text, the URI string, the Intent
            // as a URI, then "".
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        // Shouldn't get here, but just in case...
        return "";
    }

}
