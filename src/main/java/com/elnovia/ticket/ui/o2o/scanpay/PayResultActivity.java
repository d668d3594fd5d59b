/*
 * Shows the result of a store payment: the store's name and picture, the amount paid and any
 * random discount, then lets the user rate the order. initView reads the order from the
 * "orderInfo" extra, binds the screen views and the inflated coupon view, and requests the store
 * detail. handleResponse switches on the message's what value, which is the request tag. The
 * storeType branch fills in the store, and the commentType branch locks the rating and may fill
 * and show a coupon dialog. The coupon saved in that branch is read again when the coupon card is
 * tapped. Backing out posts an O2oListOrderModel event.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.CouponModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.TicketStatusChangeEvent;
import com.elnovia.ticket.model.o2o.O2oListOrderModel;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.coupon.CouponCenterActivity;
import com.elnovia.ticket.ui.o2o.store.StoreDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.TalkingDataUtils;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

/**
 * 支付结果界面
 *
 */
@NBSInstrumented
public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarLayout titleBar;
    private TextView titleTv;
    private TextView payMoneyTv;
    private NetworkImageView payResultImage;
    private TextView randomMinsTv;
    private TextView seeDetailTv;
    private RatingBar ratingBar;
    private Button commentBtn;
    private NormalOrderInfo orderInfo;
    private RelativeLayout payResultLayout;
    private RelativeLayout scoreCouponLayout;
    /**
     * Inflated once in initView and reused as the dialog's content view; all coupon widgets below
     * are found inside it.
     */
    private View scoreCouponView;

    private LinearLayout couponLinear;
    private NetworkRecyclingImageView couponPic;
    private ImageView closeImg,couponTypeImg,newUserImg;
    private LinearLayout bgLayout;
    private TextView nameTv,okTv,couponFlagTv,desTv,addressTv,timeTv,distanceTv;
    private ScoreCouponDialog scoreCouponDialog;
    private RelativeLayout couponLeftLayout;
    /**
     * Stays null until a rating response carries a coupon; the item_scroe_linear click reads it.
     */
    CouponModel coupon;
    /**
     * Request tags that come back as Message.what, so handleResponse can tell the rating reply
     * from the store reply.
     */
    private final int commentType =1;
    private final int storeType =3;


    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    /**
     * Taken from the order in initView, then used both for the store-detail request and for
     * opening the store page.
     */
    private String shopId = "";
    /**
     * Static entry point; the "orderInfo" key must match the one initView reads.
     */
    public static void launch(Context context, NormalOrderInfo orderInfo){
        Intent i = new Intent(context,PayResultActivity.class);
        i.putExtra("orderInfo",orderInfo);
        context.startActivity(i);
    }


    @Override
    public void initView(View v) {
        TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1342);
        orderInfo = (NormalOrderInfo) getIntent().getSerializableExtra("orderInfo");
        // orderInfo must be present before this line, since shopId is read from it right away.
        shopId = orderInfo.getShopId();
        titleBar = $(R.id.title_bar);
        commentBtn = $(R.id.pay_result_comment);
        titleTv = $(R.id.pay_result_title);
        payMoneyTv = $(R.id.pay_result_money);
        payResultImage = $(R.id.pay_result_image);
        randomMinsTv = $(R.id.pay_result_israndomis);

        // Inflated with no parent so the view can later be handed to scoreCouponDialog as its
        // content.
        scoreCouponView = LayoutInflater.from(this).inflate(R.layout.item_scroe_coupon,null);
        scoreCouponDialog = new ScoreCouponDialog(this);

        couponLinear = $(scoreCouponView, R.id.item_scroe_linear);
        couponPic = $(scoreCouponView,R.id.pic);
        closeImg = $(scoreCouponView, R.id.item_scroe_close);
        couponTypeImg = $(scoreCouponView, R.id.coupon_type);
        bgLayout = $(scoreCouponView,R.id.bg_layout);
        nameTv = $(scoreCouponView,R.id.name);
        newUserImg = $(scoreCouponView,R.id.new_user_img);
        okTv = $(scoreCouponView,R.id.ok);
        couponFlagTv = $(scoreCouponView,R.id.coupon_flag);
        desTv = $(scoreCouponView, R.id.des);
        addressTv = $(scoreCouponView,R.id.address);
        timeTv = $(scoreCouponView,R.id.time);
        distanceTv = $(scoreCouponView,R.id.distance);
        couponLeftLayout = $(scoreCouponView,R.id.coupon_left_layout);

        payResultLayout = $(R.id.pay_result_relative);
        scoreCouponLayout = $(scoreCouponView,R.id.item_scroe_relative);





        ratingBar = $(R.id.pay_result_ratingBar);

        titleBar.setTitle("",TitleBarLayout.TitleBarSide.LEFT);
        titleBar.setTitle("支付");
        titleBar.setImage(R.drawable.share, TitleBarLayout.TitleBarSide.RIGHT);
        titleBar.showSide(TitleBarLayout.TitleBarSide.RIGHT);
        titleBar.setListener(new PayResultTitleListener(PayResultActivity.this));


        seeDetailTv = $(R.id.pay_result_see_detail);

        String price = "- ￥"+(CommonUtils.formatPrice((long)(int)orderInfo.getPayPrice()));
        // The amount shown is the pay price minus the activity amount, narrowed to int and then
        // widened to long before formatting. For example, 1000 minus 200 formats 800.
        price = "- ￥"+(CommonUtils.formatPrice((long)(int)(orderInfo.getPayPrice() - orderInfo.getActivityAmount())));
        payMoneyTv.setText(price);
        // The random-discount line is made visible only for random-discount orders; otherwise it
        // keeps the visibility it has in the layout.
        if(orderInfo.isRandomMins()){
            randomMinsTv.setVisibility(View.VISIBLE);
            String reduce = CommonUtils.formatPrice((long)(int)orderInfo.getActivityAmount());
            randomMinsTv.setText("随机立减"+ reduce +"元");
        }

        commentBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        seeDetailTv.setOnClickListener(this);
        payResultLayout.setOnClickListener(this);
        couponLinear.setOnClickListener(this);

        // The waiting dialog is closed again by handleResponse on success or by
        // handleResponseError on failure.
        showWaiting();
        // Tagged storeType, so the reply is handled by the storeType branch of handleResponse.
        ApiRequest request = new ApiRequest(
                1,
                ApiUrls.STORE_DETAIL,
                getSuccessListener(storeType, StoreInfo.class),
                getErrorListener(storeType));
        request.addParam("id", shopId);
        executeRequest(request);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the superclass handles back, so subscribers are told to refresh the order
        // list whenever this screen is left this way.
        EventBus.getDefault().post(new O2oListOrderModel());
    }

    @Override
    public void handleResponse(Message m) {
        super.handleResponse(m);

        // Closed first, so every reply branch below leaves no dialog showing.
        hideWaitingDialog();

        // m.obj carries the parsed result; its data is cast according to the tag in m.what.
        ResultObject obj = (ResultObject) m.obj;
        switch (m.what){
            case commentType:
                TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1345);
                CouponModel data = (CouponModel) obj.getData();


                // After any successful rating, the bar and button are locked and greyed so the
                // same order cannot be rated twice from this screen.
                ratingBar.setEnabled(false);
                commentBtn.setEnabled(false);
                commentBtn.setBackgroundColor(Color.parseColor("#c8c8c8"));
                commentBtn.setText("已评分");

                // A reply without a coupon only shows a toast, and the dialog is not shown.
                if(data == null){
                    CommonUtils.showToast("评分成功");
                }else {

                    if(data == null){
                        scoreCouponLayout.setVisibility(View.GONE);
                    } else {
                        nameTv.setText(data.getBillName());
                        couponFlagTv.setText(data.getTypeStr());
                        // All three segments use the white colour passed as a decimal string. The
                        // amount is drawn at size 24, and "元 " and the minimum-spend text at size
                        // 12.
                        String white = String.valueOf(getResources().getColor(R.color.white));
                        ViewInitHelper.initTextViewWithSpannableString(
                                desTv,
                                new String[] {"" + CommonUtils.formatMoney(String.valueOf(data.getBillMoney())), "元 ",  "满"+ CommonUtils.formatMoney(String.valueOf(data.getOrderPriceLimit()))+"元可用"},
                                new String[] { white, white, white },
                                new String[] { "24", "12","12"});

                        addressTv.setText(data.getApplyDesc());
                        // The validity period is shown as start date, a tilde, then end date.
                        timeTv.setText(data.getStartDate() + "~" + data.getEndDate());
                        if(data.getOnlyNewUser()==1){
                            newUserImg.setVisibility(View.VISIBLE);
                        }else {
                            newUserImg.setVisibility(View.GONE);
                        }

                        // Kept so that tapping the coupon card can choose the coupon-centre tab
                        // from its bill type.
                        coupon = data;

                        // The picture view is recycled and reloaded before a new drawable is set
                        // for this coupon.
                        couponPic.recycle();
                        couponPic.reload();
                        //通知票券状态变化
                        EventBus.getDefault().post(new TicketStatusChangeEvent());
                        // Bill types 0 to 5 each set matching left and right backgrounds, flag
                        // colour, type icon and picture. Any other value leaves the styling as it
                        // already was.
                        switch (data.getBillType())
                        {
                            case 0:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_common_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_common_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_62acea));
                                couponTypeImg.setImageResource(R.drawable.icon_common_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_common));
                                break;
                            case 1:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_movie_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_movie_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_66bfca));
                                couponTypeImg.setImageResource(R.drawable.icon_movie_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_movie));
                                break;
                            case 2:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_store_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_store_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_fba15b));
                                couponTypeImg.setImageResource(R.drawable.icon_store_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_store));
                                break;
                            case 3:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_convert_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_convert_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_e497d1));
                                couponTypeImg.setImageResource(R.drawable.icon_convert_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_concert));
                                break;
                            case 4:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_travel_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_travel_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_f8845b));
                                couponTypeImg.setImageResource(R.drawable.icon_travel_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_travel));
                                break;
                            case 5:
                                couponLeftLayout.setBackgroundResource(R.drawable.bg_ubox_coupon_left);
                                okTv.setBackgroundResource(R.drawable.bg_ubox_coupon_right);
                                couponFlagTv.setTextColor(getResources().getColor(R.color.color_ebc963));
                                couponTypeImg.setImageResource(R.drawable.icon_ubox_coupon);
                                couponPic.setImageDrawable(getResources().getDrawable(R.drawable.icon_coupon_ubox));
                                break;
                        }
                    }

                    // The same inflated view is set on each show, so the dialog always shows the
                    // latest coupon's values.
                    scoreCouponDialog.setContentView(scoreCouponView);
                    scoreCouponDialog.show();
                }
                break;
            case storeType:

                StoreInfo storeInfo = (StoreInfo) obj.getData();

                payResultImage.setDefaultImageResId(R.drawable.travel_item_default);
                // The default picture is set before the URL, so it is shown until the store image
                // loads.
                payResultImage.setImageUrl(storeInfo.getFacePicture(), QBaoApplication.getInstance().getImageLoader());

                titleTv.setText(storeInfo.getStoreName());
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Closed before delegating, so a failed store or rating request does not leave the waiting
        // dialog open.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_scroe_close:
                scoreCouponDialog.dismiss();
                break;

            case R.id.pay_result_relative:
                StoreDetailActivity.launch(this, shopId);
                break;

            case R.id.pay_result_comment:
                TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1343);
                // A rating of zero or less is rejected with a toast before any request is sent.
                if(ratingBar.getRating()<=0){
                    CommonUtils.showToast("请选择评分");
                    return;
                }

                showWaiting();
                ApiRequest request = new ApiRequest(
                        1,
                        ApiUrls.COUPON_SCORE,
                        getSuccessListener(commentType, CouponModel.class),
                        getErrorListener(commentType));

                // The score is twice the star rating and is sent as float text. For example, 3.5
                // stars sends "7.0".
                float s = 2*ratingBar.getRating();
                request.addParam("score", s+"");
                request.addParam("orderId",orderInfo.getOrderId());
                executeRequest(request);
                break;
            case R.id.item_scroe_linear:
                TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1346);
                scoreCouponDialog.dismiss();
                // 按券类型选择券中心的页签
                int type = 0;
                // Maps bill type to the coupon-centre tab: 0→5, 1→2, 2→1, 3→3, 4→4. Any other
                // value, such as 5, keeps tab 0.
                switch (coupon.getBillType())
                {
                    case 0:
                        type = 5;
                        break;
                    case 1:
                        type = 2;
                        break;
                    case 2:
                        type = 1;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 4:
                        type = 4;
                        break;
                }
                CouponCenterActivity.launch(this,type);
                // This screen is closed once the coupon centre has been launched.
                finish();
                break;
            case R.id.pay_result_see_detail:
                TalkingDataUtils.trackEvent(R.string.string_talkingdata_0x1344);
                ShopPayDetailActivity.launch(this,orderInfo.getOrderId(),true);
                break;

        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the monitoring agent before calling the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getSimpleName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getSimpleName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
        super.onStop();
    }

}
