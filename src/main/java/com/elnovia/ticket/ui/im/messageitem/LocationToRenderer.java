/*
 * Renders outgoing location messages as view type 7 (content type 3, any channel but 0) with the
 * outgoing layout. It shows the same map thumbnail, address and tap-to-map as the incoming
 * renderer. It also binds send status last, so a failed send shows a resend icon on the row.
 */
package com.elnovia.ticket.ui.im.messageitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.model.im.IMMessageBody_Location;
import com.elnovia.ticket.net.volley.toolbox.ImageLoader;
import com.elnovia.ticket.ui.im.holder.ChatItemHolder;
import com.elnovia.ticket.ui.im.holder.LocationItemHolder;
import com.elnovia.ticket.ui.im.view.ChatItemLayout;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;

public class LocationToRenderer extends ChatItemRenderer {

    public LocationToRenderer() {
        super(7);
    }

    @Override
    public View createView(LayoutInflater inflate, View convertView) {
        // A recycled view is reused without checking its type, so the caller must pass only views
        // made for type 7.
        if (convertView == null) {
            convertView = new ChatItemLayout(inflate, R.layout.chatting_item_to_location);

            // false selects the variant the To renderers use; the From renderers pass true.
            ChatItemHolder holder = new LocationItemHolder(this.viewType).bind(convertView, false);

            convertView.setTag(holder);
        }

        return convertView;
    }

    @Override
    public void bindContent(final Context context, ChatItemHolder holder, IMMessage msg, int pos) {
        final LocationItemHolder cHolder = (LocationItemHolder) holder;

        final IMMessageBody_Location body = IMMessageBody_Location.parseJson(msg.getMsgBody());
        String thumbnail = msg.getThumbnail();
        // A stored thumbnail URL is used as is; otherwise one is built from the body. For example,
        // longitude 121.5 and latitude 31.2 give center=121.5,31.2 and markers=121.5,31.2 at 487
        // by 277, zoom 18.
        if (TextUtils.isEmpty(thumbnail)) //——没有缩略图url，需要手动构造url
        {
            String url = "http://api.map.baidu.com/staticimage?width=%d&height=%d&center=%s,%s&zoom=%d&markers=%s,%s&markerStyles=l";

            thumbnail = String.format(url, 487, 277, body.getLongitude(), body.getLatitude(), 18,
                    body.getLongitude(), body.getLatitude());
        }

        // The default location drawable is both placeholder and error image while the map loads.
        QBaoApplication.getInstance().getImageLoader().get(thumbnail,
                ImageLoader.getImageListener(cHolder.mapView, R.drawable.ic_im_location_default,
                        R.drawable.ic_im_location_default));

        cHolder.addressText.setText(body.getAddress());

        QBaoApplication.getInstance().getImageLoader()
                .get(thumbnail,
                        ImageLoader.getImageListener(cHolder.mapView, R.drawable.ic_im_location_default,
                                R.drawable.ic_im_location_default));

        cHolder.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String coordinates are parsed only when tapped, so a malformed value fails at
                // click time.
                QianbaoMapActivity.startImLocation(context, Double.parseDouble(body.getLatitude()),
                        Double.parseDouble(body.getLongitude()), body.getAddress());
            }
        });

        // Runs after the content is set, so the status icon's tag holds this message and the row's
        // position.
        bindSendStatus(pos, cHolder, msg);
    }
}
