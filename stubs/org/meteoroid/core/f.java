/*
 * Stand-in for the Meteoroid runtime's input holder (org.meteoroid.core.f); its nested interface is the
 * runtime's touch listener, which nothing here implements.
 */
package org.meteoroid.core;

public final class f {
	public interface b {
	}

	private f() {
	}
}
