/*
 * Stand-in for the J2ME javax.microedition.io.StreamConnectionNotifier, a server-side connection.
 */
package javax.microedition.io;

public interface StreamConnectionNotifier extends Connection {
}
