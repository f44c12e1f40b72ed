package com.galralio.supertranslate;

/**
 * EVENT BUS TRANSFER OBJECT carrying the result of one lookup
 */
public class TranslatedMessage {

    private String result;
    /**
     * null unless the lookup failed.
     */
    private String exceptionMessage;
    /**
     * The tag the lookup was sent with, so each tab takes only its own results.
     */
    private String lookupTag;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public String getLookupTag() {
        return lookupTag;
    }

    public void setLookupTag(String lookupTag) {
        this.lookupTag = lookupTag;
    }
}
