/*
 * Callback interface through which dynamic-list actions report back to their host: a report was
 * added, a thumb-up succeeded or was cancelled, or a refresh was requested.
 */
package com.elnovia.ticket.ui.dynamic;

import com.elnovia.ticket.model.AddReportModel;
import com.elnovia.ticket.model.ThumbUpModel;

public interface DynamicActionListener {

  void onReportAdded(AddReportModel addReportModel);

  void onThumbUpSucceeded(ThumbUpModel thumbUpModel);

  void onThumbUpCancelled(ThumbUpModel thumbUpModel);

  void onRefreshRequested();

}
