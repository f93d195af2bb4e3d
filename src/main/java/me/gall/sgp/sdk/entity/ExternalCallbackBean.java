package me.gall.sgp.sdk.entity;

import java.io.Serializable;

/**
 * Plain serializable record with no validation. Every field is a boxed type, so an unset value
 * reads as null rather than zero.
 */
public class ExternalCallbackBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id ;
	private String type ;
	private String content ;
	/**
	 * Integer, not int: a callback with no recorded HTTP status keeps null instead of a misleading
	 * 0.
	 */
	private Integer httpCode ;
	private String header ;
	private String appId ;
	private String serverId ;
	private String did ;
	private String userId ;
	private String playerId ;
	/**
	 * Kept as Long and may be null; this class never fills in or checks createTime or updateTime,
	 * and nothing orders them.
	 */
	private Long createTime ;
	private Long updateTime ;
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the httpCode
	 */
	public Integer getHttpCode() {
		return httpCode;
	}
	/**
	 * @return the header
	 */
	public String getHeader() {
		return header;
	}
	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}
	/**
	 * @return the did
	 */
	public String getDid() {
		return did;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @return the playerId
	 */
	public String getPlayerId() {
		return playerId;
	}
	/**
	 * @return the createTime
	 */
	public Long getCreateTime() {
		return createTime;
	}
	/**
	 * @return the updateTime
	 */
	public Long getUpdateTime() {
		return updateTime;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param httpCode the httpCode to set
	 */
	public void setHttpCode(Integer httpCode) {
		this.httpCode = httpCode;
	}
	/**
	 * @param header the header to set
	 */
	public void setHeader(String header) {
		this.header = header;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	/**
	 * @param did the did to set
	 */
	public void setDid(String did) {
		this.did = did;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @param playerId the playerId to set
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	/**
	 * @param updateTime the updateTime to set
	 */
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
}
