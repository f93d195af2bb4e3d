package me.gall.sgp.sdk.entity;

import java.io.Serializable;

/**
 * A signed-in user, handed to UserLoginListener.login; the tree reads none of its fields.
 */
public class User implements Serializable {
	/**
	 * A fixed id keeps the serialized form stable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
}
