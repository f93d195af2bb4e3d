/*
 * Declares operations on public channels addressed by a type string: creating a channel, pushing a
 * sender's message, clearing a channel, and reading messages back through several popMessage
 * overloads.
 */
package me.gall.sgp.sdk.service;

import java.util.List;

import me.gall.sgp.sdk.entity.app.Channel;
import me.gall.sgp.sdk.entity.app.Message;

public interface PublicChannelService {
    Channel createChannel(String type, String name);
    boolean pushMessage(String type, String senderId, String content);
    /**
     * The popMessage overloads select messages by one timestamp, by a count, by a start and end
     * range, or by that range plus an order value.
     */
    List<Message> popMessage(String type, long timestamp);
    List<Message> popMessage(String type, int size);
    List<Message> popMessage(String type, long start, long end);
    List<Message> popMessage(String type, long start, long end, int order);
    void clearChannel(String type);
}
