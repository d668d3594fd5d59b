/*
 * Shows a cinema's name, address, phone number and service list from a CinemaDetailInfo passed in
 * the launching Intent, and hides any row whose data is missing. initView binds the views, then
 * initData fills them, then setListener wires the address and phone rows to onClick. initData must
 * come after the findViewById calls because it writes into those views and the title bar. Tapping
 * the phone row dials through ViewInitHelper. Tapping the address row opens the map only when both
 * coordinates are present. Other screens open this one through startActivity, which stores the
 * info under STR_CINEMA_DETAIL.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.CinemaDetailInfo;
import com.elnovia.ticket.model.cinema.CinemaService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.map.QianbaoMapActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CinemaServiceLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

public class CinemaServiceActivity extends BaseActivity implements OnClickListener {
    /**
     * Intent extra key written by startActivity and read back in initData, so both sides must use
     * this same constant.
     */
    public static final String STR_CINEMA_DETAIL = "cinema_detail";
    private RelativeLayout rl_addr;
    private RelativeLayout rl_phone;
    private TextView tv_cinema_addr;
    private TextView tv_cinema_phone;
    private ImageView line1;
    private ImageView line2;
    private RelativeLayout rl_cinema_service;
    private CinemaServiceLayout cinema_service_list;
    /**
     * Set once in initData from the Intent and read again by onClick for the phone number,
     * coordinates, name and address.
     */
    private CinemaDetailInfo cinemaDetailInfo;

    @Override
    public int getLayoutId() {
        return R.layout.cinema_service_activity;
    }

    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1035);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        // Placeholder title; initData replaces it with the cinema name once the detail has been
        // read.
        titleBarLayout.setDefaultMiddResources(R.string.str_cinema_service);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        rl_addr = (RelativeLayout) findViewById(R.id.rl_addr);
        tv_cinema_addr = (TextView) findViewById(R.id.tv_cinema_addr);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_cinema_service = (RelativeLayout) findViewById(R.id.rl_cinema_service);
        tv_cinema_phone = (TextView) findViewById(R.id.tv_cinema_phone);
        cinema_service_list = (CinemaServiceLayout) findViewById(R.id.cinema_service_list);
        line1 = (ImageView) findViewById(R.id.line1);
        line2 = (ImageView) findViewById(R.id.line2);
        initData();
        setListener();
    }

    private void initData() {
        // The cast only holds if the extra was put by startActivity with a CinemaDetailInfo under
        // the same key.
        cinemaDetailInfo = (CinemaDetailInfo) getIntent().getSerializableExtra(STR_CINEMA_DETAIL);
        List<CinemaService> services = cinemaDetailInfo.getCinemaServices();
        // The service section appears only when the list has at least one entry; a null or empty
        // list collapses the whole rl_cinema_service block. The wifi flag and model list are set
        // before refresh so the layout redraws with both.
        if (services != null && (!services.isEmpty())) {
            cinema_service_list.setIsQbWifi(cinemaDetailInfo.getIsQbWifi());
            cinema_service_list.setModelList(services);
            cinema_service_list.refresh();
        } else {
            rl_cinema_service.setVisibility(View.GONE);
        }
        titleBarLayout.setDefaultMiddResources(cinemaDetailInfo.getCinemaName());
        // TextUtils.isEmpty is true for both null and "", so either case hides the address row
        // together with its divider line1; the phone row below pairs with line2 in the same way.
        if (TextUtils.isEmpty(cinemaDetailInfo.getAddress())) {
            rl_addr.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            rl_addr.setVisibility(View.VISIBLE);
            tv_cinema_addr.setText(cinemaDetailInfo.getAddress());
        }
        if (TextUtils.isEmpty(cinemaDetailInfo.getPhoneNumber())) {
            rl_phone.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            rl_phone.setVisibility(View.VISIBLE);
            tv_cinema_phone.setText(cinemaDetailInfo.getPhoneNumber());
        }
    }

    private void setListener() {
        rl_addr.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
    }

    /**
     * This screen sends no requests, so there is no response to handle.
     */
    @Override
    public void handleResponse(Message msg) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                // The phone row is visible only when the number is non-empty, so this dial call is
                // reached only with a number.
                ViewInitHelper.callPhone(this, cinemaDetailInfo.getPhoneNumber());
                break;
            case R.id.rl_addr:
                // Both coordinates are needed. If either is null or "", a toast is shown instead;
                // otherwise the stored strings are parsed with Double.valueOf before the map
                // screen starts.
                if (TextUtils.isEmpty(cinemaDetailInfo.getLat())
                        || TextUtils.isEmpty(cinemaDetailInfo.getLng())) {
                    CommonUtils.showToast(R.string.str_invalidate_gps);
                } else {
                    QianbaoMapActivity.startCinemaLocation(this, Double.valueOf(cinemaDetailInfo.getLat()),
                            Double.valueOf(cinemaDetailInfo.getLng()), cinemaDetailInfo.getCinemaName(),
                            cinemaDetailInfo.getAddress(), "123");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static launcher that packs the detail into the Intent so that initData can recover it.
     */
    public static void startActivity(Context context, CinemaDetailInfo cinemaDetailInfo) {
        Intent intent = new Intent();
        intent.setClass(context, CinemaServiceActivity.class);
        intent.putExtra(STR_CINEMA_DETAIL, cinemaDetailInfo);
        context.startActivity(intent);
    }
}
