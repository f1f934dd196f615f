/*
 * Carries one live program entry as public fields with plain getters and setters. Two fields use
 * Gson's @SerializedName so that the JSON keys "@version" and "@timestamp", which are not legal
 * Java identifiers, map onto version and timestamp. The class implements Serializable without
 * declaring serialVersionUID, so the JVM derives one from the class shape; changing members makes
 * previously serialized instances fail to deserialize with InvalidClassException.
 */
package com.lanvezo.ott.epg.jsonmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveProgramBean implements Serializable {

	/**
	 * _ID and id are separate fields that the accessors keep independent of each other.
	 */
	public String _ID;
	public String id;
	public String refid;
	public String name;
	public String type;
	/**
	 * startTime and endTime are stored as unparsed Strings, not as numeric timestamps.
	 */
	public String startTime;
	public String endTime;
	public String refepid;
	public String epnum;
	public String tid;
	public String preview;
	public String link;
	public String extra;
	/**
	 * available is the only int field besides lastModified's long, so when no value is supplied it
	 * stays at 0 rather than null.
	 */
	public int available;
	public String enableChat;
	public String chatOpen;
	public String chatClose;
	public String umai;
	/**
	 * The annotation affects only the JSON name; getVersion and setVersion still use the Java
	 * field.
	 */
	@SerializedName("@version")
	public String version;
	@SerializedName("@timestamp")
	public String timestamp;
	/**
	 * lastModified is a numeric long with no JSON name override, kept apart from the String
	 * timestamp.
	 */
	public long lastModified;

	/**
	 * Accessor names follow the field names as written, so _ID yields get_ID and set_ID.
	 */
	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refid) {
		this.refid = refid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRefepid() {
		return refepid;
	}

	public void setRefepid(String refepid) {
		this.refepid = refepid;
	}

	public String getEpnum() {
		return epnum;
	}

	public void setEpnum(String epnum) {
		this.epnum = epnum;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public String getEnableChat() {
		return enableChat;
	}

	public void setEnableChat(String enableChat) {
		this.enableChat = enableChat;
	}

	public String getChatOpen() {
		return chatOpen;
	}

	public void setChatOpen(String chatOpen) {
		this.chatOpen = chatOpen;
	}

	public String getChatClose() {
		return chatClose;
	}

	public void setChatClose(String chatClose) {
		this.chatClose = chatClose;
	}

	public String getUmai() {
		return umai;
	}

	public void setUmai(String umai) {
		this.umai = umai;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
