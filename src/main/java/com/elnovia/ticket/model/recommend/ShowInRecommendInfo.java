/*
 * Describes one show on the recommend page: its id, image, name, start time and a status code
 * whose values are the four constants. The fixed serialVersionUID lets stored or passed instances
 * still deserialize after compatible field changes.
 */
package com.elnovia.ticket.model.recommend;

import java.io.Serializable;

/***
 * 
 * 推荐Fragmet页演出 Model
 */
public class ShowInRecommendInfo implements Serializable
{

  private static final long serialVersionUID = 3887662595241886510L;
  
  /**
   * Status codes for showStatus, from 0 to 3; an unset status reads as 0, that is SALE_SOON.
   */
  public static final int SALE_SOON = 0;

  public static final int ON_SALE = 1;
  
  public static final int OVERDUE = 2;
  
  public static final int SOLD_OUT = 3;

  /**
   * 演出Id
   */
  private String showId;

  /**
   * 演出图片
   */
  private String showImg;

  /**
   * 演出名称
   */
  private String showName;

  /**
   * 演出状态，0=即将发售，1=在售，2=过期，3=已售罄
   */
  private int showStatus;

  /**
   * 演出开始时间
   */
  private String showTime;

  public String getShowId()
  {
    return showId;
  }

  public String getShowImg()
  {
    return showImg;
  }

  public String getShowName()
  {
    return showName;
  }

  /**
   * Returns whatever int was stored; values outside 0 to 3 are not rejected, so callers should
   * handle an unknown code.
   */
  public int getShowStatus()
  {
    return showStatus;
  }

  /**
   * Kept as the raw String; the class applies no date format or parsing.
   */
  public String getShowTime()
  {
    return showTime;
  }

  public void setShowId(String showId)
  {
    this.showId = showId;
  }

  public void setShowImg(String showImg)
  {
    this.showImg = showImg;
  }

  public void setShowName(String showName)
  {
    this.showName = showName;
  }

  /**
   * No range check: any int is accepted, including ones that match none of the four constants.
   */
  public void setShowStatus(int showStatus)
  {
    this.showStatus = showStatus;
  }

  public void setShowTime(String showTime)
  {
    this.showTime = showTime;
  }
}
