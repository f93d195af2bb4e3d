/*
 * Stand-in for the MMAPI javax.microedition.media.Manager. The device's speaker is not rebuilt: a
 * player reads its whole stream and then keeps the state a real one would (started, loop count,
 * media time, volume), without sound.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public final class Manager {
	private Manager() {
	}

	/** A player for a locator; nothing is fetched, the stand-in has no network. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		// Any non-null locator gives a player here; MMAPI throws MediaException when it cannot
		// make one.
		return new SilentPlayer(new byte[0]);
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = stream.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return new SilentPlayer(out.toByteArray());
	}

	private static final class SilentPlayer implements Player, VolumeControl {
		private final byte[] data;
		private int state = UNREALIZED;
		private int loopCount = 1;
		private long mediaTime;
		private int level = 100;

		SilentPlayer(byte[] data) {
			this.data = data;
		}

		public void prefetch() {
			if (state < PREFETCHED) {
				state = PREFETCHED;
			}
		}

		public void start() {
			prefetch();
			state = STARTED;
		}

		public void stop() {
			if (state == STARTED) {
				state = PREFETCHED;
			}
		}

		public void close() {
			state = CLOSED;
		}

		public int getState() {
			return state;
		}

		public void setLoopCount(int count) {
			// MMAPI throws IllegalArgumentException for a count of 0; this stub stores any count.
			loopCount = count;
		}

		/** A negative time means the start of the media. */
		public long setMediaTime(long now) {
			mediaTime = now < 0 ? 0 : now;
			return mediaTime;
		}

		/** As MMAPI has it, a player that is not yet realized, or is closed, has no controls. */
		public Control getControl(String controlType) {
			if (state == UNREALIZED || state == CLOSED) {
				throw new IllegalStateException("the player is " + (state == CLOSED ? "closed" : "unrealized"));
			}
			// Only the short name is matched here; MMAPI also accepts
			// "javax.microedition.media.control.VolumeControl".
			return "VolumeControl".equals(controlType) ? this : null;
		}

		public int setLevel(int newLevel) {
			level = Math.max(0, Math.min(100, newLevel));
			return level;
		}

		public int getLevel() {
			return level;
		}

		public boolean isMuted() {
			return level == 0;
		}
	}
}
