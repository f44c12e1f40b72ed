package com.galralio.supertranslate;

/**
 * If you don't have network, this is used
 *
 */
public class NetworkException extends Exception {
}
