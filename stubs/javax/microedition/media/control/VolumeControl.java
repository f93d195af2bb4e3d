/*
 * Stand-in for the MMAPI javax.microedition.media.control.VolumeControl.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Lacks setMute, unlike the MMAPI VolumeControl.
 */
public interface VolumeControl extends Control {
	int setLevel(int level);

	int getLevel();

	boolean isMuted();
}
