/*
 * Declares store operations: looking up a store by app and store id, placing purchases, reading
 * and updating orders, and counting a player's orders per item or per store.
 */
package me.gall.sgp.sdk.service;

import me.gall.sgp.sdk.entity.app.Order;
import me.gall.sgp.sdk.entity.app.Store;

public interface StoreService {
    /**
     * Shared constant holding the id text used for the default store.
     */
    public static final String DEFAULT_STORE_ID = "default-store-id";

    Store getStore(String appId, String storeId);
    Store getDefaultStore(String appId);

    long getLastPurchase(String appId, String playerId, String itemId);
    Order getOrderById(Integer orderId);
    /**
     * The two purchase overloads differ only in whether an amount is passed; both take an
     * immediate flag.
     */
    Order purchase(String appId, String playerId, String itemId, int amount, boolean immediate);
    Order purchase(String appId, String playerId, String itemId, boolean immediate);

    boolean updateOrderStatus(String orderId, boolean status, String msg);
    long countItemOrdersByPlayerId(String appId, String playerId, String itemId);
    long countStoreOrdersByPlayerId(String appId, String playerId);
}
