/*
 * Stand-in for the MMAPI javax.microedition.media.Controllable.
 */
package javax.microedition.media;

public interface Controllable {
	Control getControl(String controlType);
}
