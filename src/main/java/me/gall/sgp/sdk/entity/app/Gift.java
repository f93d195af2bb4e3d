/*
 * Serializable data holder for a gift: identifiers, reward text, name and description, a start and
 * end time, and vip and level values, each with a plain getter and setter and no validation.
 */
package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

public class Gift implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String uuid ;
	private String codeId;
	private String reward;
	private String description;
	private String name;
	/**
	 * The class never checks that startTime comes before endTime.
	 */
	private Long startTime;
	private Long endTime;
	/**
	 * Boxed Integer defaulting to null, so unboxing an unset vip or level into an int throws
	 * NullPointerException.
	 */
	private Integer vip;
	private Integer level;
	public String getUuid() {
		return uuid;
	}
	public String getCodeId() {
		return codeId;
	}
	public String getReward() {
		return reward;
	}
	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public Long getStartTime() {
		return startTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public Integer getVip() {
		return vip;
	}
	public Integer getLevel() {
		return level;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setVip(Integer vip) {
		this.vip = vip;
	}
	/**
	 * The setter stores any value as given, including null or a negative number.
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}
 
}
