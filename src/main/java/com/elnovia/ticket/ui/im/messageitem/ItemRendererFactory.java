/*
 * Contract for returning a chat row view, built fresh or taken from a recycled view.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.view.LayoutInflater;
import android.view.View;

public interface ItemRendererFactory {

	public View createView(LayoutInflater inflate, View convertView);

}
