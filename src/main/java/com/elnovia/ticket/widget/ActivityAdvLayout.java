/*
 * LinearLayout that only stores its context and a list of TravelInfo items; setModelList swaps the
 * list reference without copying it or touching any child views.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnovia.ticket.model.travel.TravelInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdvLayout extends LinearLayout {

    private Context context;
    private List<TravelInfo> travelInfos = new ArrayList<>();

    public ActivityAdvLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setModelList(List<TravelInfo> modeList) {
        this.travelInfos = modeList;
    }
}
