/*
 * Builds the input panel's action list from the string resource ids in ids, in array order.
 * createCapability gives each recognized id a label from that string, a matching icon, and the id
 * itself. ids starts empty, so buildCapabilities returns an empty list until a caller assigns it.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.content.Context;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.im.Capability;

import java.util.ArrayList;
import java.util.List;

public class PanelCapabilities
{

	/**
	 * Public so callers choose which panel actions appear and in what order; entries are matched
	 * against three string ids in createCapability.
	 */
	public int[] ids = new int[] {};

	private Context context;

	public PanelCapabilities()
	{
		// Uses the application context, so this object holds no Activity.
		context = QBaoApplication.getInstance();
	}

	private Capability createCapability(int id)
	{
		Capability capability = null;
		switch (id)
		{
		case R.string.app_panel_location:
			capability = new Capability(getContext().getString(R.string.app_panel_location), R.drawable.ic_panel_location);
			break;
		case R.string.app_panel_pic:
			capability = new Capability(getContext().getString(R.string.app_panel_pic), R.drawable.ic_panel_pic);
			break;
		case R.string.app_panel_tackpic:
			capability = new Capability(getContext().getString(R.string.app_panel_tackpic), R.drawable.ic_panel_takepic);
			break;
		default:
			break;
		}

		capability.setId(id);
		return capability;
	}

	private Context getContext()
	{
		if (context == null)
		{
			context = QBaoApplication.getInstance();
		}
		return context;
	}

	public List<Capability> buildCapabilities()
	{
		List<Capability> capabilities = new ArrayList<Capability>();
		for (int i = 0; i < ids.length; i++)
		{
			Capability capability = createCapability(ids[i]);
			// Adding at index size() appends, so the list follows the order of ids.
			capabilities.add(capabilities.size(), capability);
		}

		return capabilities;
	}

}
