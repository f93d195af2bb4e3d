package me.gall.sgp.node.exception;

/**
 * Base of the SDK's exceptions; code is the error code the caller gives, 0 when none is given.
 */
public class SgpException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 unless the (msg, code) constructor is used; every other constructor leaves it unset.
	 */
	private int code;

	public SgpException(String msg) {
		super(msg);
	}

	public SgpException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public SgpException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public SgpException(Throwable cause) {
		super(cause);
	}

	public int getCode() {
		return code;
	}
}
