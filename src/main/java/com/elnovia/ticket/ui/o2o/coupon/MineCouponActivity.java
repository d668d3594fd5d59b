/*
 * Shows the user's own coupons: the first page is a coupon list and the second is a list fragment,
 * switched by two tab labels placed in the title bar. initView builds the pages and tabs and then
 * asks the server for coupon notes. When the reply arrives, handleResponse keeps the notice text
 * for the title bar's right button and posts any exchange message on the EventBus. Page changes
 * and tab taps stay in sync: a tap moves the pager, and the page listener restyles both labels.
 */
package com.elnovia.ticket.ui.o2o.coupon;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotonMsg;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.CouponExchangeMsg;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.me.BcListFragment;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

public class MineCouponActivity extends BaseActivity{
    private ViewPager viewPager;

    private TabPageIndicator indicator;

    private String notice;
    /**
     * Set from the server reply in handleResponse and null before then.
     */
    public String exchangeMsg;

    /**
     * Assigned near the end of initView, once the title bar's middle view is inflated.
     */
    private TextView showingTab, willShowTab;
    private BaseFragment[] fragments = null;

    /**
     * Tag 103 links this request's success and error callbacks to the 103 branch in
     * handleResponse.
     */
    private void requestCoupons() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.billUseDescUrl, getSuccessListener(
                103, PhotonMsg.class),
                getErrorListener(103));
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_coupon_activity;
    }

    @Override
    public void handleResponse(Message msg) {
        // Null messages and null results are ignored, so a failed or empty reply leaves notice and
        // exchangeMsg as they were.
        if (msg == null) {
            return;
        }
        ResultObject resultObject = (ResultObject) msg.obj;
        if (resultObject == null) {
            return;
        }
        switch (msg.what) {
            case 103:
                // The cast assumes the result data for tag 103 is a PhotonMsg, which matches the
                // class given to getSuccessListener in requestCoupons.
                PhotonMsg data = (PhotonMsg) resultObject.getData();
                if (data != null) {
                    notice = data.getMsg();
                    exchangeMsg = data.getExchangeMsg();
                    // Only a non-empty exchange message is posted, so subscribers never receive an
                    // empty CouponExchangeMsg.
                    if (!TextUtils.isEmpty(exchangeMsg)) {
                        CouponExchangeMsg event = new CouponExchangeMsg();
                        event.strmsg = exchangeMsg;
                        EventBus.getDefault().post(event);
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void initView(View view) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1354);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setRightText("票券说明", this.getResources().getColor(R.color.color_999999));
        titleBarLayout.setLeftResource(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the reply fills notice, a tap on the button only shows the toast below.
                if (!TextUtils.isEmpty(notice)) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(MineCouponActivity.this);
                    dialog.setTitleRes(R.string.discount_hint);
                    dialog.addContentText(notice, Gravity.LEFT);
                    dialog.setButtonStyle(2);
                    dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    });
                }
                // 暂不提供票券说明
                if (TextUtils.isEmpty(notice)) {
                    CommonUtils.showToast("暂无票券说明");
                }
            }
        });
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Page 0 is the coupon list and page 1 is BcListFragment; onPageSelected and the two tab
        // listeners all depend on this order.
        fragments = new BaseFragment[]{

                new CouponTabFragment(),
                new BcListFragment()
        };

        MineCouponPagerAdapter pagerAdapter = new MineCouponPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        // The listener reads showingTab and willShowTab, which are assigned further down in this
        // method, so those assignments must stay in initView.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the left label in white on red and the right label in red on white;
                // any other page swaps the two.
                if (position == 0) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1355);
                    showingTab.setTextColor(getResources().getColor(
                            R.color.white));
                    willShowTab.setTextColor(getResources().getColor(
                            R.color.color_eb593b));
                    showingTab.setBackgroundResource(R.drawable.bg_change_left_red);
                    willShowTab.setBackgroundResource(R.drawable.bg_change_right_white);
                } else {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1356);
                    willShowTab.setTextColor(getResources().getColor(
                            R.color.white));
                    showingTab.setTextColor(getResources().getColor(
                            R.color.color_eb593b));
                    willShowTab.setBackgroundResource(R.drawable.bg_change_right_red);
                    showingTab.setBackgroundResource(R.drawable.bg_change_left_white);
                }
            }
        });

        // The two labels live in this inflated view, which replaces the title bar's middle text.
        View v = LayoutInflater.from(this).inflate(R.layout.coupon_top, null);
        titleBarLayout.setDefaultMiddleView(v);

        showingTab = (TextView) v.findViewById(R.id.tv_showing);
        showingTab.setText("票券");
        showingTab.setBackgroundResource(R.drawable.bg_change_left_red);
        willShowTab = (TextView) v.findViewById(R.id.tv_will_show);
        willShowTab.setText("宝购份额");
        willShowTab.setBackgroundResource(R.drawable.bg_change_right_white);
        showingTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A smooth scroll to the page; the page listener then restyles both labels.
                viewPager.setCurrentItem(0,true);
            }
        });
        willShowTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1,true);
            }
        });

        // Runs last, after the views the reply depends on have been set up.
        requestCoupons();
    }

    /**
     * No page titles are given here; the tabs are the two labels in the title bar.
     */
    class MineCouponPagerAdapter extends FragmentStatePagerAdapter {

        public MineCouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
