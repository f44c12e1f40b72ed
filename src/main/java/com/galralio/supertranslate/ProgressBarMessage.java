package com.galralio.supertranslate;

/**
 * Class that stores whether or not to turn the progress bar on or off
 *
 */
public class ProgressBarMessage {
    /**
     * null until set. MainActivity compares it against ON and OFF only.
     */
    private String statusToTurn;
    public static final String ON = "on";
    public static final String OFF = "off";
    public ProgressBarMessage() {

    }

    public String getStatusToTurn() {
        return statusToTurn;
    }

    public void setStatusToTurn(String statusToTurn) {
        this.statusToTurn = statusToTurn;
    }
}
