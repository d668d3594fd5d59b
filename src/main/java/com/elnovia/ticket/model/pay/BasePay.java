/*
 * Holds one payment channel's settings as returned for the pay screen: a state, a rebate range, an
 * activation flag, five rebate integers and an optional description, each with a plain getter and
 * setter. Subclasses only add getDescript, which picks the text shown for the channel. Every int
 * field reads as 0 until set.
 */
package com.elnovia.ticket.model.pay;

public abstract class BasePay
{

  private int state;

  // 返利范围
  private int range;

  private int isActivate;
  private int rebateType;
  private int rebateGroup;
  private int rebateSeat;
  private int rebateTravel;
  private int rebateCash;

  /**
   * May be null or empty; the subclasses' getDescript treats both cases as "not set" through
   * TextUtils.isEmpty.
   */
  private String description;

  public String getDescription()
  {
    return description;
  }

  public int getIsActivate()
  {
    return isActivate;
  }

  public int getRange()
  {
    return range;
  }

  public int getRebateCash()
  {
    return rebateCash;
  }

  public int getRebateGroup()
  {
    return rebateGroup;
  }

  public int getRebateSeat()
  {
    return rebateSeat;
  }

  public int getRebateTravel()
  {
    return rebateTravel;
  }

  public int getRebateType()
  {
    return rebateType;
  }

  public int getState()
  {
    return state;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setIsActivate(int isActivate)
  {
    this.isActivate = isActivate;
  }

  public void setRange(int range)
  {
    this.range = range;
  }

  public void setRebateCash(int rebateCash)
  {
    this.rebateCash = rebateCash;
  }

  public void setRebateGroup(int rebateGroup)
  {
    this.rebateGroup = rebateGroup;
  }

  public void setRebateSeat(int rebateSeat)
  {
    this.rebateSeat = rebateSeat;
  }

  public void setRebateTravel(int rebateTravel)
  {
    this.rebateTravel = rebateTravel;
  }

  public void setRebateType(int rebateType)
  {
    this.rebateType = rebateType;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  /**
   * Each subclass returns getDescription() when it is non-null and non-empty, otherwise its own
   * fixed default, so callers should use this rather than getDescription() for display.
   */
  public abstract String getDescript();

}
