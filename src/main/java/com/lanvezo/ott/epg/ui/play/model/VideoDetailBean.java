/*
 * Holds the data for one video's detail: text metadata, benefits, episodes, free episode numbers
 * and bitrates, all as public fields with getters and setters. Most accessors pass values through
 * unchanged. getLength replaces an empty length with "0", and getTitle prefers subtitle over
 * title; Episode applies the same title fallback. The static getEpisodeByNum finds an episode in a
 * list by its number. The class and its nested types implement Serializable, so instances can be
 * passed between components as one object.
 */
package com.lanvezo.ott.epg.ui.play.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VideoDetailBean implements Serializable {

    /**
     * Fixed serialVersionUID: changing it makes Java serialization reject data written with the
     * old value, with an InvalidClassException.
     */
    public static final long serialVersionUID = -2301395137101950569L;
    public String actors;

    public String area;

    public String attr;

    public String badge;

    public String cTime;

    public String cid;

    public String cmsTags;

    public String copyright;

    public String desc;

    public String directors;

    public String dramaId;

    public String drmType;

    public String epCnt;

    public String epTotal;

    public String epgTags;

    public String fdncode;

    public String feeEndTime;

    public String feeStartTime;

    public String genre;

    public String himage;

    public String importType;

    public String ispay;

    public String language;

    public String length;

    public String pubdate;

    /**
     * Kept as a String and not parsed anywhere in this class.
     */
    public String rating;

    public String screen_direction;

    public String status;

    public String subtitle;

    public String title;

    public String title_notanalyzed;

    public String title_suggest;

    public String uTime;

    public String uni;

    public String vid;

    public String vimage;

    /**
     * The list fields stay null until set, and their getters return the same list reference that
     * was stored, so changes made through either side are seen by the other.
     */
    public List<Benefit> benefits;

    public List<Episode> episodes;

    /**
     * Holds episode numbers as boxed Integers; they can be compared with Episode.num, but this
     * class does not do that itself.
     */
    public List<Integer> freeEpisodeNumber ;

    public List<BitratesBean> bitrates;

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public List<Benefit> getBenefits() {
        return benefits;
    }

    public void setBenefits(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    public String getCTime() {
        return cTime;
    }

    public void setCTime(String cTime) {
        this.cTime = cTime;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCmsTags() {
        return cmsTags;
    }

    public void setCmsTags(String cmsTags) {
        this.cmsTags = cmsTags;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDirectors() {
        return directors;
    }

    public void setDirectors(String directors) {
        this.directors = directors;
    }

    public String getDramaId() {
        return dramaId;
    }

    public void setDramaId(String dramaId) {
        this.dramaId = dramaId;
    }

    public String getDrmType() {
        return drmType;
    }

    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public String getEpCnt() {
        return epCnt;
    }

    public void setEpCnt(String epCnt) {
        this.epCnt = epCnt;
    }

    public String getEpTotal() {
        return epTotal;
    }

    public void setEpTotal(String epTotal) {
        this.epTotal = epTotal;
    }

    public String getEpgTags() {
        return epgTags;
    }

    public void setEpgTags(String epgTags) {
        this.epgTags = epgTags;
    }

    /**
     * Linear search that returns the first episode whose num equals the argument. A null or empty
     * list, or no match, returns null, and null entries are skipped. For example, with nums [1,
     * null, 3] and num 3, index 1 is skipped and index 2 is returned. An episode whose num was
     * never set holds 0, so a search for 0 can match it.
     */
    public static Episode getEpisodeByNum(List<Episode> episodeList, int num){
        if(episodeList == null || episodeList.isEmpty())
            return null;
        for (int i = 0; i < episodeList.size(); i++) {
            if(episodeList.get(i)!=null && episodeList.get(i).getNum() == num){
                return episodeList.get(i);
            }
        }
        return null;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public void setFreeEpisodeNumber(List<Integer> freeEpisodeNumber) {
        this.freeEpisodeNumber = freeEpisodeNumber;
    }

    public List<Integer> getFreeEpisodeNumber() {
        return freeEpisodeNumber;
    }

    public String getFdncode() {
        return fdncode;
    }

    public void setFdncode(String fdncode) {
        this.fdncode = fdncode;
    }

    public String getFeeEndTime() {
        return feeEndTime;
    }

    public void setFeeEndTime(String feeEndTime) {
        this.feeEndTime = feeEndTime;
    }

    public String getFeeStartTime() {
        return feeStartTime;
    }

    public void setFeeStartTime(String feeStartTime) {
        this.feeStartTime = feeStartTime;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getHimage() {
        return himage;
    }

    public void setHimage(String himage) {
        this.himage = himage;
    }

    public String getImportType() {
        return importType;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLength() {
        // A null or empty length becomes "0", so callers never get null here. Any other value is
        // returned as stored, even if it is not a number.
        if(TextUtils.isEmpty(length)) {
            return "0";
        }
        return length;
    }

    /**
     * Stores the raw value, so the field can stay null while getLength reports "0".
     */
    public void setLength(String length) {
        this.length = length;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getScreen_direction() {
        return screen_direction;
    }

    public void setScreen_direction(String screen_direction) {
        this.screen_direction = screen_direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        // Subtitle wins whenever it is not empty. With subtitle "" and title "A", the result is
        // "A"; with subtitle "B", the result is "B" whatever title holds. If both are empty or
        // null, title is returned as is, which can be null.
        return TextUtils.isEmpty(subtitle) ? title : subtitle;
    }

    /**
     * Has no visible effect through getTitle while subtitle is not empty.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_notanalyzed() {
        return title_notanalyzed;
    }

    public void setTitle_notanalyzed(String title_notanalyzed) {
        this.title_notanalyzed = title_notanalyzed;
    }

    public String getTitle_suggest() {
        return title_suggest;
    }

    public void setTitle_suggest(String title_suggest) {
        this.title_suggest = title_suggest;
    }

    public String getUTime() {
        return uTime;
    }

    public void setUTime(String uTime) {
        this.uTime = uTime;
    }

    public String getUni() {
        return uni;
    }

    public void setUni(String uni) {
        this.uni = uni;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVimage() {
        return vimage;
    }

    public void setVimage(String vimage) {
        this.vimage = vimage;
    }

    public List<BitratesBean> getBitrates() {
        return bitrates;
    }

    public void setBitrates(List<BitratesBean> bitrates) {
        this.bitrates = bitrates;
    }

    /**
     * Static nested class, so it can be created without a VideoDetailBean instance, unlike Benefit
     * and Episode.
     */
    public static class BitratesBean implements Serializable{

        /**
         * Each Serializable nested type has its own serialVersionUID, which is checked separately
         * from the outer class's value.
         */
        public static final long serialVersionUID = -1643123959309028911L;

        public int bitrate;
        /**
         * Ct, Label and Vip keep their capitalised names, and their getters and setters map onto
         * them directly.
         */
        public int Ct;
        public String name;
        public String Label;
        public int Vip;


        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getCt() {
            return Ct;
        }

        public void setCt(int Ct) {
            this.Ct = Ct;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String Label) {
            this.Label = Label;
        }

        public int getVip() {
            return Vip;
        }

        public void setVip(int Vip) {
            this.Vip = Vip;
        }
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing VideoDetailBean, for example
     * outer.new Benefit(). It has only public fields and no accessors.
     */
    public class Benefit implements Serializable{

        public static final long serialVersionUID = -326060142267247923L;
        public String code;
        public String name;
    }

    /**
     * Inner class like Benefit, so creating an Episode needs an enclosing VideoDetailBean
     * instance. getEpisodeByNum finds instances of it by num.
     */
    public class Episode implements Serializable{

        public static final long serialVersionUID = -1279203726130524478L;
        public String cTime;

        public String coverurl;

        public String descinfo;

        public String fdncode;

        public String id;

        public String importType;

        public String length;

        /**
         * A primitive int, so it is 0 when never set, not null.
         */
        public int num;

        public String playurl;

        public String psourcecode;

        public String sourcecode;

        public String status;

        public String subTitle;

        public String title;

        public String uTime;

        public String vid;

        public String _ID;

        public String getCTime() {
            return cTime;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public String getCoverurl() {
            return coverurl;
        }

        public void setCoverurl(String coverurl) {
            this.coverurl = coverurl;
        }

        public String getDescinfo() {
            return descinfo;
        }

        public void setDescinfo(String descinfo) {
            this.descinfo = descinfo;
        }

        public String getFdncode() {
            return fdncode;
        }

        public void setFdncode(String fdncode) {
            this.fdncode = fdncode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImportType() {
            return importType;
        }

        public void setImportType(String importType) {
            this.importType = importType;
        }

        /**
         * Unlike VideoDetailBean.getLength, this returns the stored value as is, null and empty
         * included.
         */
        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPlayurl() {
            return playurl;
        }

        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        public String getPsourcecode() {
            return psourcecode;
        }

        public void setPsourcecode(String psourcecode) {
            this.psourcecode = psourcecode;
        }

        public String getSourcecode() {
            return sourcecode;
        }

        public void setSourcecode(String sourcecode) {
            this.sourcecode = sourcecode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getTitle() {
            // Same fallback as the outer getTitle, except that it reads subTitle: a non-empty
            // subTitle wins, otherwise title is returned, possibly null.
            return TextUtils.isEmpty(subTitle) ? title : subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUTime() {
            return uTime;
        }

        public void setUTime(String uTime) {
            this.uTime = uTime;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        /**
         * The field name _ID is kept as it stands. It is separate from id, and the two are never
         * synced here.
         */
        public String get_ID() {
            return _ID;
        }

        public void set_ID(String _ID) {
            this._ID = _ID;
        }
    }
}
