/*
 * Shows report choices as rows inflated from item_report, reading each ReportModel's own selected
 * flag. A selected row gets accent text with a padded check icon on its left, and an unselected
 * row gets grey text and no icon.
 */
package com.elnovia.ticket.ui.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ReportModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;

public class ReportAdapter extends BaseListAdapter<ReportModel> {

    public ReportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportModel model = data.get(position);
        // Inflates a new row on every call instead of reusing convertView, passing a null parent
        // so the list does not apply the layout's root params.
        View view = inflater.inflate(R.layout.item_report, null);
        TextView textView = (TextView) view.findViewById(R.id.report_txt);
        textView.setText(model.getName());
        if (model.isSelected()) {
            textView.setTextColor(context.getResources().getColor(R.color.color_eb593b));
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_selected);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // sized to its intrinsic width and height first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.dimen_14));
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
            textView.setTextColor(context.getResources().getColor(R.color.color_525252));
        }
        return view;
    }

}
