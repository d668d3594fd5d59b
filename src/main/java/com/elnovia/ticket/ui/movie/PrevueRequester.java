/*
 * Asks the server for a film's prevue list and delivers the reply, parsed as an ArrayList of
 * Prevue, through the host activity's listeners. The caller's handler code is passed to both
 * listeners so the activity can tell this reply apart.
 */
package com.elnovia.ticket.ui.movie;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.Prevue;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;

import java.util.ArrayList;

public class PrevueRequester {
    private BaseActivity activity;


    public PrevueRequester(BaseActivity activity) {
        this.activity = activity;
    }

    public void requestPrevues(String filmId, int handler) {
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.prevueListUrl, activity.getSuccessListener(handler, new TypeToken<ArrayList<Prevue>>() {}.getType()),
                activity.getErrorListener(handler));

        apiRequest.addParam("filmId", filmId);

        activity.executeRequest(apiRequest);
    }
}
