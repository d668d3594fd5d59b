/*
 * Shows a user's order lists as swipeable tabs, with the kind of order chosen by the "order_type"
 * extra that each static starter puts on the intent. initView builds one OrderListFragment per tab
 * and hands them to an inner FragmentStatePagerAdapter. It also keeps currentFragment pointing at
 * the selected page. EventBus events then act on that page: an EditorResultEvent shows or hides
 * the title bar's edit button, and an O2oListOrderModel refreshes the list. Registration happens
 * at the end of initView and is undone in onDestroy, so events arrive only between those two
 * calls.
 */
package com.elnovia.ticket.ui.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.eventbus.EditorResultEvent;
import com.elnovia.ticket.model.o2o.O2oListOrderModel;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.viewpageindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ConcertTabActivity extends BaseActivity {
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private String[] orderTitles = {"全部订单", "等待付款", "成功订单"};
    private String[] mallOrderTitles = {"全部", "待付款", "待发货", "待收货", "成功订单"};
    /**
     * Filled in initView with three fragments, or five for order type 4. The adapter's count and
     * the title arrays are read by the same position, so the lengths of this array and the
     * matching title array must agree.
     */
    private OrderListFragment[] fragments = null;
    private OrderListFragment currentFragment;
    /**
     * Taken from the "order_type" extra: 0 from startConcertOrders, 1 from startTravelOrders, 2
     * from startOtoOrders, 3 from startUboxOrders and 4 from startMallOrders.
     */
    private int orderType;

    public static void startMallOrders(Context ctx) {
        Intent intent = new Intent(ctx, ConcertTabActivity.class);
        intent.putExtra("order_type", 4);
        ctx.startActivity(intent);
    }
    public static void startConcertOrders(Context ctx) {
        Intent intent = new Intent(ctx, ConcertTabActivity.class);
        intent.putExtra("order_type", 0);
        ctx.startActivity(intent);
    }

    public static void startTravelOrders(Context ctx) {
        // Records a statistics event before launching, which no other starter does.
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1285);
        Intent intent = new Intent(ctx, ConcertTabActivity.class);
        intent.putExtra("order_type", 1);
        ctx.startActivity(intent);
    }

    public static void startOtoOrders(Context ctx) {
        Intent intent = new Intent(ctx, ConcertTabActivity.class);
        intent.putExtra("order_type", 2);
        ctx.startActivity(intent);
    }

    public static void startUboxOrders(Context ctx) {
        Intent intent = new Intent(ctx, ConcertTabActivity.class);
        intent.putExtra("order_type", 3);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.concert_tab;
    }

    @Override
    public void initView(View contentView) {
        // A missing extra defaults to 0, so the concert-order title and tabs are used.
        orderType = getIntent().getIntExtra("order_type", 0);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        if (orderType == 0) {
            titleBarLayout.setDefaultMiddResources(R.string.mine_concert_order);
        } else if(orderType == 1) {
            titleBarLayout.setDefaultMiddResources(R.string.mine_travel_order);
        } else if(orderType == 2) {
            titleBarLayout.setDefaultMiddResources(R.string.mine_oto_order);
        } else if(orderType == 4) {
            titleBarLayout.setDefaultMiddResources("我的商品订单");
        } else {
            titleBarLayout.setDefaultMiddResources(R.string.mine_ubox_order);
            StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1389);
        }
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText("编辑", getResources().getColor(R.color.color_999999));
        // The "编辑" (Edit) button starts hidden, and onEventMainThread(EditorResultEvent) reveals
        // it when an event says it should be visible.
        titleBarLayout.getRightButton().setVisibility(View.GONE);
        tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Mall orders get five tabs, and the second argument pairs with mallOrderTitles by index.
        // For example, position 1 "待付款" (awaiting payment) uses 80 and position 4 "成功订单" uses 50.
        // Other types use 0, 1 and 2 for all orders, awaiting payment and successful orders.
        if(orderType == 4) {
            fragments = new OrderListFragment[] {
                    OrderListFragment.newInstance(orderType, 0),
                    OrderListFragment.newInstance(orderType, 80),
                    OrderListFragment.newInstance(orderType, 30),
                    OrderListFragment.newInstance(orderType, 40),
                    OrderListFragment.newInstance(orderType, 50)};
        } else {
            fragments = new OrderListFragment[] {
                    OrderListFragment.newInstance(orderType, 0),
                    OrderListFragment.newInstance(orderType, 1),
                    OrderListFragment.newInstance(orderType, 2)};
        }
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side alive, which covers all three tabs of the non-mall layout.
        // With five mall tabs the farthest pages may be torn down and rebuilt from the fragments
        // array.
        viewPager.setOffscreenPageLimit(2);
        tabIndicator.setViewPager(viewPager);
        // The listener is set on the indicator, which is tied to the pager, so currentFragment
        // follows each tab switch.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments[position];
            }
        });
        // No page change fires for the initially shown first tab, so currentFragment is set by
        // hand.
        currentFragment = fragments[0];
        EventBus.getDefault().register(this);
    }
    
    
    /**
     * Serves the prebuilt fragments array and picks titles by orderType, so it depends on initView
     * having filled fragments first.
     */
    class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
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
        
        @Override
        public CharSequence getPageTitle(int position) {
            if(orderType == 4) {
                return mallOrderTitles[position];
            }
            return orderTitles[position];
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 4132 while the second tab is showing triggers a refresh, and only of
        // that tab's fragment.
        if(requestCode == 4132 && viewPager.getCurrentItem() == 1) {
            fragments[1].refreshList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; without it the bus would keep delivering to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    
    public void onEventMainThread(final EditorResultEvent event) {
        boolean visible = event.isVisible();
        // Captured final so the click handler below opens the editor with the list from this
        // event.
        final ArrayList data = event.getData();
        titleBarLayout.getRightButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        if(visible) {
            // Each visible event replaces the previous handler, so a click uses the latest event's
            // data and whichever page is selected at click time.
            titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orderType == 1) {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1286);
                    }
                   if(currentFragment != null) {
                       currentFragment.openOrderEditor(data);
                   }
                }
            });
        } else {
            titleBarLayout.setOnMainRightClickListener(null);
        }
    }
    
    
    public void onEventMainThread(O2oListOrderModel model) {
        // Refreshes whichever tab is selected when the event arrives.
        currentFragment.refreshList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(titleBarLayout != null) {
            // Reinstalled on each resume; the null check covers a titleBarLayout that initView has
            // not yet assigned.
            titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
}
