/*
 * Shows the user's discount and exchange coupons for an order in a pull-to-refresh list, lets the
 * user bind a new coupon code, and returns the chosen coupon's price result to the calling
 * activity. The intent's "type" extra picks the endpoints and parameters for every request: values
 * 2, 3, 4 and 5 have their own branches, and any other value uses the cinema OrderInfo. Each
 * request is tagged with a REQUEST_* code, and handleResponse and handleResponseError switch on
 * that code to update the shared data list, open dialogs or finish the activity. curInfo links a
 * coupon picked through couponDiscount or couponCommon to the later price response, and
 * billDiscount carries a newly bound coupon into the next refresh.
 */
package com.elnovia.ticket.ui.cinema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.DiscountResult;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.eventbus.QbaoCouponEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.adapter.DiscountPayAdapter;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.o2o.coupon.CouponVerifier;
import com.elnovia.ticket.ui.order.ShopPayActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener: pulling down reloads page one and pulling up asks for the next
 * page.
 */
public class DiscountFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Message codes given to the success and error listeners, which handleResponse and
     * handleResponseError switch on. The _LOAD variants mark page-append requests, so their
     * responses reach updateData as loads rather than refreshes.
     */
    private static final int REQUEST_DISCOUNT_LIST = 100;
    private static final int REQUEST_DISCOUNT_CHOOSE = 101;
    private static final int REQUEST_DISCOUNT_BIND = 102;
    private static final int REQUEST_SUPPLEMENT_PRICE = 103;
    private static final int REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST = 104;
    private static final int REQUEST_DISCOUNT_CONCERT_LIST = 105;
    private static final int REQUEST_DISCOUNT_LIST_LOAD = 106;
    private static final int REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST_LOAD = 107;
    /**
     * List request kinds: updateData clears the list and starts again on GET_LIST_REFRESH, and
     * appends on GET_LIST_LOAD.
     */
    private final int GET_LIST_REFRESH = 0X01;
    private final int GET_LIST_LOAD = 0X02;
    private OrderInfo orderInfo;
    /**
     * Coupon id and use count the caller had already applied, read from the intent. updateData
     * restores that count on the matching row only when discountUsable is true.
     */
    private String curDiscountId;
    private int curDiscountNum;
    private boolean discountUsable;
    private PullToRefreshListView mDiscountLv;
    /**
     * Backing list shared with mAdapter through setList. updateData changes it in place, and
     * handleResponse then calls notifyDataSetChanged.
     */
    private List<Discount> data = new ArrayList<Discount>();
    private DiscountPayAdapter mAdapter;
    private int reflushType = GET_LIST_REFRESH;
    /**
     * Page to request on the next pull-up. updateData sets it to 2 after a non-empty refresh and
     * adds one after each non-empty load.
     */
    private int pageIndex = 1;
    private EmptyViewLayout emptyView;
    private EditText mDiscountIdEt;
    /**
     * Order parameters copied from the intent in initView. amount is the int extra turned into
     * text, so it is "0" when the extra is absent.
     */
    private String shopId = "";
    private String amount = "";
    private String vendingId = "";
    private String productId = "";
    private int type;
    // 演唱会id
    private String concertId;
    private TextView mUserTv;
    /**
     * A coupon that was just bound but is not usable, held until the next refresh puts it at the
     * top of the list and clears this field.
     */
    private Discount billDiscount;

    /**
     * Sends the typed code to the bind endpoint for the current order kind, and the reply comes
     * back under REQUEST_DISCOUNT_BIND. Types 3, 4 and 5 share bindingCodeUrl and are told apart
     * by typeCode. Type 2 uses the shop endpoint with shopId. Any other type reads cinema, film
     * and session from orderInfo, so orderInfo must be non-null for it.
     */
    private void requestBinding(String code) {
        if (type == 5) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingCodeUrl, this.getSuccessListener(REQUEST_DISCOUNT_BIND, Discount.class),
                    this.getErrorListener(REQUEST_DISCOUNT_BIND));
            request.addParam("amount", amount);
            request.addParam("billCode", code);
            request.addParam("typeCode", "5");
            this.executeRequest(request);
        } else if (type == 2) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingShopCodeUrl, this.getSuccessListener(REQUEST_DISCOUNT_BIND, Discount.class),
                    this.getErrorListener(REQUEST_DISCOUNT_BIND));
            request.addParam("shopId", shopId);
            request.addParam("amount", amount);
            request.addParam("billCode", code);
            this.executeRequest(request);
        } else if (type == 4) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingCodeUrl, this.getSuccessListener(REQUEST_DISCOUNT_BIND, Discount.class),
                    this.getErrorListener(REQUEST_DISCOUNT_BIND));

            request.addParam("amount", amount);
            request.addParam("billCode", code);
            // travelId is read from the activity intent on each call, not kept in a field.
            request.addParam("travelId", getActivity().getIntent().getStringExtra("travelId"));
            request.addParam("typeCode", "4");
            this.executeRequest(request);
        } else if (type == 3) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingCodeUrl, this.getSuccessListener(REQUEST_DISCOUNT_BIND, Discount.class),
                    this.getErrorListener(REQUEST_DISCOUNT_BIND));
            request.addParam("amount", amount);
            request.addParam("billCode", code);
            request.addParam("showId", concertId);
            request.addParam("typeCode", "3");
            this.executeRequest(request);
        } else {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.bindingCodeUrl, this.getSuccessListener(REQUEST_DISCOUNT_BIND, Discount.class),
                    this.getErrorListener(REQUEST_DISCOUNT_BIND));
            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("filmId", orderInfo.getFilmId());
            request.addParam("sessionId", orderInfo.getSessionId());
            request.addParam("billCode", code);
            this.executeRequest(request);
        }
    }

    /**
     * Asks the server to price the order with one coupon. The result arrives as a DiscountResult
     * under REQUEST_DISCOUNT_CHOOSE, and handleResponse passes it to toPayConfirm, which reads
     * curInfo, so callers set curInfo before calling this. The non-cinema branches fix
     * billUseCount at 1, while the cinema branch sends ticketNum and no use count.
     */
    private void requestDiscountChoose(String billCodeId) {
        if (type == 5) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.calculateBillPriceUrl,
                    this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class), this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));
            request.addParam("billCodeId", billCodeId);
            request.addParam("vendingId", vendingId);
            request.addParam("productId", productId);
            request.addParam("amount", amount);
            request.addParam("billUseCount", "1");
            this.executeRequest(request);
        } else if (type == 2) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.shopOrderBillPriceUrl,
                    this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class), this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));
            request.addParam("billCodeId", billCodeId);
            request.addParam("shopId", shopId);
            request.addParam("amount", amount);
            request.addParam("billUseCount", "1");
            this.executeRequest(request);
        } else if (type == 4 || type == 3) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.calculateBillPriceUrl,
                    this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class), this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));
            request.addParam("billCodeId", billCodeId);
            request.addParam("showId", concertId);
            request.addParam("travelId", getActivity().getIntent().getStringExtra("travelId"));
            request.addParam("amount", amount);
            request.addParam("billUseCount", "1");
            this.executeRequest(request);
        } else {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.orderBillPriceUrl,
                    this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class), this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));
            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("filmId", orderInfo.getFilmId());
            request.addParam("sessionId", orderInfo.getSessionId());
            request.addParam("billCodeId", billCodeId);
            request.addParam("ticketNum", "" + orderInfo.getBuyNum());
            this.executeRequest(request);
        }
    }

    /**
     * Cinema-only variant that also sends billUseCount. The exchange dialog's confirm button calls
     * it with curInfo's used count; for example, three coupons on a three-ticket order send
     * ticketNum "3" and billUseCount "3".
     */
    private void requestDiscountChoose(String billCodeId, int useCount) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.orderBillPriceUrl, this.getSuccessListener(REQUEST_DISCOUNT_CHOOSE, DiscountResult.class),
                this.getErrorListener(REQUEST_DISCOUNT_CHOOSE));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("billCodeId", billCodeId);
        request.addParam("ticketNum", "" + orderInfo.getBuyNum());
        request.addParam("billUseCount", "" + useCount);
        this.executeRequest(request);
    }

    private void requestDiscountList(int reflushType) {
        // The kind of list request is carried in each request's response code, so that
        // handleResponse passes the matching kind to updateData.
        this.reflushType = reflushType;
        // A refresh uses the plain codes and a load uses the _LOAD codes. Types 3 and 4 use the
        // travel/concert pair, and every other type uses the plain list pair.
        int listWhat = reflushType == GET_LIST_REFRESH ? REQUEST_DISCOUNT_LIST : REQUEST_DISCOUNT_LIST_LOAD;
        int travelWhat = reflushType == GET_LIST_REFRESH ? REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST : REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST_LOAD;
        if (type == 5) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.listUsableBillUrl, this.getSuccessListener(listWhat, DiscountInfo.class),
                    this.getErrorListener(listWhat));
            request.addParam("vendingId", vendingId);
            request.addParam("productId", productId);
            request.addParam("typeCode", "5");
            request.addParam("pageIndex", String.valueOf(1));
            request.addParam("amount", amount);
            request.addParam("pageNum", String.valueOf(10));
            // A refresh always asks for page 1, and a load asks for pageIndex, which updateData
            // keeps pointing at the next page not yet received.
            if (reflushType == GET_LIST_REFRESH) {
                request.addParam("pageIndex", String.valueOf(1));
            } else {
                request.addParam("pageIndex", String.valueOf(pageIndex));
            }
            this.executeRequest(request);

        } else if (type == 2) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.shopUsableBillListUrl, this.getSuccessListener(listWhat, DiscountInfo.class),
                    this.getErrorListener(listWhat));
            request.addParam("shopId", shopId);
            request.addParam("amount", amount);
            request.addParam("pageNum", String.valueOf(10));
            if (reflushType == GET_LIST_REFRESH) {
                request.addParam("pageIndex", String.valueOf(1));
            } else {
                request.addParam("pageIndex", String.valueOf(pageIndex));
            }
            this.executeRequest(request);

        } else if (type == 4) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.listUsableBillUrl,
                    this.getSuccessListener(travelWhat, DiscountInfo.class), this
                            .getErrorListener(travelWhat));
            request.addParam("travelId", getActivity().getIntent().getStringExtra("travelId"));
            request.addParam("typeCode", String.valueOf(4));
            request.addParam("pageNum", String.valueOf(10));
            request.addParam("amount", amount);
            if (reflushType == GET_LIST_REFRESH) {
                request.addParam("pageIndex", String.valueOf(1));
            } else {
                request.addParam("pageIndex", String.valueOf(pageIndex));
            }

            this.executeRequest(request);
        } else if (type == 3) {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.listUsableBillUrl,
                    this.getSuccessListener(travelWhat, DiscountInfo.class),
                    this.getErrorListener(travelWhat));
            request.addParam("showId", concertId);
            request.addParam("amount", amount);
            request.addParam("typeCode", String.valueOf(3));
            request.addParam("pageNum", String.valueOf(10));
            if (reflushType == GET_LIST_REFRESH) {
                request.addParam("pageIndex", String.valueOf(1));
            } else {
                request.addParam("pageIndex", String.valueOf(pageIndex));
            }

            this.executeRequest(request);
        } else {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.usableBillListUrl, this.getSuccessListener(listWhat, DiscountInfo.class),
                    this.getErrorListener(listWhat));
            request.addParam("cinemaId", orderInfo.getCinemaId());
            request.addParam("filmId", orderInfo.getFilmId());
            request.addParam("sessionId", orderInfo.getSessionId());
            request.addParam("ticketNum", "" + orderInfo.getBuyNum());
            // The cinema list asks for up to 999 items per page, while the other kinds page by 10.
            request.addParam("pageNum", "999");
            if (reflushType == GET_LIST_REFRESH) {
                request.addParam("pageIndex", String.valueOf(1));
            } else {
                request.addParam("pageIndex", String.valueOf(pageIndex));
            }
            this.executeRequest(request);
        }

    }

    // 获取补差价
    public void couponCommon(Discount info) {
        // Stores the coupon in curInfo for the dialog and the later price result. It then asks for
        // the extra price of using info's used count on the cinema order; the reply arrives under
        // REQUEST_SUPPLEMENT_PRICE and opens the exchange dialog.
        this.curInfo = info;
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.orderSupplementPriceUrl,
                this.getSuccessListener(REQUEST_SUPPLEMENT_PRICE), this.getErrorListener(REQUEST_SUPPLEMENT_PRICE));
        request.addParam("cinemaId", orderInfo.getCinemaId());
        request.addParam("filmId", orderInfo.getFilmId());
        request.addParam("sessionId", orderInfo.getSessionId());
        request.addParam("billCodeId", info.getBillCodeId());
        request.addParam("ticketNum", "" + orderInfo.getBuyNum());
        request.addParam("billUseCount", "" + info.getUsedNum());
        this.executeRequest(request);
    }

    // 通兑券兑换
    public void couponDiscount(Discount info) {
        // An unusable coupon (isUsable 0) only shows its reason and sends nothing. A usable one
        // goes straight to the one-coupon price request.
        if (info.getIsUsable() == 0) {
            CommonUtils.showToast(info.getIsNotUsableDesc());
        } else {
            this.curInfo = info;
            showWaiting();
            requestDiscountChoose(info.getBillCodeId());
        }
    }

    /**
     * Coupon being applied. couponCommon and couponDiscount set it, and the exchange dialog and
     * toPayConfirm read it, so it has to be set before any choose request is sent.
     */
    private Discount curInfo;

    // 显示兑换电影票对话框
    private void showChangeDiscountDialog(long supplementPrice, int ticketNum, int cashTicketNum, int servicePrice, int discountServicePrice,
            int cardDisServicePric) {
        // Builds the exchange summary from parallel arrays of text pieces, colors and sizes, one
        // entry per piece, which ViewInitHelper turns into a styled TextView. The four branches
        // below pick the wording by whether supplementPrice and ticketNum are zero. Cancel puts
        // the earlier selection back in the adapter, and confirm sends the cinema price request
        // with curInfo's used count.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle("通兑券兑换");
        TextView textView = new TextView(getActivity());

        String discount = "";
        // Service amounts are divided by 100 with integer division, so 250 shows as 2 and anything
        // below 100 shows as 0. The whole phrase is left out when the amount is 0.
        if (discountServicePrice != 0) {
            discount = "，票券已抵" + discountServicePrice / 100 + "元";
        }
        String cardDisDiscount = "";
        if (cardDisServicePric != 0) {
            cardDisDiscount = "，权益卡已抵" + cardDisServicePric / 100 + "元。";
        }
        String suppDisc = "";
        if (supplementPrice != 0) {
            suppDisc = "，钱宝价\u00a5" + orderInfo.getOriginalPrice() * cashTicketNum;
        }
        String[] str = null;
        String[] color = null;
        String[] size = null;
        String orangeColor = String.valueOf(Color.parseColor("#ff9600"));
        String grayColor = String.valueOf(Color.parseColor("#525252"));

        // No extra cost and no extra tickets: five pieces, giving the coupons used and then the
        // service fee to pay.
        if (supplementPrice == 0 && ticketNum == 0) {
            color = new String[] { grayColor, grayColor, orangeColor, orangeColor, grayColor, };
            str = new String[] { "您本次使用了" + curInfo.getUsedNum() + "张兑换券，兑换了" + cashTicketNum + "张" + orderInfo.getFilmName() + "("
                    + orderInfo.getFilmTypeName() + "电影票)" + suppDisc + "；", "\n另需支付", "￥", "" + servicePrice / 100,
                    "服务费 (" + orderInfo.getDisaplyPoundage() + "元／张" + discount + cardDisDiscount + ")。", };
            size = new String[] { "18", "18", "16", "22", "18", };

        } else if (supplementPrice != 0 && ticketNum == 0) {
            color = new String[] { grayColor, orangeColor, orangeColor, grayColor, orangeColor, orangeColor, grayColor, };
            str = new String[] { "您本次使用了" + curInfo.getUsedNum() + "张兑换券，兑换了" + cashTicketNum + "张" + orderInfo.getFilmName() + "("
                    + orderInfo.getFilmTypeName() + "电影票)" + suppDisc + "，需再补差", "￥", "" + supplementPrice / 100, ";\n另需支付", "￥",
                    "" + servicePrice / 100, "服务费 (" + orderInfo.getDisaplyPoundage() + "元／张" + discount + cardDisDiscount + ")。", };
            size = new String[] { "18", "16", "22", "18", "16", "22", "18", };
        } else if (ticketNum != 0 && supplementPrice == 0) {
            color = new String[] { grayColor, orangeColor, orangeColor, grayColor, orangeColor, orangeColor, grayColor, };
            str = new String[] { "您本次使用了" + curInfo.getUsedNum() + "张兑换券，兑换了" + cashTicketNum + "张" + orderInfo.getFilmName() + "("
                    + orderInfo.getFilmTypeName() + "电影票)" + suppDisc + "；\n您还需再以钱宝价", "￥", "" + orderInfo.getOriginalPrice() * ticketNum,
                    "购买" + ticketNum + "张电影票；\n另需支付", "￥", "" + servicePrice / 100, "服务费 (" + orderInfo.getDisaplyPoundage() + "元／张"
                            + discount + cardDisDiscount + ")。", };
            size = new String[] { "18", "16", "22", "18", "16", "22", "18", };
        } else {
            color = new String[] { grayColor, orangeColor, orangeColor, grayColor, orangeColor, orangeColor, grayColor, orangeColor, orangeColor,
                    grayColor, };
            str = new String[] { "您本次使用了" + curInfo.getUsedNum() + "张兑换券，兑换了" + cashTicketNum + "张" + orderInfo.getFilmName() + "("
                    + orderInfo.getFilmTypeName() + "电影票)" + suppDisc + "，需再补差", "￥", "" + supplementPrice / 100, "；\n您还需再以钱宝价", "￥",
                    "" + orderInfo.getOriginalPrice() * ticketNum, "购买" + ticketNum + "张电影票；\n另需支付", "￥",
                    "" + servicePrice / 100, "服务费 (" + orderInfo.getDisaplyPoundage() + "元／张" + discount + cardDisDiscount + ")。", };
            size = new String[] { "18", "16", "22", "18", "16", "22", "18", "16", "22", "18", };
        }

        ViewInitHelper.initTextViewWithSpannableString(textView, str, color, size);
        dialog.addContentView(textView);
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Puts the adapter's selection back on the coupon id the caller passed in through
                // the intent.
                mAdapter.setSelectedId(curDiscountId); // 设置选中
            }
        });
        dialog.setConfirmButtonWithColor("兑换", Color.parseColor("#ff9600"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                requestDiscountChoose(curInfo.getBillCodeId(), curInfo.getUsedNum());
            }
        });
    }

    /**
     * Hands the price result back rather than opening a screen. The intent gets a target class,
     * the coupon's name, id and used count, and the prices, then becomes the activity's RESULT_OK
     * result before the activity finishes. Type 1 coupons use their bill name; other coupons are
     * named by their count, for example "使用2张通兑券" for two exchange coupons.
     */
    private void toPayConfirm(DiscountResult info) {
        Intent intent = new Intent();
        if (type == 2 || type == 5) {
            intent.setClass(getActivity(), ShopPayActivity.class);
        } else {
            intent.setClass(getActivity(), PayConfirmActivity.class);
        }
        intent.putExtra("discountName", curInfo.getType() == 1 ? curInfo.getBillName() : "使用" + curInfo.getUsedNum() + "张通兑券");
        intent.putExtra("discountTotalPrice", info.getDiscountTotalPrice());
        intent.putExtra("discountId", curInfo.getBillCodeId());
        intent.putExtra("discountNum", curInfo.getUsedNum());
        intent.putExtra("payTotalPrice", info.getPayTotalPrice());
        intent.putExtra("pushType", 1);
        intent.putExtra("discountService", info.getDiscountService());
        intent.putExtra("discountServicePrice", info.getDiscountServicePrice());
        intent.putExtra("cardDisServicePrice", info.getCardDisServicePrice());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Merges one page into data. A refresh clears the list first and, when billDiscount holds a
     * coupon, puts it at the top and drops the reference. An empty refresh shows the no-data
     * state. An empty load only shows a toast and leaves pageIndex unchanged, so the next pull
     * asks for the same page again.
     */
    private <T> void updateData(int reflushType, ArrayList<Discount> listData) {
        if (listData == null || listData.size() == 0) { // 无数据
            if (reflushType == GET_LIST_REFRESH) { // 下拉刷新要清除数据
                data.clear();
                if (billDiscount != null) {
                    data.add(billDiscount);
                    billDiscount = null;
                }
                emptyView.setState(2);
            }
            if (reflushType == GET_LIST_LOAD) {
                ToastUtil.showToast(R.string.no_more_items);
            }
        } else {
            if (reflushType == GET_LIST_REFRESH) {
                // Page 1 has arrived, so the next load asks for page 2.
                pageIndex = 2;
                data.clear();
                if (billDiscount != null) {
                    data.add(billDiscount);
                    billDiscount = null;
                }
            } else {
                pageIndex++;
            }
            data.addAll(listData);

            // Each usable row gets a use count. The row whose id matches curDiscountId takes
            // curDiscountNum only when discountUsable is true, and otherwise keeps its count;
            // every other usable row is reset to 1. For example, with curDiscountId "A" and
            // curDiscountNum 3, row A shows 3 and row B shows 1. Unusable rows are left as they
            // are.
            for (Discount discount : data) {
                if (discount.getIsUsable() == 1) {
                    if (discount.getBillCodeId().equals(curDiscountId)) {
                        if (discountUsable) {
                            discount.setUsedNum(curDiscountNum);// 设置选中
                        }
                    } else {
                        discount.setUsedNum(1);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discount;
    }

    @Override
    public void handleResponse(Message msg) {
        // Every response first closes the waiting dialog and ends the list's refresh animation,
        // whatever its code.
        hideWaitingDialog();
        mDiscountLv.onRefreshComplete();
        int what = msg.what;
        ResultObject response = (ResultObject) msg.obj;

        switch (what) {
            case REQUEST_DISCOUNT_CHOOSE:// 提交兑换电影票,选择优惠券
                // toPayConfirm reads curInfo, which the method that sent this request has set.
                DiscountResult discountInfo = (DiscountResult) response.getData();
                toPayConfirm(discountInfo);
                break;
            case REQUEST_DISCOUNT_LIST: // 兑换券列表
            case REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST:
            case REQUEST_DISCOUNT_LIST_LOAD:
            case REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST_LOAD:
                DiscountInfo vipDiscountInfo = (DiscountInfo) response.getData();
                if (vipDiscountInfo != null) {
                    // The response code, not the reflushType field, decides between refresh and
                    // load. Each reply is therefore handled as the kind of request that produced
                    // it, even if another list request was sent in the meantime.
                    updateData(what == REQUEST_DISCOUNT_LIST || what == REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST ? GET_LIST_REFRESH : GET_LIST_LOAD,
                            vipDiscountInfo.getListData());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_DISCOUNT_BIND:// 绑定兑换券
                Discount disCount = (Discount) response.getData();
                if (disCount != null) {
                    // Exchange types 1 and 2 need a further step. The verifier dialog gets the
                    // typed code and the coupon, and the method returns with the input kept and no
                    // refresh.
                    if (disCount.getExchangeExtraType() == 1 || disCount.getExchangeExtraType() == 2) {
                        CouponVerifier.create(getActivity()).showExchangeDialog(mDiscountIdEt.getText().toString().trim(), disCount);
                        return;
                    }
                }
                mDiscountIdEt.setText("");
                CommonUtils.showToast("兑换成功");
                if (disCount != null) {
                    if (disCount.getIsUsable() == 0) {
                        // An unusable bound coupon is kept so that the refresh below puts it at
                        // the top of the list.
                        billDiscount = disCount;
                    }
                }

                // setRefreshing starts the pull-down path, which reloads page one and shows the
                // new coupon.
                mDiscountLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mDiscountLv.setRefreshing();
                break;
            case REQUEST_SUPPLEMENT_PRICE:// 获取补差价
                try {
                    // The data is read as JSON text. A missing or non-numeric field throws
                    // JSONException and shows a parse-error toast instead of the dialog.
                    JSONObject mJson = new JSONObject(response.getData().toString());
                    showChangeDiscountDialog(mJson.getLong("supplementPrice"), mJson.getInt("ticketNum"), mJson.getInt("cashTicketNum"),
                            mJson.getInt("servicePrice"), mJson.getInt("discountServicePrice"), mJson.getInt("cardDisServicePrice"));
                } catch (JSONException e) {
                    CommonUtils.showToast("数据解析错误");
                }

                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // A list failure switches the empty view to state 1, whose button starts a new refresh. A
        // failed price request finishes the activity without setting a result here. Every code is
        // then also passed to the base handler.
        hideWaitingDialog();
        mDiscountLv.onRefreshComplete();
        switch (msg.what) {
            case REQUEST_DISCOUNT_LIST:
            case REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST:
            case REQUEST_DISCOUNT_LIST_LOAD:
            case REQUEST_DISCOUNT_TRAVEL_CONCERT_LIST_LOAD:
                emptyView.setState(1);
                break;
            case REQUEST_DISCOUNT_CHOOSE:// 提交兑换电影票
                getActivity().finish();
                break;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        // type defaults to 0, which takes the cinema branches everywhere and so needs the
        // orderInfo extra.
        type = getActivity().getIntent().getIntExtra("type", 0);
        // Registered here and unregistered in onDestroy. While registered, a QbaoCouponEvent
        // reloads the list.
        EventBus.getDefault().register(this);
        mDiscountLv = (PullToRefreshListView) view.findViewById(R.id.sales_list);
        mDiscountLv.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(mDiscountLv);

        emptyView = new EmptyViewLayout(mContext);
        View emptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.empty_order_list, null);
        ((TextView) emptyLayout.findViewById(R.id.message)).setText(R.string.no_data);
        ((TextView) emptyLayout.findViewById(R.id.find_movie)).setVisibility(View.GONE);
        emptyView.setNoDataView(emptyLayout);
        // State 0 at start. Later code sets state 1 on errors and login callbacks, and state 2 on
        // an empty refresh.
        emptyView.setState(0);
        mDiscountLv.setEmptyView(emptyView);
        mDiscountIdEt = (EditText) view.findViewById(R.id.discount_id);

        // 隐藏键盘
        mDiscountIdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    @SuppressWarnings("static-access")
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        mUserTv = (TextView) view.findViewById(R.id.use);
        mUserTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1065);
                // Empty input only shows a toast. Otherwise the code is bound only when
                // ViewInitHelper.showQbaoDialog returns false.
                if (TextUtils.isEmpty(mDiscountIdEt.getText().toString())) {
                    CommonUtils.showToast("请输入兑奖码!");
                } else if (!ViewInitHelper.showQbaoDialog(getActivity())) {
                    requestBinding(mDiscountIdEt.getText().toString());
                }
            }
        });

        Intent intent = getActivity().getIntent();
        orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        curDiscountId = intent.getStringExtra("discountId");
        // Null becomes an empty string, so the adapter and updateData always receive a non-null
        // id.
        if (curDiscountId == null) {
            curDiscountId = "";
        }
        curDiscountNum = intent.getIntExtra("discountNum", 0);
        discountUsable = intent.getBooleanExtra("discountUsable", false);
        shopId = intent.getStringExtra("shopId");
        vendingId = intent.getStringExtra("vendingId");
        productId = intent.getStringExtra("productId");
        // The int extra becomes text; for example, 1500 is sent as "1500".
        amount = "" + intent.getIntExtra("amount", 0);
        concertId = intent.getStringExtra("concertId");
        // The adapter gets this fragment, the preselected id and the usable flag, and it shares
        // data as its list.
        mAdapter = new DiscountPayAdapter(this, curDiscountId, discountUsable);
        mAdapter.setList(data);
        mDiscountLv.setAdapter(mAdapter);
        mDiscountLv.setOnRefreshListener(this);
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int state) {
                mDiscountLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mDiscountLv.setRefreshing();
            }
        });
        // The first load starts half a second after setup, by starting a pull-down refresh.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mDiscountLv != null) {
                    mDiscountLv.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mDiscountLv.setRefreshing();
                }
            }
        }, 500l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // EventBus通知更新列表
    public void onEventMainThread(QbaoCouponEvent couponEvent) {
        // EventBus calls this on the main thread. It requests page one directly without showing
        // the pull indicator, and the reply still goes through handleResponse.
        requestDiscountList(GET_LIST_REFRESH);
    }

    @Override
    public void onLoginFail(boolean manual) {
        // Both login callbacks close any wait and show state 1 instead of loading, so the list
        // stays as it is until the user retries.
        hideWaitingDialog();
        mDiscountLv.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onLoginSuccess(boolean manual) {
        hideWaitingDialog();
        mDiscountLv.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 刷新
        requestDiscountList(GET_LIST_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载更多
        requestDiscountList(GET_LIST_LOAD);
    }

}
