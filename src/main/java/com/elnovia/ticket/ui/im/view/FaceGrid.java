package com.elnovia.ticket.ui.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.ui.im.messageitem.ItemData;
import com.elnovia.ticket.utils.FaceSpanManager;

import java.util.List;

/**
 * Grid of the faces FaceSpanManager knows, with a delete cell at the end.
 */
public class FaceGrid extends GridView {

	public interface OnFaceActionListener {
		void onDeleteClick();

		void onFaceClick(int position, String emoji);
	}

	private OnFaceActionListener listener;
	private final List<ItemData> faces;

	public FaceGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(7);
		faces = FaceSpanManager.getInstance().getFaceItems();
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return faces.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < faces.size() ? faces.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == faces.size()) {
					TextView delete = new TextView(getContext());
					delete.setText("\u232b");
					return delete;
				}
				ImageView face = new ImageView(getContext());
				// The item's position field carries the face's drawable id.
				face.setImageResource(faces.get(position).getPosition());
				return face;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position == faces.size()) {
					listener.onDeleteClick();
				} else {
					listener.onFaceClick(position, faces.get(position).getValue());
				}
			}
		});
	}

	public void setOnFaceActionListener(OnFaceActionListener listener) {
		this.listener = listener;
	}
}
