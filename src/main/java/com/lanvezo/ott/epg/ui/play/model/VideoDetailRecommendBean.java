/*
 * Holds one recommended video's metadata as public String fields, each paired with a plain getter
 * and setter, with no state shared beyond the instance itself. Callers fill it through setters or
 * direct field writes and read it back the same way. The only logic is in getTitle, which returns
 * subtitle whenever it is non-empty and otherwise falls back to title, so the title getter and the
 * title field can disagree.
 */
package com.lanvezo.ott.epg.ui.play.model;

import android.text.TextUtils;

/**
 * No constructor is declared, so the default one leaves every field null until it is set; there is
 * no equals, hashCode or toString, so two separate beans holding the same values are still unequal
 * under equals.
 */
public class VideoDetailRecommendBean
{
  /**
   * Every field is public, so code may bypass the setters; the getters read these same fields, so
   * both routes see the same values.
   */
  public String actorCid;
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
  public String drmType;
  /**
   * Count-like values such as epCnt, epTotal, length and rating are kept as raw strings; nothing
   * here parses them, so a caller that needs numbers must handle null, empty or non-numeric text
   * itself.
   */
  public String epCnt;
  public String epTotal;
  public String epgTags;
  public String fdncode;
  /**
   * The fee start and end times are likewise unparsed strings, with no check that one comes before
   * the other.
   */
  public String feeEndTime;
  public String feeStartTime;
  public String genre;
  public String himage;
  public String ispay;
  public String language;
  public String length;
  public String oid;
  public String pid;
  public String pubdate;
  public String rating;
  public String screen_direction;
  public String searchName;
  public String status;
  public String subtitle;
  public String subtitle_notanalyzed;
  public String subtitle_suggest;
  public String title;
  public String title_notanalyzed;
  public String title_suggest;
  public String uTime;
  public String vid;
  public String vimage;
  public String writerCid;
  
  public String getActorCid()
  {
    return this.actorCid;
  }
  
  public String getActors()
  {
    return this.actors;
  }
  
  public String getArea()
  {
    return this.area;
  }
  
  public String getAttr()
  {
    return this.attr;
  }
  
  public String getBadge()
  {
    return this.badge;
  }
  
  /**
   * Accessor names capitalise only the first letter of the field, giving getCTime for cTime and
   * getScreen_direction for screen_direction; renaming a field means renaming its accessor pair to
   * match.
   */
  public String getCTime()
  {
    return this.cTime;
  }
  
  public String getCid()
  {
    return this.cid;
  }
  
  public String getCmsTags()
  {
    return this.cmsTags;
  }
  
  public String getCopyright()
  {
    return this.copyright;
  }
  
  public String getDesc()
  {
    return this.desc;
  }
  
  public String getDirectors()
  {
    return this.directors;
  }
  
  public String getDrmType()
  {
    return this.drmType;
  }
  
  public String getEpCnt()
  {
    return this.epCnt;
  }
  
  public String getEpTotal()
  {
    return this.epTotal;
  }
  
  public String getEpgTags()
  {
    return this.epgTags;
  }
  
  public String getFdncode()
  {
    return this.fdncode;
  }
  
  public String getFeeEndTime()
  {
    return this.feeEndTime;
  }
  
  public String getFeeStartTime()
  {
    return this.feeStartTime;
  }
  
  public String getGenre()
  {
    return this.genre;
  }
  
  public String getHimage()
  {
    return this.himage;
  }
  
  public String getIspay()
  {
    return this.ispay;
  }
  
  public String getLanguage()
  {
    return this.language;
  }
  
  public String getLength()
  {
    return this.length;
  }
  
  public String getOid()
  {
    return this.oid;
  }
  
  public String getPid()
  {
    return this.pid;
  }
  
  public String getPubdate()
  {
    return this.pubdate;
  }
  
  public String getRating()
  {
    return this.rating;
  }
  
  public String getScreen_direction()
  {
    return this.screen_direction;
  }
  
