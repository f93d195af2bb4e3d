package me.gall.sgp.sdk.entity.app;

import java.io.Serializable;

/**
 * The type and priceUnit fields are plain Strings. The TYPE_OF_ and UNIT_OF_ constants are the
 * expected values, but no setter enforces them.
 */
public class Item implements Serializable {

	private static final long serialVersionUID = -2495153092253055443L;

	/**
	 * TYPE_OF_CHARGE is declared apart from the other TYPE_OF_ constants, but it is used in the
	 * same way, as a value for type.
	 */
	public static final String TYPE_OF_CHARGE = "TYPE_CHARGE";

	public static final String UNIT_OF_US_DOLLAR = "UNIT_US_DOLLAR" ;
	public static final String UNIT_OF_CN_YUAN = "UNIT_CN_YUAN" ;
	/**
	 * The string value is "UNIT_JP_YUAN"; it is stored and compared exactly as written.
	 */
	public static final String UNIT_OF_JP_YUAN = "UNIT_JP_YUAN" ;
	public static final String UNIT_OF_GOLDENCOIN = "UNIT_GOLDENCOIN" ;
	public static final String UNIT_OF_DIAMOND = "UNIT_DIAMOND" ;
	public static final String UNIT_OF_MONEY = "UNIT_MONEY" ;
	public static final String TYPE_OF_LEVEL = "TYPE_LEVEL" ;
	public static final String TYPE_OF_VIP = "TYPE_VIP" ;
	public static final String TYPE_OF_RESURRECTION = "TYPE_RESURRECTION" ;
	public static final String TYPE_OF_MONEY = "TYPE_MONEY" ;
	public static final String TYPE_OF_PROPS = "TYPE_PROPS" ;
	/**
	 * item is enabled
	 */
	public static final Integer ENABLED = 1;
	/**
	 * item is disabled
	 */
	public static final Integer DISABLED = 0;

	private Integer id;
	private String itemId;
	private String name;
	private String description;
	/**
	 * The price is a bare Integer. Its meaning depends on priceUnit, and nothing stops it from
	 * being negative or null.
	 */
	private Integer price;
	private String priceUnit;
	private String type;
	private Integer status;
	/**
	 * Two cooldowns are kept as separate Integers, one for the item and one for the player. Null
	 * means unset, and no unit is fixed here.
	 */
	private Integer itemPurchaseCd;
	private Integer playerPurchaseCd;
	private String other;
	private String storeId;
	private Integer weight;
	private Integer quality;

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
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the price
	 */
	public Integer getPrice() {
		return price;
	}

	/**
	 * @return the priceUnit
	 */
	public String getPriceUnit() {
		return priceUnit;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return the itemPurchaseCd
	 */
	public Integer getItemPurchaseCd() {
		return itemPurchaseCd;
	}

	/**
	 * @return the playerPurchaseCd
	 */
	public Integer getPlayerPurchaseCd() {
		return playerPurchaseCd;
	}

	/**
	 * @return the other
	 */
	public String getOther() {
		return other;
	}

	/**
	 * @return the storeId
	 */
	public String getStoreId() {
		return storeId;
	}

	/**
	 * @return the weight
	 */
	public Integer getWeight() {
		return weight;
	}

	/**
	 * @return the quality
	 */
	public Integer getQuality() {
		return quality;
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
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}

	/**
	 * @param priceUnit
	 *            the priceUnit to set
	 */
	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * @param itemPurchaseCd
	 *            the itemPurchaseCd to set
	 */
	public void setItemPurchaseCd(Integer itemPurchaseCd) {
		this.itemPurchaseCd = itemPurchaseCd;
	}

	/**
	 * @param playerPurchaseCd
	 *            the playerPurchaseCd to set
	 */
	public void setPlayerPurchaseCd(Integer playerPurchaseCd) {
		this.playerPurchaseCd = playerPurchaseCd;
	}

	/**
	 * @param other
	 *            the other to set
	 */
	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * @param storeId
	 *            the storeId to set
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * @param weight
	 *            the weight to set
	 */
	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	/**
	 * @param quality
	 *            the quality to set
	 */
	public void setQuality(Integer quality) {
		this.quality = quality;
	}

	@Override
	public String toString() {
		// Concatenation prints a null field as "null", so toString never throws on unset fields.
		return "Item [id=" + id + ", itemId=" + itemId + ", name=" + name
				+ ", description=" + description + ", price=" + price
				+ ", priceUnit=" + priceUnit + ", type=" + type + ", status="
				+ status + ", itemPurchaseCd=" + itemPurchaseCd
				+ ", playerPurchaseCd=" + playerPurchaseCd + ", other=" + other
				+ ", storeId=" + storeId + ", weight=" + weight + ", quality="
				+ quality + "]";
	}

}
