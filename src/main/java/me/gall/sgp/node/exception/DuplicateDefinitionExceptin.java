/*
 * SgpException subtype holding only a message, passed straight to the superclass constructor.
 */
package me.gall.sgp.node.exception;

/**
 * 重复定义异常
 */
public class DuplicateDefinitionExceptin extends SgpException {
	private static final long serialVersionUID = 1L;

	public DuplicateDefinitionExceptin(String msg) {
		super(msg);
	}
}
