/*
 * Shows a bottom popup where the user picks one model of a goods item and a quantity, then opens
 * the order confirmation screen with that choice. The constructor inflates the layout, wires the
 * listeners and builds the model tags, preselecting the model index already stored in the shared
 * GoodsOrderInfo. Selecting a tag writes the new index and model back into that object, refreshes
 * price, stock and image, and resets the quantity to 1. The quantity lives in the amount field and
 * changes through the minus and plus buttons, each checked against the current model's stock. The
 * context must be an Activity, because showPopup dims that activity's window while the popup is
 * open.
 */
package com.elnovia.ticket.ui.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.goods.GoodsModelInfo;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.tagflowlayout.FlowLayout;
import com.elnovia.ticket.widget.tagflowlayout.TagAdapter;
import com.elnovia.ticket.widget.tagflowlayout.TagFlowLayout;

import java.util.Set;

public class GoodsModelSelector implements View.OnClickListener {

    /**
     * Callback that receives the shared GoodsOrderInfo when the selected model changes, so the
     * host can refresh its own display.
     */
    public interface OnOrderChangeListener {

        void onOrderChanged(GoodsOrderInfo info);
    }

    private Context context;
    /**
     * Shared order object: this class reads the current model from it and writes the selected
     * model, its index and, on confirm, the buy amount into it.
     */
    private GoodsOrderInfo orderInfo;

    private LayoutInflater inflater = null;
    private View contentView;
    private PopupWindow popupWindow;

    private TextView closeView;
    private TextView goodsPriceView, inventoryView;
    private NetworkImageView goodsImageView;
    private TagFlowLayout modelTagLayout;
    private ImageView minusView, addView;
    private EditText amountEdit;
    private LinearLayout confirmView;
    private TagAdapter<GoodsModelInfo> modelAdapter;

    /**
     * Quantity to buy; the button handlers keep it between 1 and the current model's stock, and it
     * resets to 1 whenever another model is selected.
     */
    private int amount = 1;
    /**
     * Starts true because the current model is preselected; it turns false when the tag layout
     * reports an empty selection, which blocks confirm.
     */
    private boolean modelSelected = true;

    private OnOrderChangeListener orderChangeListener;

    public GoodsModelSelector(Context context, GoodsOrderInfo info) {
        this.context = context;
        this.orderInfo = info;
        inflater = LayoutInflater.from(context);

        initViews();
    }

    /**
     * Writes amount into the field only when amountChanged is true, then always moves the cursor
     * to the end of the text. The text watcher passes false, because setText would fire that
     * watcher again.
     */
    private void updateAmountText(boolean amountChanged) {
        if (amountChanged) {
            amountEdit.setText(amount + "");
        }
        if (!TextUtils.isEmpty(amountEdit.getText())) {
            amountEdit.setSelection(amountEdit.getText().length());
        }
    }

    /**
     * Accepts 1 through the current model's stock count inclusive, and on failure shows a toast
     * for the bound that was crossed, so callers get a user message as a side effect. Example with
     * stock 3: 0 gives the insufficient toast, 4 gives the exceed toast, 2 returns true; with
     * stock 0 no amount passes.
     */
    private boolean isAmountValid(int amount) {
        boolean isValid = false;
        if (amount < 1) {
            CommonUtils.showToast(R.string.str_goods_number_limit_prompt_insufficient);
        } else if (amount > orderInfo.getCurrentGoodsModel().getStockCount()) {
            CommonUtils.showToast(R.string.str_goods_number_limit_prompt_exceed);
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void initViews() {
        contentView = inflater.inflate(R.layout.select_goods_model_layout, null);
        closeView = (TextView) contentView.findViewById(R.id.tv_close);
        goodsPriceView = (TextView) contentView.findViewById(R.id.tv_goods_price);
        inventoryView = (TextView) contentView.findViewById(R.id.tv_inventory_amount);
        goodsImageView = (NetworkImageView) contentView.findViewById(R.id.niv_goods_img);
        modelTagLayout = (TagFlowLayout) contentView.findViewById(R.id.tfl_model);
        minusView = (ImageView) contentView.findViewById(R.id.iv_minus);
        addView = (ImageView) contentView.findViewById(R.id.iv_add);
        amountEdit = (EditText) contentView.findViewById(R.id.et_value);
        // The field cannot be typed into, so its text changes only through setText in
        // updateAmountText.
        amountEdit.setEnabled(false);
        confirmView = (LinearLayout) contentView.findViewById(R.id.ll_confirm);

        bindListeners();
        // Tags are built last because initModelTags uses amountEdit and the price, stock and image
        // views found above.
        initModelTags();
    }

    private void initModelTags() {
        // One tag per product model of the goods detail, each a TextView showing the model name; a
        // tag's position equals its index in getProductModels, which the select listener relies
        // on.
        modelAdapter = new TagAdapter<GoodsModelInfo>(orderInfo.getGoodsDetailInfo().getProductModels()) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsModelInfo model) {
                TextView tv = (TextView) inflater.inflate(R.layout.goods_model_layout, modelTagLayout, false);
                tv.setText(model.getName());

                return tv;
            }
        };
        modelTagLayout.setAdapter(modelAdapter);

        // Preselects the tag at the index already stored in the order, so the popup opens on the
        // model the order holds, and refreshGoodsInfo then shows that model's data.
        modelAdapter.setSelectedList(new int[]{orderInfo.getCurrentGoodsModelIndex()});
        amountEdit.setSelection(amountEdit.getText().toString().length());
        this.refreshGoodsInfo();
        if (orderChangeListener != null) {
            orderChangeListener.onOrderChanged(this.orderInfo);
        }
    }

