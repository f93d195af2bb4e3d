/*
 * Stand-in for the J2ME javax.microedition.io.StreamConnectionNotifier, a server-side connection.
 */
package com.game.io;

public interface ConnectionNotifier extends Connection {
}
