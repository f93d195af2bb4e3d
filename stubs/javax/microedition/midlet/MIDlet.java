/*
 * Stand-in for the J2ME MIDlet as the Meteoroid runtime names its members: hj() is startApp, hk()
 * pauseApp and hl() notifyDestroyed. MeteoroidActivity drives the life cycle.
 */
package javax.microedition.midlet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.game.core.net.ConnectionException;

import org.meteoroid.core.l;

public abstract class MIDlet {
	protected MIDlet() {
	}

	public abstract void hj();

	public abstract void hk();

	public abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** Tells the runtime that the MIDlet has ended: the activity finishes. */
	public final void hl() {
		l.getHandler().post(new Runnable() {
			public void run() {
				l.getActivity().finish();
			}
		});
	}

	/** Hands the URL to the platform (a browser); false, as the MIDlet need not exit first. */
	public final boolean platformRequest(String url) throws ConnectionException {
		try {
			l.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			throw new ConnectionException(url);
		}
		return false;
	}
}
