package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * A message of a public channel, as PublicChannelService.popMessage lists them; the tree reads none
 * of its fields.
 */
public class Message implements Serializable {
	/**
	 * A fixed id keeps the serialized form stable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
}
