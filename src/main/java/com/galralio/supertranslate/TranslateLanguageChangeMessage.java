package com.galralio.supertranslate;

/**
 * EVENT BUS TRANSFER OBJECT
 */

public class TranslateLanguageChangeMessage {

    /**
     * Carries no data; posting it is the whole signal.
     */
    public TranslateLanguageChangeMessage() {
    }
}
