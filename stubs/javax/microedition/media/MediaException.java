/*
 * Stand-in for the MMAPI javax.microedition.media.MediaException.
 */
package javax.microedition.media;

public class MediaException extends Exception {
}
