package com.pellafen.yandtran;

/**
 * Keys needed to call translate service
 */

public class ApiKeys {
	/**
	 * Key that the translate service requires.
	 */
	public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY"; 
}
