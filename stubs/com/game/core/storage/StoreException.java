/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreException, the base of the record store's errors.
 */
package com.game.core.storage;

public class StoreException extends Exception {
	public StoreException() {
	}

	public StoreException(String message) {
		super(message);
	}
}
