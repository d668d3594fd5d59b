package com.elnovia.ticket.widget.viewpageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页底部的标签栏：每页一个图标（适配器实现 TabIconProvider 时）加标题，点标签直接切到该页；
 * setIndicatorStatus 在标签右上角显示或隐藏红点。
 */
public class MainTabPageIndicator extends LinearLayout implements PageIndicator {
    private static final ColorStateList TAB_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_selected }, {} },
            new int[] { 0xffff6a3c, 0xff999999 });

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private View[] redDots = new View[0];
    public MainTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int count = adapter.getCount();
        redDots = new View[count];
        for (int i = 0; i < count; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, Math.round(4 * density), 0, Math.round(4 * density));
            FrameLayout iconFrame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            if (adapter instanceof TabIconProvider) {
                icon.setImageResource(((TabIconProvider) adapter).getIconResId(i));
            }
            iconFrame.addView(icon);
            View dot = new View(getContext());
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(0xffff3b30);
            dot.setBackground(dotShape);
            dot.setVisibility(GONE);
            int dotSize = Math.round(8 * density);
            iconFrame.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.RIGHT));
            redDots[i] = dot;
            tab.addView(iconFrame);
            TextView title = new TextView(getContext());
            CharSequence pageTitle = adapter.getPageTitle(i);
            title.setText(pageTitle != null ? pageTitle : "");
            title.setTextColor(TAB_COLORS);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void update() {
        notifyDataSetChanged();
    }

    /**
     * 显示或隐藏某个标签上的红点
     */
    public void setIndicatorStatus(int index, boolean show) {
        if (index >= 0 && index < redDots.length) {
            redDots[index].setVisibility(show ? VISIBLE : GONE);
        }
    }
    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item, false);
        selectTab(item);
    }

    private void selectTab(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            tab.setSelected(i == item);
            for (int j = 0; j < tab.getChildCount(); j++) {
                tab.getChildAt(j).setSelected(i == item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
