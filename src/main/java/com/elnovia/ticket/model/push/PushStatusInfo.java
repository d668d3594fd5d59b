/*
 * Three on/off switches for task, sign-in and broadcast pushes, each starting at 0, which equals
 * STATUS_OFF.
 */
package com.elnovia.ticket.model.push;

public class PushStatusInfo
{
  /**
   * These three values only label the switches; they are not stored in any field here.
   */
  public static final int  PUSH_STATUS_TASK=1;
  public static final int  PUSH_STATUS_SIGN=2;
  public static final int  PUSH_STATUS_BROAD=3;
  public static final int STATUS_ON=1;
  public static final int STATUS_OFF=0;
  
  public int taskStatus=0;
  public int signStatus=0;
  public int broadStatus=0;
}
