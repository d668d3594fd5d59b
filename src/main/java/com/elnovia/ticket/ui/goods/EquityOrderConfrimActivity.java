/*
 * Shows an order built elsewhere (passed in as a serialized GoodsOrderInfo), lets the user adjust
 * quantity, shipping address, ID number, note and 宝券 deduction, then submits the order and opens
 * payment. initView reads the extra and binds views, initData sets section visibility from the
 * goods detail flags and computes the first total, and bindListeners wires clicks, the quantity
 * text watcher and the keyboard listener. quantity, totalPrice, couponSelected and baoQDeduction
 * are shared state; a plus, minus or keyboard-close quantity change goes through resetCoupon, so a
 * chosen deduction does not survive a new quantity. Network replies come back through
 * handleResponse: 258 for the default address and 257 for the created order, which goToPay turns
 * into a NormalOrderInfo for PayConfirmActivity.
 */
package com.elnovia.ticket.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.concert.AddressInfo;
import com.elnovia.ticket.model.concert.AddressModel;
import com.elnovia.ticket.model.goods.CreateGoodsOrder;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ManageAddressActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * 权益商品订单确认<br>
 */
public class EquityOrderConfrimActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key written by start and read in initView; the object must carry a buy amount, a
     * current goods model and a goods detail, because initData reads all three.
     */
    private static final String KEY_GOODS_INFO = "goods";

    // 地址信息编辑
    private static final int REQUEST_CODE_ADDRESS_EDIT = 0x103;
    // 优惠信息编辑
    private static final int REQUEST_CODE_COUPON_MANAGE = 0x100;

    // 订单信息
    private GoodsOrderInfo orderInfo;

    /**
     * Order total in the same unit as the sale price and express fee (the fee goes through
     * fenToYuan), e.g. 2 × 1500 + 800 = 3800. It is recomputed by initData and resetCoupon, moved
     * by one unit price on plus or minus, and replaced by the coupon screen's payTotalPrice.
     */
    private long totalPrice;

    /**
     * Working quantity; the TextWatcher writes whatever the edit box parses to (0 when it cannot
     * parse), so it can be out of range until the keyboard closes or a plus or minus click
     * validates it.
     */
    private int quantity = 1;

    /** 控件:地址信息 */
    private RelativeLayout addressLayout;
    /** 显示手机号和名称的 TextView */
    private TextView phoneText;
    /** 显示地址的 TextView */
    private TextView addressText;
    /** 收货人名称的 TextView */
    private TextView consigneeText;
    private TextView goodsName;
    private TextView goodsType;
    private NetworkImageView goodsImage;
    private TextView goodsPrice;
    private TextView goodsNumber;
    private TextView couponText;
    private TextView totalText;
    private ImageView couponSelector;
    private ImageView minusButton;
    private ImageView addButton;
    private TextView confirmButton;
    private EditText numberEdit;
    private EditText noteEdit;
    private EditText identityEdit;

    private RelativeLayout couponLayout;
    private RelativeLayout identityLayout;
    private RelativeLayout expressLayout;
    /** 宝券抵扣 */
    private long baoQDeduction;
    /**
     * Set only when the coupon screen returns data; it decides the promotion type sent to payment
     * and whether a selector click clears the deduction or opens the coupon screen.
     */
    private boolean couponSelected;
    private TextView expressText;


    /**
     * Starts as an empty AddressInfo, is replaced by the first entry of the address list reply,
     * and is edited in place by applyAddressResult; submitOrder needs its id only for type 2
     * goods.
     */
    private AddressInfo address;


    public static void start(Context context, GoodsOrderInfo goods) {
        Intent intent = new Intent(context, EquityOrderConfrimActivity.class);
        intent.putExtra(KEY_GOODS_INFO, goods);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_equity_order_detail;
    }

    @Override
    public void initView(View rootView) {
        // initData runs after every lookup below because it writes into these views, and
        // bindListeners runs after it.
        orderInfo = (GoodsOrderInfo) getIntent().getSerializableExtra(KEY_GOODS_INFO);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources("订单确认");
        phoneText = (TextView) $(R.id.equity_detail_phone);
        goodsImage = (NetworkImageView) $(R.id.equity_detail_image);
        goodsName = (TextView) $(R.id.equity_detail_name);
        goodsType = (TextView) $(R.id.equity_detail_type);
        goodsPrice = (TextView) $(R.id.equity_detail_money);
        goodsNumber = (TextView) $(R.id.equity_detail_number);
        couponText = (TextView) $(R.id.equity_detail_coup_text);
        totalText = (TextView) $(R.id.equity_detail_total_text);
        confirmButton = (TextView) $(R.id.equity_detail_confrim);
        addressLayout = (RelativeLayout) $(R.id.address_relative);
        addressText = (TextView) $(R.id.equity_detail_address);
        consigneeText = (TextView) $(R.id.equity_detail_consignee);
        couponSelector = (ImageView) $(R.id.iv_selector);

        minusButton = (ImageView) $(R.id.iv_minus);
        addButton = (ImageView) $(R.id.iv_add);
        numberEdit = (EditText) $(R.id.et_value);
        couponLayout = (RelativeLayout) $(R.id.equity_detail_copu_relative);
        noteEdit = (EditText) $(R.id.equity_detail_et);
        identityEdit = (EditText) $(R.id.equity_detail_identity);
        identityLayout = (RelativeLayout) $(R.id.identity_relative);
        expressLayout = (RelativeLayout) $(R.id.equity_detail_address_relative);
        expressText = (TextView) $(R.id.equity_detail_address_text);
        initData();
        bindListeners();
    }

    /**
     * Copies the address editor's extras into the current address object field by field, so a
     * later submitOrder sends the edited values; the user_country extra fills the area.
     */
    private void applyAddressResult(final Intent data) {
        String id = data.getStringExtra("address_id");
        String name = data.getStringExtra("user_name");
        String phone = data.getStringExtra("user_phone");
        String province = data.getStringExtra("user_province");
        String city = data.getStringExtra("user_city");
        String area = data.getStringExtra("user_country");
        String addrInfo = data.getStringExtra("user_address");
        // 更新 AddressInfo 中的内容
        address.setId(id);
        address.setCity(city);
        address.setProvince(province);
        address.setName(name);
        address.setPhoneNo(phone);
        address.setArea(area);
        address.setAddrInfo(addrInfo);
        // 更新界面的 UI
        phoneText.setText(name + "    " + phone);
        addressText.setText(province + city + area + addrInfo);
    }

    private void goToPay(final Message msg) {
        // The 257 reply body is a CreateGoodsOrder; its order id becomes a string, and its fee,
        // timeout, balance and trade-password flag are copied for the payment screen.
        CreateGoodsOrder model = (CreateGoodsOrder) ((ResultObject) msg.obj).getData();
        NormalOrderInfo orderInfo = new NormalOrderInfo();
        orderInfo.setOrderId("" + model.orderId);
        orderInfo.setBusinessType(model.bizTypeText);
        orderInfo.setPayPrice(model.payFee);
        orderInfo.setIsTradeSet(model.settingTradePassword ? 1 : 0);
        orderInfo.setLastTime(model.timeoutSec);
        orderInfo.setBalance(model.baoBBlance);
        orderInfo.setTicketType(10);

        // A chosen 宝券 deduction is reported as promotion type 1, otherwise 0.
        if (couponSelected) {
            // 宝券支付
            orderInfo.setOrderPromotionType(1);
        } else {
            orderInfo.setOrderPromotionType(0);
        }
        PayConfirmActivity.start(this, orderInfo);
        // The waiting dialog from submitOrder is closed only after the payment screen has been
        // started.
        hideWaitingDialog();
    }

    /**
     * With includeEditText true, pushes quantity into the edit box, the order's buy amount, the "X
     * n" label and the total; the setText re-fires the TextWatcher, which parses back the same
     * number. Every caller passes true.
     */
    private void refreshPrice(boolean includeEditText) {
        if (includeEditText) {
            numberEdit.setText("" + quantity);
            orderInfo.setBuyAmount(quantity);
            goodsNumber.setText("X " + quantity);

            //设置合计
            totalText.setText("合计：¥" + CommonUtils.formatPrice(totalPrice, true, false));
        }

        // Keeps the cursor after the last digit so further typing appends rather than inserts.
        if (!TextUtils.isEmpty(numberEdit.getText())) {
            // 设置光标放在文字末端
            numberEdit.setSelection(numberEdit.getText().length());
        }
    }

    /**
     * Accepts 1 through the current model's stock count inclusive and toasts at either bound; with
     * stock 5, 0 gives the insufficient toast, 6 the exceed toast, and 5 returns true.
     */
    private boolean isQuantityValid(final int quantity) {
        boolean isCorrect = false;
        if (quantity < 1) {
            CommonUtils.showToast(R.string.str_goods_number_limit_prompt_insufficient);
        } else if (quantity > orderInfo.getCurrentGoodsModel().getStockCount()) {
            CommonUtils.showToast(R.string.str_goods_number_limit_prompt_exceed);
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }


    private void initData() {
        address = new AddressInfo();
        // 商品数量
        quantity = orderInfo.getBuyAmount();
        numberEdit.setText("" + quantity);

        // Only type 2 goods request a default address, and only they show the address section.
        if (orderInfo.getGoodsDetailInfo().getType() == 2) {
            //实物  获取收货地址
            fetchDefaultAddress();
        }
        //支持宝券抵扣
        if (orderInfo.getGoodsDetailInfo().getIsSupportBaoq() == 1) {
            couponLayout.setVisibility(View.VISIBLE);
        } else {
            couponLayout.setVisibility(View.GONE);
        }
        //是否实物
        if (orderInfo.getGoodsDetailInfo().getType() == 2) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        //是否出示用户身份证
        if (orderInfo.getGoodsDetailInfo().getIsCardVerify() == 1) {
            identityLayout.setVisibility(View.VISIBLE);
        } else {
            identityLayout.setVisibility(View.GONE);
        }
        //是否为包邮
        if (orderInfo.getGoodsDetailInfo().getExpressWay() == 1) {
            expressLayout.setVisibility(View.VISIBLE);
            expressText.setText("包邮");
            totalPrice = orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice();
        } else if (orderInfo.getGoodsDetailInfo().getExpressWay() == 2) {
            expressText.setText("¥" + CommonUtils.fenToYuan((long) orderInfo.getGoodsDetailInfo().getExpressFee()));
            expressLayout.setVisibility(View.VISIBLE);
            totalPrice = orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice() + orderInfo.getGoodsDetailInfo().getExpressFee();
        } else {
            totalPrice = orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice();
            expressLayout.setVisibility(View.GONE);
        }
        refreshPrice(true);
        //商品图片
        goodsImage.setImageUrl(orderInfo.getCurrentGoodsModel().getImgUrl(),
                QBaoApplication.getInstance().getImageLoader());
        // 商品名称
        goodsName.setText(orderInfo.getCurrentGoodsModel().getName());
        // 商品折后售价
        goodsPrice.setText("¥" + CommonUtils.formatPrice(orderInfo.getCurrentGoodsModel().getSalePrice(), true, false));
    }

    private void bindListeners() {
        addressLayout.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        couponSelector.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        // The watcher only records the parsed number; validation, coupon reset and price refresh
        // wait until the keyboard closes.
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                quantity = ViewInitHelper.getIntFromString(s.toString(), 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //键盘收起时校正数量并计算价格
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    // Out-of-range input is clamped to the nearest bound after isQuantityValid has
                    // shown its toast: empty or 0 becomes 1, and 9 with stock 5 becomes 5.
                    if (!isQuantityValid(quantity)) {
                        // EditText 中的数值不合法，校正
                        if (quantity <= 0) {
                            quantity = 1;
                        } else {
                            quantity = orderInfo.getCurrentGoodsModel().getStockCount();
                        }
                    }
                    // 清除互斥内容
                    couponSelected = false;
                    baoQDeduction = 0;
                    couponText.setText("");

                    // The buy amount has to be set before resetCoupon, which computes the
                    // undiscounted total from it.
                    orderInfo.setBuyAmount(quantity);
                    couponSelector.setImageResource(R.drawable.receipt_normal);
                    resetCoupon();
                    //刷新数据
                    totalText.setText("合计：¥" + CommonUtils.formatPrice(totalPrice, true, false));
                    refreshPrice(true);
                }
            }
        });
    }

    private void fetchDefaultAddress() {
        showWaiting();
        // 获取地址列表（GET）
        ApiRequest addressListRequest = new ApiRequest(0, ApiEndpoints.getAddrUrl, getSuccessListener(258, AddressModel.class), getErrorListener(258));
        addressListRequest.addParam("type", "1");
        addressListRequest.addParam("id", new LoginSuccessInfo().getUserId());
        executeRequest(addressListRequest);
    }

    //商品下单
    private void submitOrder() {
        String identity = identityEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: the ID number is required and
        // validated only when isCardVerify is 1, then an address id is required for type 2 goods.
        if (orderInfo.getGoodsDetailInfo().getIsCardVerify() == 1 && TextUtils.isEmpty(identity)) {
            CommonUtils.showToast("出行人身份证号不能为空");
        } else if (orderInfo.getGoodsDetailInfo().getIsCardVerify() == 1 && !CommonUtils.isIdCardValid(identity)) {
            CommonUtils.showToast("身份证号不正确");
        } else if (orderInfo.getGoodsDetailInfo().getType() == 2 && TextUtils.isEmpty(address.getId())) {
            CommonUtils.showToast("地址不能为空");
        } else {
            //请求订单（POST）
            showWaiting();
            // POST (method 1); qty is taken from the order's buy amount rather than the quantity
            // field, so the number must have been committed through plus, minus or keyboard close.
            ApiRequest request = new ApiRequest(1, ApiEndpoints.goodsOrderUrl, getSuccessListener(257, CreateGoodsOrder.class), getErrorListener(257));
            request.addParam("goodsId", orderInfo.getGoodsDetailInfo().getId());
            request.addParam("skuId", orderInfo.getCurrentGoodsModel().getId());
            request.addParam("qty", orderInfo.getBuyAmount() + "");
            request.addParam("baoQDeductions", baoQDeduction + "");
            request.addParam("note", noteEdit.getText().toString().trim() + "");
            request.addParam("idCardNumber", identity);
            request.addParam("consignee", address.getName() + "");
            // Address parts are joined without separators, matching the on-screen address text.
            request.addParam("consigneeAddress", address.getProvince() + address.getCity() + address.getArea() + address.getAddrInfo());
            request.addParam("consigneeTel", address.getPhoneNo() + "");
            executeRequest(request);

        }
    }
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            case 258:
                //地址列表
                List<AddressInfo> addressList = ((AddressModel) ((ResultObject) msg.obj).getData()).getListData();
                // Only the first address is used; an empty or null list leaves the blank
                // AddressInfo, so submitOrder rejects type 2 goods until an address is picked.
                if (addressList != null && addressList.size() > 0) {
                    address = addressList.get(0);
                    String name = address.getName();
                    String phone = address.getPhoneNo();
                    String province = address.getProvince();
                    String city = address.getCity();
                    String area = address.getArea();
                    String info = address.getAddrInfo();
                    phoneText.setText(name + "    " + phone);
                    addressText.setText(province + city + area + info);
                }
                break;
            //下单跳转到支付
            case 257:
                goToPay(msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The coupon result is taken whenever data is present, regardless of result code; the
        // deduction and the new total default to 0 if their extras are missing.
        if (requestCode == REQUEST_CODE_COUPON_MANAGE) {
            if (data != null) {
                couponSelected = true;
                couponSelector.setImageResource(R.drawable.receipt_selected);
                baoQDeduction = data.getLongExtra("discountPrice", 0);
                totalPrice = data.getLongExtra("payTotalPrice", 0);
                totalText.setText("合计：¥" + CommonUtils.formatPrice(totalPrice, true, false));
                // The label is drawn as two size-14 spans, grey text followed by the orange
                // amount.
                ViewInitHelper.initTextViewWithSpannableString(couponText, new String[]{"宝券抵扣", CommonUtils.fenToYuan(baoQDeduction) + "元"}, new String[]{String.valueOf(getResources().getColor(R.color.color_525252)), String.valueOf(getResources().getColor(R.color.color_ff9600))}, new String[]{"14", "14"});
            }
        } else if (requestCode == REQUEST_CODE_ADDRESS_EDIT) {
            // Address edits apply only on RESULT_OK; any other result keeps the current address.
            if (resultCode == RESULT_OK) {
                applyAddressResult(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 编辑地址
            case R.id.address_relative:
                Intent intent = new Intent(EquityOrderConfrimActivity.this, ManageAddressActivity.class);
                // The current address id is handed to the address manager; the result comes back
                // under REQUEST_CODE_ADDRESS_EDIT.
                intent.putExtra("address_id", address.getId());
                startActivityForResult(intent, REQUEST_CODE_ADDRESS_EDIT);
                break;
            case R.id.iv_minus:
                // resetCoupon runs before the change, so it recomputes from the old buy amount
                // plus any charged express fee; the unit price is subtracted afterwards. For example, 3 ×
                // 1000 + 500 gives 3500, the decrement gives 2500, and refreshPrice stores 2. An
                // invalid result puts quantity back to 1.
                orderInfo.setBuyAmount(quantity);
                resetCoupon();
                quantity--;
                if (isQuantityValid(quantity)) {
                    totalPrice = totalPrice - orderInfo.getCurrentGoodsModel().getSalePrice();
                    refreshPrice(true);
                } else {
                    quantity = 1;
                }
                break;
            case R.id.iv_add:
                // As with minus, resetCoupon restores the total from the old amount before one
                // unit price is added; with stock 3 and quantity 3, 4 fails with the exceed toast,
                // quantity goes back to 3 and the reset total stays.
                orderInfo.setBuyAmount(quantity);
                resetCoupon();
                quantity++;
                if (isQuantityValid(quantity)) {
                    totalPrice = totalPrice + orderInfo.getCurrentGoodsModel().getSalePrice();
                    refreshPrice(true);
                } else {
                    quantity--;
                }
                break;
            case R.id.equity_detail_copu_relative:
                Intent couponChooseIntent = new Intent();
                couponChooseIntent.setClass(EquityOrderConfrimActivity.this, SalesTabActivity.class);
                couponChooseIntent.putExtra("isQbaoCouponUseable", true);
                couponChooseIntent.putExtra("goods", orderInfo);
                // The coupon screen gets the item subtotal divided by 100 as a float, without the
                // express fee, e.g. 2 × 1500 gives 30.0, along with type 6 and the coupon-usable
                // flag.
                couponChooseIntent.putExtra("totalPrice", (orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice()) * 1.0f / 100);
                couponChooseIntent.putExtra("type", 6);
                startActivityForResult(couponChooseIntent, REQUEST_CODE_COUPON_MANAGE);
                break;
            case R.id.iv_selector://选中宝券抵扣价格变化
                // A second tap on a selected coupon clears it; otherwise it opens the same coupon
                // screen as the coupon row.
                if (couponSelected) {
                    resetCoupon();
                } else {
                    // 启动宝券抵扣选券页面
                    Intent qbaoCouponIntent = new Intent();
                    qbaoCouponIntent.setClass(EquityOrderConfrimActivity.this, SalesTabActivity.class);
                    qbaoCouponIntent.putExtra("isQbaoCouponUseable", true);
                    qbaoCouponIntent.putExtra("goods", orderInfo);
                    qbaoCouponIntent.putExtra("totalPrice", (orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice()) * 1.0f / 100);
                    qbaoCouponIntent.putExtra("type", 6);
                    startActivityForResult(qbaoCouponIntent, REQUEST_CODE_COUPON_MANAGE);
                }
                break;
            case R.id.equity_detail_confrim://点击确定下单操作
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the 宝券 deduction and restores the undiscounted total: buy amount times sale price,
     * plus the express fee when expressWay is 2.
     */
    public void resetCoupon() {
        // 清除宝券抵扣数据
        couponSelected = false;
        baoQDeduction = 0;
        couponText.setText("");
        couponSelector.setImageResource(R.drawable.receipt_normal);
        totalPrice = orderInfo.getBuyAmount() * orderInfo.getCurrentGoodsModel().getSalePrice() + (orderInfo.getGoodsDetailInfo().getExpressWay() == 2 ? orderInfo.getGoodsDetailInfo().getExpressFee() : 0);
        totalText.setText("合计：¥" + CommonUtils.formatPrice(totalPrice, true, false));
    }

    @Override
    public void onLoginSuccess(boolean isManualLogin) {
        // Both login outcomes close any waiting dialog after the base class has handled them.
        super.onLoginSuccess(isManualLogin);
        hideWaitingDialog();
    }

    @Override
    public void onLoginFail(boolean isManualLogin) {
        super.onLoginFail(isManualLogin);
        hideWaitingDialog();
    }
}