    /**
     * Fills price, remaining stock and image from the order's current model; the default image
     * shows until the URL loads.
     */
    private void refreshGoodsInfo() {
        goodsPriceView.setText(CommonUtils.getString(R.string.str_movie_price, CommonUtils.formatPrice(orderInfo.getCurrentGoodsModel().getSalePrice(), true, false)));
        inventoryView.setText(CommonUtils.getString(R.string.str_left_amount, orderInfo.getCurrentGoodsModel().getStockCount()));
        goodsImageView.setDefaultImageResId(R.drawable.movieposter_default);
        goodsImageView.setImageUrl(orderInfo.getCurrentGoodsModel().getImgUrl(), QBaoApplication.getInstance().getImageLoader());
    }

    private void bindListeners() {
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that does not parse becomes 0, which isAmountValid rejects with a toast;
                // the parsed value is stored even when invalid.
                amount = ViewInitHelper.getIntFromString(s.toString(), 0);
                isAmountValid(amount);
                updateAmountText(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        modelTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        modelTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Each selected index updates the order's index and model, refreshes the views,
                // notifies the listener and resets the quantity to 1. With several indexes, the
                // last one iterated is what the order keeps. A null or empty set marks no model
                // selected.
                if (selectPosSet != null && selectPosSet.size() > 0) {
                    for (Integer index : selectPosSet) {
                        orderInfo.setCurrentGoodsModelIndex(index);
                        orderInfo.setCurrentGoodsModel(orderInfo.getGoodsDetailInfo().getProductModels().get(index));
                        refreshGoodsInfo();
                        if (orderChangeListener != null) {
                            orderChangeListener.onOrderChanged(orderInfo);
                        }
                        amount = 1;
                        updateAmountText(true);
                        modelSelected = true;
                    }
                } else {
                    modelSelected = false;
                }
            }
        });

        closeView.setOnClickListener(this);
        addView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Sets the alpha of the activity window behind the popup; the context must be an Activity or
     * the cast throws.
     */
    public void setWindowAlpha(float alpha) {
        //改变透明度
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void showPopup(View parent) {
        // The popup is built on the first show and reused afterwards; it is full width, sized to
        // its content, focusable, and not dismissed by outside touches.
        if (popupWindow == null) {
            //弹出的窗口
            popupWindow = new PopupWindow(
                    this.getContentView(),
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            // A non-null background drawable is what lets a PopupWindow handle back-key dismissal
            // on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.movie_share_style);
        }

        // Dims the activity to half alpha while shown; the dismiss listener restores full alpha
        // however the popup closes, whether by close, confirm or back.
        this.setWindowAlpha(0.5f);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        // Records a statistics event each time the popup is shown.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1015);
    }

    public void setOnOrderChangeListener(OnOrderChangeListener listener) {
        this.orderChangeListener = listener;
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_minus:
                // Example: from 1, minus gives 0, the check fails with a toast, and amount returns
                // to 1 while the text stays unchanged.
                amount--;
                if (isAmountValid(amount)) {
                    updateAmountText(true);
                } else {
                    amount = 1;
                }
                break;
            case R.id.iv_add:
                // Example with stock 3: from 3, plus gives 4, the check fails with a toast, and
                // amount goes back to 3.
                amount++;
                if (isAmountValid(amount)) {
                    updateAmountText(true);
                } else {
                    amount--;
                }
                break;
            case R.id.tv_close:
                this.dismissPopup();
                break;
            case R.id.ll_confirm:
                // Confirm needs a selected model and a stock count above zero. It then stores the
                // amount in the order, starts the confirmation screen with that order and closes
                // the popup. Otherwise a toast asks the user to pick a model or reports that stock
                // is zero.
                if (modelSelected) {
                    if (orderInfo.getCurrentGoodsModel().getStockCount() > 0) {
                        orderInfo.setBuyAmount(amount);
                        EquityOrderConfrimActivity.start(context, orderInfo);
                        this.dismissPopup();
                    } else {
                        CommonUtils.showToast("商品库存为0");
                    }
                } else {

                    CommonUtils.showToast("请选择商品规格");
                }
                break;
        }
    }
}
