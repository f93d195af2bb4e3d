/*
 * Serializable record joining a gift id, a player id and a code, plus a uuid and a ticketTime,
 * each with a plain getter and setter.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class GiftRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uuid;
	private String giftId;
	private String playerId;
	private String code;
	/**
	 * Boxed Long, null until setTicketTime is called; unboxing it before then throws
	 * NullPointerException.
	 */
	private Long ticketTime;
	public String getUuid() {
		return uuid;
	}
	public String getGiftId() {
		return giftId;
	}
	public String getPlayerId() {
		return playerId;
	}
	public String getCode() {
		return code;
	}
	public Long getTicketTime() {
		return ticketTime;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTicketTime(Long ticketTime) {
		this.ticketTime = ticketTime;
	}
}
