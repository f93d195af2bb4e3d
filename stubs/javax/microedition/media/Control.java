/*
 * Stand-in for the MMAPI javax.microedition.media.Control.
 */
package javax.microedition.media;

public interface Control {
}
