/*
 * Order-centre menu: each row opens the order list for one kind of order, but only when
 * isNeedLogin returns false. The seat, common and group rows open MineCommonOrderActivity with
 * orderType 1, 3 and 2. The concert, goods, travel, O2O and ubox rows use ConcertTabActivity's
 * static starters instead. Six of the eight rows log a statistics event first.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

/***
 * 订单管理界面
 */

public class OrderManagerActivity extends BaseActivity implements
        View.OnClickListener
{
    /**
     * One field per menu row. initView fills each from the layout and makes this activity its
     * click listener.
     */
    RelativeLayout seatLayout;
    RelativeLayout commonLayout;
    RelativeLayout groupLayout;
    RelativeLayout concertLayout;
    RelativeLayout travelLayout;
    RelativeLayout goodsLayout;
    RelativeLayout otoLayout;
    RelativeLayout uboxLayout;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_order_manager;
    }

    @Override
    public void initView(View mainView)
    {
        // The title bar gets the order-centre title and a back arrow image on the left.
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.mine_order);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        seatLayout = (RelativeLayout) findViewById(R.id.mine_seat_layout);
        seatLayout.setOnClickListener(this);
        commonLayout = (RelativeLayout) findViewById(R.id.mine_common_layout);
        commonLayout.setOnClickListener(this);
        groupLayout = (RelativeLayout) findViewById(R.id.mine_group_layout);
        groupLayout.setOnClickListener(this);

        concertLayout = (RelativeLayout) findViewById(R.id.mine_concert_layout);
        concertLayout.setOnClickListener(this);

        travelLayout = (RelativeLayout) findViewById(R.id.mine_travel_layout);
        travelLayout.setOnClickListener(this);

        otoLayout = (RelativeLayout) findViewById(R.id.mine_oto_layout);
        otoLayout.setOnClickListener(this);

        uboxLayout = (RelativeLayout) findViewById(R.id.mine_ubox_layout);
        uboxLayout.setOnClickListener(this);

        goodsLayout = (RelativeLayout) findViewById(R.id.mine_goods_layout);
        goodsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each statistics event fires before the login check, so it is recorded even when
        // isNeedLogin stops the navigation. The goods and ubox rows record no event.
        switch (v.getId())
        {
        case R.id.mine_seat_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1075);
            if (!isNeedLogin())
            {
                Intent intent = new Intent(this, MineCommonOrderActivity.class);
                // 1 is the seat order type. The same codes (1 seat, 2 group, 3 common) choose the
                // adapter in OrderEditorActivity.
                intent.putExtra("orderType", 1);
                startActivity(intent);
            }
            break;
        case R.id.mine_concert_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1078);
            if (!isNeedLogin())
            {
                // Concert orders are shown through ConcertTabActivity rather than
                // MineCommonOrderActivity.
                ConcertTabActivity.startConcertOrders(this);
            }
            break;
        /*** 商品兑换--我的订单 */
        case R.id.mine_goods_layout:
            if (!isNeedLogin())
            {
                ConcertTabActivity.startMallOrders(this);
            }

            break;
        /*** 旅游订单 */
        case R.id.mine_travel_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1284);
            if (!isNeedLogin())
            {
                ConcertTabActivity.startTravelOrders(this);
            }
            break;
        /*** O2O订单 */
        case R.id.mine_oto_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1347);
            if (!isNeedLogin())
            {
                ConcertTabActivity.startOtoOrders(this);
            }
            break;
        case R.id.mine_ubox_layout:
            if (!isNeedLogin())
            {
                ConcertTabActivity.startUboxOrders(this);
            }
            break;

        case R.id.mine_common_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1077);
            if (!isNeedLogin())
            {
                Intent intent = new Intent(this, MineCommonOrderActivity.class);
                // Common orders use type 3, so they share CommonOrderModel rows with group orders
                // in the editor.
                intent.putExtra("orderType", 3);
                startActivity(intent);
            }
            break;
        case R.id.mine_group_layout:
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1076);
            if (!isNeedLogin())
            {
                Intent intent = new Intent(this, MineCommonOrderActivity.class);
                // Group orders use type 2; only the extra value separates them from the common and
                // seat rows.
                intent.putExtra("orderType", 2);
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }

}
