/*
 * Binds vending-machine products to grid or list rows using the view-holder pattern: getView
 * inflates or reuses a row, then bindView fills it through the holder field. Each product shows an
 * image and a name. A product with no stock is dimmed, gets a sold-out badge and gray text.
 */
package com.elnovia.ticket.ui.ubox.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.ubox.UBoxProduct;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.widget.SquareImageView;

public class UBoxProductAdapter extends BaseListAdapter<UBoxProduct> {

    private UBoxProduct product = null;

    /**
     * Holder of the row being bound; getView must set it before bindView runs, since bindView
     * reads this field rather than a parameter.
     */
    private ProductViewHolder holder = null;

    public UBoxProductAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewHolder(convertView);
        } else {
            // A recycled row already carries its holder in its tag from createViewHolder.
            holder = (ProductViewHolder) convertView.getTag();
        }
        bindView(position);
        return convertView;
    }

    private View createViewHolder(View convertView) {
        holder = new ProductViewHolder();

        convertView = inflater.inflate(R.layout.item_ubox_product, null);

        holder.layout = (FrameLayout) convertView.findViewById(R.id.layout_ubox_product);
        holder.image = (SquareImageView) convertView.findViewById(R.id.iv_ubox_product);
        holder.name = (TextView) convertView.findViewById(R.id.tv_ubox_product_name);
        holder.soldOutMark = (ImageView) convertView.findViewById(R.id.iv_ubox_sellout);
        // Keeps the name's original colors so a recycled row that was grayed out as sold out can
        // be restored.
        holder.nameColors = holder.name.getTextColors();

        convertView.setTag(holder);

        return convertView;
    }

    private void bindView(int position) {
        product = getItem(position);

        // The default image shows until loadImage finishes or when it fails.
        holder.image.setDefaultImageResId(R.drawable.ubox_product_default);
        holder.image.loadImage(product.getImageUrl(), QBaoApplication.getInstance().getImageLoader());
        holder.name.setText(product.getProduct());
        // Zero or negative quantity counts as sold out.
        if (product.getQuantity() <= 0) {
            // 售罄
            holder.layout.setForeground(new ColorDrawable(context.getResources().getColor(R.color.color_80000000)));
            holder.soldOutMark.setImageResource(R.drawable.icon_ubox_sellout);
            holder.name.setTextColor(Color.parseColor("#bababa"));
        } else {
            // Each styling from the sold-out branch is undone here, because a recycled row may
            // still show a previous sold-out product's overlay, badge or gray text.
            holder.layout.setForeground(null);
            holder.soldOutMark.setImageDrawable(null);
            holder.name.setTextColor(holder.nameColors);
        }
    }

    class ProductViewHolder {
        FrameLayout layout;
        SquareImageView image;
        ImageView soldOutMark;
        TextView name;
        ColorStateList nameColors;
    }
}
