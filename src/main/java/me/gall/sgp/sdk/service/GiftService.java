/*
 * Declares gift operations: listing gifts, paging through gift records filtered by gift id and bag
 * type, and exchanging a code for a gift, which returns a string.
 */
package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.Gift;
import me.gall.sgp.sdk.entity.app.GiftRecord;

public interface GiftService {
    List<Gift> getGifts();
    List<GiftRecord> getRecord(String gift_id, String giftbag_type, Integer page, Integer page_size);
    String exchange(String gift_id, String code, String extra_info);
}
