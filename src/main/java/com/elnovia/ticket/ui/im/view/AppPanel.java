package com.elnovia.ticket.ui.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.im.Capability;
import com.elnovia.ticket.ui.im.messageitem.PanelCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat footer's "+" panel: take a photo, pick pictures, send a location.
 */
public class AppPanel extends GridView {

	public interface OnAppPanelItemClickListener {
		/** 拍照 */
		void onPanelOpened();

		/** 图片 */
		void onPanelClosed();

		/** 位置 */
		void onPanelCancelled();
	}

	private OnAppPanelItemClickListener listener;
	private final List<Capability> capabilities = new ArrayList<Capability>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return capabilities.size();
		}

		@Override
		public Object getItem(int position) {
			return capabilities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return capabilities.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			Capability capability = capabilities.get(position);
			item.setText(capability.getName());
			item.setCompoundDrawablesWithIntrinsicBounds(0, capability.getIconResId(), 0, 0);
			return item;
		}
	};

	public AppPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(4);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				int capability = capabilities.get(position).getId();
				if (capability == R.string.app_panel_tackpic) {
					listener.onPanelOpened();
				} else if (capability == R.string.app_panel_pic) {
					listener.onPanelClosed();
				} else if (capability == R.string.app_panel_location) {
					listener.onPanelCancelled();
				}
			}
		});
		refresh();
	}

	public void setOnAppPanelItemClickListener(OnAppPanelItemClickListener listener) {
		this.listener = listener;
	}

	public void setPanelHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Rebuilds the entries. */
	public void refresh() {
		PanelCapabilities panel = new PanelCapabilities();
		panel.ids = new int[] { R.string.app_panel_tackpic, R.string.app_panel_pic, R.string.app_panel_location };
		capabilities.clear();
		capabilities.addAll(panel.buildCapabilities());
		adapter.notifyDataSetChanged();
	}
}
