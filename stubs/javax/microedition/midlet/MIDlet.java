/*
 * Stand-in for the J2ME javax.microedition.midlet.MIDlet. MeteoroidActivity drives the life cycle.
 */
package javax.microedition.midlet;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.io.ConnectionNotFoundException;

public abstract class MIDlet {
	protected MIDlet() {
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** Tells the runtime that the MIDlet has ended: the activity finishes. */
	public final void notifyDestroyed() {
		// Unlike MIDP, where notifyDestroyed never calls destroyApp, finishing the activity here
		// does lead to destroyApp(true).
		runtime("finish", null);
	}

	/** Hands the URL to the platform (a browser); false, as the MIDlet need not exit first. */
	public final boolean platformRequest(String url) throws ConnectionNotFoundException {
		runtime("view", url);
		return false;
	}

	/**
	 * Calls the runtime (org.meteoroid.core.l) of the app that loaded this MIDlet; a test runner may load
	 * javax.* apart from the app, so the runtime is looked up through the loader of the MIDlet's class.
	 */
	private void runtime(String method, String url) {
		try {
			Class<?> runtime = Class.forName("org.meteoroid.core.l", true, getClass().getClassLoader());
			if (url == null) {
				runtime.getMethod(method).invoke(null);
			} else {
				runtime.getMethod(method, String.class).invoke(null, url);
			}
		} catch (InvocationTargetException e) {
			MIDlet.<RuntimeException>rethrow(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Passes the runtime's own exception (a ConnectionNotFoundException) on unchanged. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
