/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreFullException.
 */
package com.game.core.storage;

public class StoreFullException extends StoreException {
	public StoreFullException() {
	}

	public StoreFullException(String message) {
		super(message);
	}
}
