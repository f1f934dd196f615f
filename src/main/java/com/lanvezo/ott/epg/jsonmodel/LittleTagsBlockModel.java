/*
 * Holds one content block's metadata as public fields with matching getters and setters that only
 * read and write them, plus a list of nested benefit entries. No method validates or converts
 * anything: a setter stores exactly what it receives, so writing a field directly and calling its
 * setter give the same result. A field that was never set reads as null for references and 0 for
 * ints.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

public class LittleTagsBlockModel {

	/**
	 * Fields typed Object keep whatever value was stored, of any runtime type, so a reader must
	 * check the type with instanceof before casting or a ClassCastException follows.
	 */
	public Object actorCid;
	public String actors;
	public String area;
	/**
	 * Primitive int fields cannot be null, so 0 is both the default and a possible real value;
	 * nothing in this class tells an unset count from a zero one.
	 */
	public int attr;
	public int badge;
	/**
	 * Time fields such as cTime and uTime are plain Strings kept unparsed, so comparing or
	 * ordering them as dates needs parsing by the caller.
	 */
	public String cTime;
	public String cid;
	public String cmsTags;
	public Object copyright;
	public String desc;
	public String directors;
	public Object drmType;
	public int epCnt;
	public int epTotal;
	public String epgTags;
	public String fdncode;
	public Object feeEndTime;
	public Object feeStartTime;
	public String genre;
	public String himage;
	public int importType;
	public Object ispay;
	public String language;
	public int length;
	public Object oid;
	public Object pid;
	/**
	 * Unlike the String time fields, pubdate is an int, so it has no missing marker other than 0.
	 */
	public int pubdate;
	public Object rating;
	public int screen_direction;
	public String searchName;
	public int status;
	public String subtitle;
	public Object subtitle_notanalyzed;
	public Object subtitle_suggest;
	public String title;
	public String title_notanalyzed;
	public String title_suggest;
	public String uTime;
	public String uni;
	public int vid;
	public String vimage;
	public Object writerCid;

	/**
	 * The only list field has no getter or setter in this class and is reached by direct field
	 * access; it is null until assigned, so check it for null before iterating.
	 */
	public List<BenefitBean> benefit;

	/**
	 * Each getter from here on returns its field as stored, with no copy and no default
	 * substituted.
	 */
	public Object getActorCid() {
		return actorCid;
	}

	public String getActors() {
		return actors;
	}

	public String getArea() {
		return area;
	}

	public int getAttr() {
		return attr;
	}

	public int getBadge() {
		return badge;
	}

	public String getCTime() {
		return cTime;
	}

	public String getCid() {
		return cid;
	}

	public String getCmsTags() {
		return cmsTags;
	}

	public Object getCopyright() {
		return copyright;
	}

	public String getDesc() {
		return desc;
	}

	public String getDirectors() {
		return directors;
	}

	public Object getDrmType() {
		return drmType;
	}

	public int getEpCnt() {
		return epCnt;
	}

	public int getEpTotal() {
		return epTotal;
	}

	public String getEpgTags() {
		return epgTags;
	}

	public String getFdncode() {
		return fdncode;
	}

	public Object getFeeEndTime() {
		return feeEndTime;
	}

	public Object getFeeStartTime() {
		return feeStartTime;
	}

	public String getGenre() {
		return genre;
	}

	public String getHimage() {
		return himage;
	}

	public int getImportType() {
		return importType;
	}

	public Object getIspay() {
		return ispay;
	}

	public String getLanguage() {
		return language;
	}

	public int getLength() {
		return length;
	}

	public Object getOid() {
		return oid;
	}

	public Object getPid() {
		return pid;
	}

	public int getPubdate() {
		return pubdate;
	}

	public Object getRating() {
		return rating;
	}

	public int getScreen_direction() {
		return screen_direction;
	}

	public String getSearchName() {
		return searchName;
	}

	public int getStatus() {
		return status;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public Object getSubtitle_notanalyzed() {
		return subtitle_notanalyzed;
	}

	public Object getSubtitle_suggest() {
		return subtitle_suggest;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_notanalyzed() {
		return title_notanalyzed;
	}

	public String getTitle_suggest() {
		return title_suggest;
	}

	public String getUTime() {
		return uTime;
	}

	public String getUni() {
		return uni;
	}

	public int getVid() {
		return vid;
	}

	public String getVimage() {
		return vimage;
	}

	public Object getWriterCid() {
		return writerCid;
	}

	/**
	 * Setters accept null and any value, including negative ints, and overwrite the previous value
	 * without checks.
	 */
	public void setActorCid(Object actorCid) {
		this.actorCid = actorCid;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public void setBadge(int badge) {
		this.badge = badge;
	}

	public void setCTime(String cTime) {
		this.cTime = cTime;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setCmsTags(String cmsTags) {
		this.cmsTags = cmsTags;
	}

	public void setCopyright(Object copyright) {
		this.copyright = copyright;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public void setDrmType(Object drmType) {
		this.drmType = drmType;
	}

	public void setEpCnt(int epCnt) {
		this.epCnt = epCnt;
	}

	public void setEpTotal(int epTotal) {
		this.epTotal = epTotal;
	}

	public void setEpgTags(String epgTags) {
		this.epgTags = epgTags;
	}

	public void setFdncode(String fdncode) {
		this.fdncode = fdncode;
	}

	public void setFeeEndTime(Object feeEndTime) {
		this.feeEndTime = feeEndTime;
	}

	public void setFeeStartTime(Object feeStartTime) {
		this.feeStartTime = feeStartTime;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setHimage(String himage) {
		this.himage = himage;
	}

	public void setImportType(int importType) {
		this.importType = importType;
	}

	public void setIspay(Object ispay) {
		this.ispay = ispay;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setOid(Object oid) {
		this.oid = oid;
	}

	public void setPid(Object pid) {
		this.pid = pid;
	}

	public void setPubdate(int pubdate) {
		this.pubdate = pubdate;
	}

	public void setRating(Object rating) {
		this.rating = rating;
	}

	public void setScreen_direction(int screen_direction) {
		this.screen_direction = screen_direction;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSubtitle_notanalyzed(Object subtitle_notanalyzed) {
		this.subtitle_notanalyzed = subtitle_notanalyzed;
	}

	public void setSubtitle_suggest(Object subtitle_suggest) {
		this.subtitle_suggest = subtitle_suggest;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_notanalyzed(String title_notanalyzed) {
		this.title_notanalyzed = title_notanalyzed;
	}

	public void setTitle_suggest(String title_suggest) {
		this.title_suggest = title_suggest;
	}

	public void setUTime(String uTime) {
		this.uTime = uTime;
	}

	public void setUni(String uni) {
		this.uni = uni;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

	public void setWriterCid(Object writerCid) {
		this.writerCid = writerCid;
	}

	/**
	 * BenefitBean is a non-static inner class, so each instance is tied to an enclosing
	 * LittleTagsBlockModel and must be created as outer.new BenefitBean(); it exposes its four
	 * String fields directly with no accessors.
	 */
	public class BenefitBean {
		public String benefitCode;
		/**
		 * endTime and startTime are unparsed Strings, and nothing here relates one to the other.
		 */
		public String endTime;
		public String startTime;
		public String type;
	}
}