  public String getSearchName()
  {
    return this.searchName;
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public String getSubtitle()
  {
    return this.subtitle;
  }
  
  public String getSubtitle_notanalyzed()
  {
    return this.subtitle_notanalyzed;
  }
  
  public String getSubtitle_suggest()
  {
    return this.subtitle_suggest;
  }
  
  /**
   * TextUtils.isEmpty treats null and "" alike, so an empty subtitle falls through; for example
   * subtitle "Part 2" with title "Movie" yields "Part 2", while subtitle null or "" with title
   * "Movie" yields "Movie".
   */
  public String getTitle()
  {
    // Prefer the subtitle when present
    if (!TextUtils.isEmpty(this.subtitle)) {
      return this.subtitle;
    }
    // The fallback returns title unchecked, so the result is null when subtitle is empty and title
    // is null.
    return this.title;
  }
  
  /**
   * Unlike getTitle, the notanalyzed and suggest title accessors return their own fields with no
   * subtitle fallback.
   */
  public String getTitle_notanalyzed()
  {
    return this.title_notanalyzed;
  }
  
  public String getTitle_suggest()
  {
    return this.title_suggest;
  }
  
  public String getUTime()
  {
    return this.uTime;
  }
  
  public String getVid()
  {
    return this.vid;
  }
  
  public String getVimage()
  {
    return this.vimage;
  }
  
  public String getWriterCid()
  {
    return this.writerCid;
  }
  
  /**
   * Setters store the argument as given, including null or empty text, with no trimming or
   * validation.
   */
  public void setActorCid(String actorCid)
  {
    this.actorCid = actorCid;
  }
  
  public void setActors(String actors)
  {
    this.actors = actors;
  }
  
  public void setArea(String area)
  {
    this.area = area;
  }
  
  public void setAttr(String attr)
  {
    this.attr = attr;
  }
  
  public void setBadge(String badge)
  {
    this.badge = badge;
  }
  
  public void setCTime(String cTime)
  {
    this.cTime = cTime;
  }
  
  public void setCid(String cid)
  {
    this.cid = cid;
  }
  
  public void setCmsTags(String cmsTags)
  {
    this.cmsTags = cmsTags;
  }
  
  public void setCopyright(String copyright)
  {
    this.copyright = copyright;
  }
  
  public void setDesc(String desc)
  {
    this.desc = desc;
  }
  
  public void setDirectors(String directors)
  {
    this.directors = directors;
  }
  
  public void setDrmType(String drmType)
  {
    this.drmType = drmType;
  }
  
  public void setEpCnt(String epCnt)
  {
    this.epCnt = epCnt;
  }
  
  public void setEpTotal(String epTotal)
  {
    this.epTotal = epTotal;
  }
  
  public void setEpgTags(String epgTags)
  {
    this.epgTags = epgTags;
  }
  
  public void setFdncode(String fdncode)
  {
    this.fdncode = fdncode;
  }
  
  public void setFeeEndTime(String feeEndTime)
  {
    this.feeEndTime = feeEndTime;
  }
  
  public void setFeeStartTime(String feeStartTime)
  {
    this.feeStartTime = feeStartTime;
  }
  
  public void setGenre(String genre)
  {
    this.genre = genre;
  }
  
  public void setHimage(String himage)
  {
    this.himage = himage;
  }
  
  public void setIspay(String ispay)
  {
    this.ispay = ispay;
  }
  
  public void setLanguage(String language)
  {
    this.language = language;
  }
  
  public void setLength(String length)
  {
    this.length = length;
  }
  
  public void setOid(String oid)
  {
    this.oid = oid;
  }
  
  public void setPid(String pid)
  {
    this.pid = pid;
  }
  
  public void setPubdate(String pubdate)
  {
    this.pubdate = pubdate;
  }
  
  public void setRating(String rating)
  {
    this.rating = rating;
  }
  
  public void setScreen_direction(String screen_direction)
  {
    this.screen_direction = screen_direction;
  }
  
  public void setSearchName(String searchName)
  {
    this.searchName = searchName;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  /**
   * Changing subtitle also changes what getTitle returns, even though the title field itself is
   * untouched.
   */
  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public void setSubtitle_notanalyzed(String subtitle_notanalyzed)
  {
    this.subtitle_notanalyzed = subtitle_notanalyzed;
  }
  
  public void setSubtitle_suggest(String subtitle_suggest)
  {
    this.subtitle_suggest = subtitle_suggest;
  }
  
  /**
   * While subtitle is non-empty, a value set here is not what getTitle returns; read the title
   * field directly to get it back.
   */
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setTitle_notanalyzed(String title_notanalyzed)
  {
    this.title_notanalyzed = title_notanalyzed;
  }
  
  public void setTitle_suggest(String title_suggest)
  {
    this.title_suggest = title_suggest;
  }
  
  public void setUTime(String uTime)
  {
    this.uTime = uTime;
  }
  
  public void setVid(String vid)
  {
    this.vid = vid;
  }
  
  public void setVimage(String vimage)
  {
    this.vimage = vimage;
  }
  
  public void setWriterCid(String writerCid)
  {
    this.writerCid = writerCid;
  }
}
