/*
 * Stand-in for the J2ME javax.microedition.rms.RecordStoreNotOpenException.
 */
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {
	public RecordStoreNotOpenException() {
	}

	public RecordStoreNotOpenException(String message) {
		super(message);
	}
}
