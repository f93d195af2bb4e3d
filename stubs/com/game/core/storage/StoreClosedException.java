/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreNotOpenException.
 */
package com.game.core.storage;

public class StoreClosedException extends StoreException {
	public StoreClosedException() {
	}

	public StoreClosedException(String message) {
		super(message);
	}
}
