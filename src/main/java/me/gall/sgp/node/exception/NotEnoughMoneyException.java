/*
 * SgpException subtype whose constructors each forward their arguments to the matching superclass
 * constructor.
 */
package me.gall.sgp.node.exception;

/**
 * 游戏币不足异常
 */
public class NotEnoughMoneyException extends SgpException {
	private static final long serialVersionUID = 6201176384430013589L;

	public NotEnoughMoneyException() {
		// The no-argument form supplies a fixed message saying game currency is insufficient.
		super("游戏币不足");
	}

	public NotEnoughMoneyException(String msg) {
		super(msg);
	}

	public NotEnoughMoneyException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public NotEnoughMoneyException(String msg, int code) {
		super(msg, code);
	}

	public NotEnoughMoneyException(Throwable cause) {
		super(cause);
	}
}
