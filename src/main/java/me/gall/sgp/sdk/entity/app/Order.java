package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * Status codes: SUCESS 1, FAILURE 0, EXCEPTION -1, DEALING 2. status is an Integer, so compare
 * with equals, not ==.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = -5344300429159930352L;

	/**
	 * callback status:success
	 */
	public static final Integer STATUS_OF_SUCESS = 1;

	/**
	 * callback status:failure
	 */
	public static final Integer STATUS_OF_FAILURE = 0;

	/**
	 * callback status:exception
	 */
	public static final Integer STATUS_OF_EXCEPTION = -1;

	/**
	 * callback status:dealing
	 */
	public static final Integer STATUS_OF_DEALING = 2;
	
	
	private Integer id;
	/**
	 * amounts is an Integer but aggregateAmount is a Long, so a running total can exceed the
	 * Integer range. Nothing here links the two values.
	 */
	private Integer amounts;
	private String itemId;
	private String storeId;
	private String appId;
	private String serverId;
	private String playerId;
	private String did;
	private Long purchaseTime;
	private Long aggregateAmount;
	/**
	 * status is free to take any Integer or null, and there is no check that it is one of the
	 * STATUS_OF_ constants.
	 */
	private Integer status;
	private String callbackMessage;

	/**
	 * @return the aggregateAmount
	 */
	public Long getAggregateAmount() {
		return aggregateAmount;
	}

	/**
	 * @return the amounts
	 */
	public Integer getAmounts() {
		return amounts;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @return the callbackMessage
	 */
	public String getCallbackMessage() {
		return callbackMessage;
	}

	/**
	 * @return the did
	 */
	public String getDid() {
		return did;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @return the playerId
	 */
	public String getPlayerId() {
		return playerId;
	}

	/**
	 * @return the purchaseTime
	 */
	public Long getPurchaseTime() {
		return purchaseTime;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return the storeId
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * @param aggregateAmount
	 *            the aggregateAmount to set
	 */
	public void setAggregateAmount(Long aggregateAmount) {
		this.aggregateAmount = aggregateAmount;
	}

	/**
	 * @param amounts
	 *            the amounts to set
	 */
	public void setAmounts(Integer amounts) {
		this.amounts = amounts;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @param callbackMessage
	 *            the callbackMessage to set
	 */
	public void setCallbackMessage(String callbackMessage) {
		this.callbackMessage = callbackMessage;
	}

	/**
	 * @param did
	 *            the did to set
	 */
	public void setDid(String did) {
		this.did = did;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param itemId
	 *            the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * @param playerId
	 *            the playerId to set
	 */
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	/**
	 * @param purchaseTime
	 *            the purchaseTime to set
	 */
	public void setPurchaseTime(Long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

}
