package me.gall.tinybee.entity;

import java.io.Serializable;

import org.json.JSONObject;

/** One request to the event server: the event, its URL, headers and (already encrypted) body. */
public class EventInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String eventID;
	private String url;
	// JSONObject is not Serializable; only events without headers are ever queued
	private transient JSONObject httpHead;
	/**
	 * Kept as text so it is written along with the queued event.
	 */
	private String httpContent;

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONObject getHttpHead() {
		return httpHead;
	}

	/**
	 * Not written to the queue file, so an event read back from it has null headers.
	 */
	public void setHttpHead(JSONObject httpHead) {
		this.httpHead = httpHead;
	}

	public String getHttpContent() {
		return httpContent;
	}

	public void setHttpContent(String httpContent) {
		this.httpContent = httpContent;
	}
}
