/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreException, the base of the record store's errors.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {
	public RecordStoreException() {
	}

	public RecordStoreException(String message) {
		super(message);
	}
}
