package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;
import java.util.List;

/**
 * ENABLED/DISABLED govern status and UPDATE_FLAG_OPEN/CLOSE govern updateFlag. Both pairs share
 * the values 1 and 0, so check which field is being compared.
 */
public class Store implements Serializable {

	private static final long serialVersionUID = -4482465077310626040L;

	/**
	 * store is valid
	 */
	public static final Integer ENABLED = 1;

	/**
	 * store is invalid
	 */
	public static final Integer DISABLED = 0;

	/**
	 * store is updating
	 */
	public static final Integer UPDATE_FLAG_OPEN = 1;
	
	/**
	 * store is not in updating
	 */
	public static final Integer UPDATE_FLAG_CLOSE = 0;
	
	private Integer id;
	private String storeId;
	private String description;
	private Integer status;
	private Integer updateFlag;

	/**
	 * item list
	 */
	private List items;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the items
	 */
	public List getItems() {
		return items;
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
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems(List items) {
		// Stores the reference it is given, so later changes to the caller's list also show
		// through getItems.
		this.items = items;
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

	/**
	 * @return the updateFlag
	 */
	public Integer getUpdateFlag() {
		return updateFlag;
	}

	/**
	 * @param updateFlag
	 *            the updateFlag to set
	 */
	public void setUpdateFlag(Integer updateFlag) {
		this.updateFlag = updateFlag;
	}

}
