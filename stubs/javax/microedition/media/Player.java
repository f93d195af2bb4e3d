/*
 * Stand-in for the MMAPI javax.microedition.media.Player. The player Manager hands out is silent: it
 * keeps its state without sound.
 */
package javax.microedition.media;

public interface Player extends Controllable {
	int CLOSED = 0;
	int UNREALIZED = 100;
	int PREFETCHED = 300;
	int STARTED = 400;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();

	int getState();

	void setLoopCount(int count);

	long setMediaTime(long now) throws MediaException;
}
