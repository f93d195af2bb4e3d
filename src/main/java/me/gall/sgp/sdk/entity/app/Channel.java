package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Holds two identifiers, the Integer id and the String channelId. They are separate fields, and
 * nothing here keeps them consistent.
 */
public class Channel implements Serializable {

	private static final long serialVersionUID = 7241027803097408555L;

	private Integer id;
	private String name;
	private String channelId;
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the channelId
	 */
	public String getChannelId() {
		return channelId;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
