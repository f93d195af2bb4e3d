/*
 * Stand-in for the J2ME javax.microedition.io.ConnectionNotFoundException.
 */
package com.game.core.net;

import java.io.IOException;

public class ConnectionException extends IOException {
	public ConnectionException(String message) {
		super(message);
	}
}
