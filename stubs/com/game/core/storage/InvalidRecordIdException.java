/*
 * Stand-in for the J2ME javax.microedition.rms.InvalidRecordIDException.
 */
package com.game.core.storage;

public class InvalidRecordIdException extends StoreException {
	public InvalidRecordIdException() {
	}

	public InvalidRecordIdException(String message) {
		super(message);
	}
}
