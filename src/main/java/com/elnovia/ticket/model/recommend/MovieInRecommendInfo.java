/*
 * Describes one film on the recommend page. Every String field starts as "" and isOnline as 0, so
 * a freshly built instance returns no null from its getters. That holds only until a setter is
 * handed null, since the setters store whatever they receive.
 */
package com.elnovia.ticket.model.recommend;

import java.io.Serializable;

/**
 * 推荐页中的影片实体
 * 
 */
public class MovieInRecommendInfo implements Serializable
{

  /** 影片地区 */
  private String filmArea = "";

  /** 影片Id */
  private String filmId = "";

  /** 影片封面URL */
  private String filmImg = "";

  /** 影片名称 */
  private String filmName = "";

  /** 是否上映 */
  private int isOnline = 0;

  /** 上映日期 */
  private String onlineTime = "";

  /** 评分 */
  private String score = "";

  /** 展示类型 */
  private int showType;

  public String getFilmArea()
  {
    return filmArea;
  }

  public String getFilmId()
  {
    return filmId;
  }

  public String getFilmImg()
  {
    return filmImg;
  }

  public String getFilmName()
  {
    return filmName;
  }

  /**
   * Stored as an int flag, 0 by default; the class defines no named values for it.
   */
  public int getIsOnline()
  {
    return isOnline;
  }

  public String getOnlineTime()
  {
    return onlineTime;
  }

  /**
   * Kept as a String such as "8.5", so numeric sorting or comparison needs parsing; the default ""
   * would make Double.parseDouble throw.
   */
  public String getScore()
  {
    return score;
  }

  /**
   * Unlike the other fields it has no explicit initializer, but as an int it still reads as 0 when
   * unset.
   */
  public int getShowType()
  {
    return showType;
  }

  public void setFilmArea(String filmArea)
  {
    this.filmArea = filmArea;
  }

  /**
   * Stores null as given, which drops the "" default and can make getFilmId return null.
   */
  public void setFilmId(String filmId)
  {
    this.filmId = filmId;
  }

  public void setFilmImg(String filmImg)
  {
    this.filmImg = filmImg;
  }

  public void setFilmName(String filmName)
  {
    this.filmName = filmName;
  }

  public void setIsOnline(int isOnline)
  {
    this.isOnline = isOnline;
  }

  public void setOnlineTime(String onlineTime)
  {
    this.onlineTime = onlineTime;
  }

  public void setScore(String score)
  {
    this.score = score;
  }

  public void setShowType(int showType)
  {
    this.showType = showType;
  }
}
