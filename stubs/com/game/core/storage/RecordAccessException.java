/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreNotFoundException.
 */
package com.game.core.storage;

public class RecordAccessException extends StoreException {
	public RecordAccessException() {
	}

	public RecordAccessException(String message) {
		super(message);
	}
}
