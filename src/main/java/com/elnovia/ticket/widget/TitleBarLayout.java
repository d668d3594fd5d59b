/*
 * Provides a custom title bar with left main and vice slots, a middle slot and right main and vice
 * slots, all inflated in the constructor. It keeps two TitleBarWhole styles: a default one shown
 * at the top of the content and a custom one shown after scrolling. Setters edit one of them, and
 * most default setters reapply it through applyTitleBar, which pushes each element into its views.
 * When the bar is attached to a pull-to-refresh scroll view, a pull-to-zoom scroll view, a
 * MovieScrollView or a ListView, the scroll offset becomes an alpha from 1 down to 0 over
 * scrollHeight. A positive alpha re-tints the default background with that alpha, and an alpha of
 * zero switches to the custom style.
 */
package com.elnovia.ticket.widget;

import java.util.Iterator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.titlebar.TitleBarElement;
import com.elnovia.ticket.model.titlebar.TitleBarWhole;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.elnovia.ticket.widget.pullzoomview.PullToZoomScrollViewEx;

/**
 * Implements both scroll interfaces so the same instance can be registered with either kind of
 * scroll view; both callbacks run the same fade computation.
 */
public class TitleBarLayout extends LinearLayout implements PullToRefreshScrollView.OnScrollChangeListener, PullToZoomScrollViewEx.OnScrollViewChangedListener {
	TextView leftViceText;
	LinearLayout leftViceLayout;
	LinearLayout leftContainer;
	LinearLayout leftMainLayout;
	TextView leftMainText;
	TextView rightViceText;
	LinearLayout rightViceLayout;
	LinearLayout middleLayout;
	TextView middleText;
	LinearLayout rightMainLayout;
	TextView rightMainText;
	LinearLayout rightLayout;

	public enum ContentType {
		IMAGE, TEXT, ALL
	}

	/**
	 * The fade distance before scaling. Each scroll handler multiplies it by
	 * ScreenUtils.getDensity(), so with 60 and a density of 3 the bar is fully faded after 180
	 * pixels.
	 */
	private int scrollHeight = 60;

	private View bottomLine;

	/**
	 * Kept separately for each style because showCustomBar and setDefaultStyle set the bottom line
	 * again every time they run, so the style applied last decides whether the line is visible.
	 */
	private boolean defaultBottomLineVisible = false;
	private boolean customBottomLineVisible = false;

	/**
	 * Set only by the PullToRefreshScrollView overload of setScrollView. Both scroll callbacks
	 * read it to forward events and skip the forwarding while it is null.
	 */
	private PullToRefreshScrollView scrollView;
	
	/**
	 * 默认标题样式
	 */
	private TitleBarWhole defaultTitleBarWhole = new TitleBarWhole();
	/**
	 * 滑动后的标题样式
	 */
	private TitleBarWhole customTitleBarWhole = new TitleBarWhole();

	private LinearLayout titleBar;
	
	/**
	 * 十进制颜色转成十六进制
	 * 
	 * @param color
	 * @return 去掉透明度后的六位十六进制颜色，无法转换时为ffffff
	 */
	private String toHexRgb(int color) {
		// Integer.toHexString drops leading zeros, so the string is left-padded to eight digits
		// before the first two (the alpha) are cut off. For example, 0x0000FF00 gives "ff00",
		// padded to "0000ff00" and returned as "00ff00"; 0xFF336699 returns "336699".
		String hexRgb = Integer.toHexString(color);
		int count = 8 - hexRgb.length();
		for (int i = 0; i < count; i++) {
			hexRgb = "0" + hexRgb;
		}
		if (hexRgb.length() == 8) {
			hexRgb = hexRgb.substring(2);
		} else {
			hexRgb = "ffffff";
		}
		return hexRgb;
	}

	public void setScrollHeight(int scrollHeight) {
		this.scrollHeight = scrollHeight;
	}

	/**
	 * 默认左边次要内容
	 * 
	 * @param leftRes
	 * @param contentType
	 */
	public void setDefaultLeftViceContent(int leftRes, ContentType contentType) {
		// A non-positive id hides the slot, but the element is still written with that id and
		// applyTitleBar still runs. ALL changes neither the image nor the text here; it only sets
		// visibility and reapplies.
		if (leftRes <= 0) {
			leftViceLayout.setVisibility(View.GONE);
		} else {
			leftViceLayout.setVisibility(View.VISIBLE);
		}
		if (contentType == ContentType.IMAGE) {
			defaultTitleBarWhole.getLeftElementVice().setImage(
					CommonUtils.getDrawable(leftRes));
		} else if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getLeftElementVice().setTextContent(
					CommonUtils.getString(leftRes));
		}
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 默认左边主要内容
	 * 
	 * @param leftRes
	 * @param contentType
	 */
	public void setDefaultLeftMainContent(int leftRes, ContentType contentType) {
		// Same pattern for the left main slot, which setSideIcon(LEFT) and most of the left
		// aliases reach.
		if (leftRes <= 0) {
			leftMainLayout.setVisibility(View.GONE);
		} else {
			leftMainLayout.setVisibility(View.VISIBLE);
		}
		if (contentType == ContentType.IMAGE) {
			defaultTitleBarWhole.getLeftElementMain().setImage(
					CommonUtils.getDrawable(leftRes));
		} else if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getLeftElementMain().setTextContent(
					CommonUtils.getString(leftRes));
		}
		applyTitleBar(defaultTitleBarWhole);
	}
	
	/**
	 * 默认左边主要内容
	 * 
	 * @param leftRes
	 * @param leftText
	 * @param contentType
	 */
	public void setDefaultLeftMainContentWithText(int leftRes,String leftText,ContentType contentType) {
		
		// The slot is hidden only when there is neither a positive id nor any text; an empty
		// string still counts as text and keeps the slot visible.
		if (leftRes <= 0&&leftText==null) {
			leftMainLayout.setVisibility(View.GONE);
		} else {
			leftMainLayout.setVisibility(View.VISIBLE);
		}
		// IMAGE places the drawable with the BACKGROUND location, while ALL uses the plain
		// setImage overload alongside the text.
		if (contentType == ContentType.IMAGE) {
			defaultTitleBarWhole.getLeftElementMain().setImage(
					CommonUtils.getDrawable(leftRes),TitleBarElement.ImageLoation.BACKGROUND);
		} else if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getLeftElementMain().setTextContent(
					leftText);
		}else if (contentType == ContentType.ALL){
			defaultTitleBarWhole.getLeftElementMain().setImage(
					CommonUtils.getDrawable(leftRes));
			defaultTitleBarWhole.getLeftElementMain().setTextContent(
					leftText);
		}
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置中间文字以及文字颜色
	 * 
	 * @param middleText
	 * @param colorRes
	 */
	public void setDefaultMiddleText(String middleText, int colorRes) {

		defaultTitleBarWhole.getMiddleElement().setTextContent(middleText);

		// colorRes is stored unchanged, whereas the custom left and right setters first resolve
		// theirs through CommonUtils.getColor.
		defaultTitleBarWhole.getMiddleElement().setTextColor(colorRes);
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置中间文字以及文字颜色
	 * 
	 * @param middleResId
	 * @param colorRes
	 */
	public void setDefaultMiddleTextAndColor(int middleResId, int colorRes) {
		setDefaultMiddleText(CommonUtils.getString(middleResId), colorRes);
	}

	/**
	 * 将标题栏样式应用到各个布局
	 * 
	 * @param titleBarWhole
	 */
	public void applyTitleBar(TitleBarWhole titleBarWhole) {

		// Elements are applied in a fixed order: the whole bar, then left, right and middle. Each
		// one is pushed only when non-null; a null element leaves its views as they were last set.
		if (titleBarWhole.getEntireElement() != null) {
			titleBarWhole.getEntireElement().show(titleBar);
		}

		if (titleBarWhole.getLeftElementMain() != null) {
			TitleBarElement element = titleBarWhole.getLeftElementMain();
			element.show(leftMainLayout, leftMainText);
		}
		if (titleBarWhole.getLeftElementVice() != null) {
			TitleBarElement element = titleBarWhole.getLeftElementVice();
			element.show(leftViceLayout, leftViceText);
		}

		if (titleBarWhole.getRightElementMain() != null) {
			TitleBarElement element = titleBarWhole.getRightElementMain();
			element.show(rightMainLayout, rightMainText);
		}

		if (titleBarWhole.getRightElementVice() != null) {
			TitleBarElement element = titleBarWhole.getRightElementVice();
			element.show(rightViceLayout, rightViceText);
		}
		if (titleBarWhole.getMiddleElement() != null) {
			TitleBarElement element = titleBarWhole.getMiddleElement();
			element.show(middleLayout, middleText);
		}
	}

	public void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.title_layout,
				this);

		titleBar = (LinearLayout) view.findViewById(R.id.ll_title);
		bottomLine = view.findViewById(R.id.v_bottom_line);
		titleBar.setBackgroundColor(getResources().getColor(R.color.white));

		/**
		 * 左边部分
		 */
		leftContainer = (LinearLayout) view.findViewById(R.id.ll_left);
		leftMainText = (TextView) view.findViewById(R.id.tv_left_main);
		leftMainLayout = (LinearLayout) view.findViewById(R.id.ll_left_main);
		leftViceText = (TextView) view.findViewById(R.id.tv_left_vice);
		leftViceLayout = (LinearLayout) view.findViewById(R.id.ll_left_vice);
		// All four side slots start hidden, and each setter shows its own slot when given content;
		// the middle slot is never hidden here.
		leftMainLayout.setVisibility(View.GONE);
		leftViceLayout.setVisibility(View.GONE);

		/**
		 * 右边部分
		 */
		rightLayout = (LinearLayout) view.findViewById(R.id.ll_right);
		rightMainText = (TextView) view.findViewById(R.id.tv_right_main);
		rightMainLayout = (LinearLayout) view.findViewById(R.id.ll_right_main);
		rightViceText = (TextView) view.findViewById(R.id.tv_right_vice);
		rightViceLayout = (LinearLayout) view.findViewById(R.id.ll_right_vice);
		rightMainLayout.setVisibility(View.GONE);
		rightViceLayout.setVisibility(View.GONE);
		middleText = (TextView) view.findViewById(R.id.tv_middle);
		middleLayout = (LinearLayout) view.findViewById(R.id.ll_middle);
		middleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the margins are computed once
				// from the widths at the first layout. Later changes to the side contents do not
				// recompute them.
				middleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 中间部分左右留出相同的边距，保证居中
				int left = leftContainer.getWidth();
				int right = rightLayout.getWidth();
				// Both margins use the wider side so the middle stays centred. For example, left
				// 80 and right 120 give 125 on each side, while left 120 and right 80 give 120 on
				// each side; the extra 5 is added only when the right side is wider.
				if (left<right) {
					left = right + 5;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = left;
				params.rightMargin = left;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
				middleLayout.setLayoutParams(params);
			}
		});
	}

	/**
	 * Both constructors inflate the layout and find every view before returning, so any setter can
	 * be called right after creation.
	 */
	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public TitleBarLayout(Context context) {
		super(context);
		initView(context);

	}

	/**
	 * 设置默认背景颜色
	 * 
	 * @param resource
	 * @param isshowline
	 */
	public void setDefaultBackground(int resource, boolean isshowline) {
		if (bottomLine != null) {
			// The line's state is stored in defaultBottomLineVisible, so setDefaultStyle keeps it.
			bottomLine.setVisibility(isshowline ? View.VISIBLE : View.GONE);
		}
		defaultBottomLineVisible = isshowline;
		// Unlike setCustomBackground, this writes the default style and reapplies it at once. The
		// stored colour is also the base RGB that setDefaultStyle re-tints during fading.
		defaultTitleBarWhole.getEntireElement().setBackGroundColor(resource);

		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置自定义背景颜色
	 * 
	 * @param resource
	 * @param isshowline
	 */
	public void setCustomBackground(int resource, boolean isshowline) {
		// Only stored. It takes effect when showCustomBar applies the custom style at full fade.
		customBottomLineVisible = isshowline;
		customTitleBarWhole.getEntireElement().setBackGroundColor(resource);
	}

	/**
	 * 设置默认中间文字
	 * 
	 * @param resource
	 */
	public void setDefaultMiddResources(int resource) {
		setDefaultMiddResources(CommonUtils.getString(resource));
	}

	/**
	 * 设置默认中间文字
	 * 
	 * @param content
	 */
	public void setDefaultMiddResources(String content) {
		// Changes the text only; the middle colour set earlier is kept.
		defaultTitleBarWhole.getMiddleElement().setTextContent(content);
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置自定义中间文字
	 * 
	 * @param content
	 * @param colorRes
	 */
	public void setCustomMiddleText(String content, int colorRes) {
		customTitleBarWhole.getMiddleElement().setTextContent(content);

		customTitleBarWhole.getMiddleElement().setTextColor(colorRes);
	}

	/**
	 * 设置简单的中间布局
	 * 
	 * @param middleView
	 */
	public void setDefaultMiddleView(View middleView) {
		defaultTitleBarWhole.getMiddleElement().setViewContent(middleView);
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置自定义中间文字颜色
	 * 
	 * @param colorRes
	 */
	public void setCustomMiddleResource(int colorRes) {
		customTitleBarWhole.getMiddleElement().setTextColor(colorRes);
	}

	/**
	 * 设置右边主要文字
	 * 
	 * @param resource
	 * @param colorRes
	 */
	public void setDefaultRightMainText(String resource, int colorRes) {
		// Null or empty text hides the right main slot, but the text and colour are still stored
		// and applied.
		if(TextUtils.isEmpty(resource)) {
			rightMainLayout.setVisibility(View.GONE);
		} else {
			rightMainLayout.setVisibility(View.VISIBLE);
		}
		defaultTitleBarWhole.getRightElementMain().setTextContent(resource);
		defaultTitleBarWhole.getRightElementMain().setTextColor(colorRes);
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * 设置默认标题样式
	 * 
	 * @param titleBarWhole
	 */
	public void setDefaultTitleBar(TitleBarWhole titleBarWhole) {
		// Stores the caller's object itself, so later default setters and scroll fades modify that
		// same instance.
		defaultTitleBarWhole = titleBarWhole;
		applyTitleBar(titleBarWhole);
	}

	/**
	 * 设置自定义标题样式
	 * 
	 * @param titleBarWhole
	 */
	public void setCustomTitleBar(TitleBarWhole titleBarWhole) {
		// Unlike the other custom setters, this applies the custom style immediately; the next
		// scroll event with a positive alpha switches back to the default style.
		customTitleBarWhole = titleBarWhole;
		applyTitleBar(titleBarWhole);
	}

	/**
	 * 左边内容图片
	 * 
	 * @param resource
	 * @param colorRes
	 * @param contentType
	 */
	public void setCustomLeftMainContent(int resource, int colorRes,
			ContentType contentType) {
		// TEXT changes only the colour, not the text, of the custom left element. None of the
		// custom element setters reapply anything.
		if (contentType == ContentType.IMAGE) {
			customTitleBarWhole.getLeftElementMain().setImage(
					CommonUtils.getDrawable(resource));
		} else if (contentType == ContentType.TEXT) {
			customTitleBarWhole.getLeftElementMain().setTextColor(
					CommonUtils.getColor(colorRes));
		} else if (contentType == ContentType.ALL) {
			customTitleBarWhole.getLeftElementMain().setImage(
					CommonUtils.getDrawable(resource));
			customTitleBarWhole.getLeftElementMain().setTextColor(
					CommonUtils.getColor(colorRes));
		}
	}

	/**
	 * 中间的内容
	 * 
	 * @param resource
	 * @param res
	 * @param contentType
	 */
	public void setDefaultMiddleContent(String resource, int res,
			ContentType contentType) {
		// IMAGE draws the drawable as the background of the middle slot, while ALL places it to
		// the right of the text.
		if (contentType == ContentType.IMAGE) {
			defaultTitleBarWhole.getMiddleElement().setImage(
					CommonUtils.getDrawable(res), TitleBarElement.ImageLoation.BACKGROUND);
		} else if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getMiddleElement().setTextContent(resource);
		} else if (contentType == ContentType.ALL) {
			defaultTitleBarWhole.getMiddleElement().setImage(
					CommonUtils.getDrawable(res), TitleBarElement.ImageLoation.RIGHT);
			defaultTitleBarWhole.getMiddleElement().setTextContent(resource);
		}
		applyTitleBar(defaultTitleBarWhole);
	}
	
	/**
	 * 设置中间文字的省略方式
	 * 
	 * @param type
	 */
	public void setMiddleContentEllipsizeType(TextUtils.TruncateAt type) {
		if(middleText != null){
			middleText.setEllipsize(type);
		}
	}

	/**
	 * 右边图标
	 * 
	 * @param resource
	 * @param colorRes
	 * @param contentType
	 */
	public void setCustomRightMainContent(int resource, int colorRes,
			ContentType contentType) {
		if (contentType == ContentType.IMAGE) {
			customTitleBarWhole.getRightElementMain().setImage(
					CommonUtils.getDrawable(resource));
		} else if (contentType == ContentType.TEXT) {
			customTitleBarWhole.getRightElementMain().setTextColor(
					CommonUtils.getColor(colorRes));
		} else if (contentType == ContentType.ALL) {
			customTitleBarWhole.getRightElementMain().setImage(
					CommonUtils.getDrawable(resource));
			customTitleBarWhole.getRightElementMain().setTextColor(
					CommonUtils.getColor(colorRes));
		}
	}

	/**
	 * 右边图标
	 * 
	 * @param resource
	 * @param colorRes
	 * @param contentType
	 */
	public void setCustomRightViceContent(int resource, int colorRes,
			ContentType contentType) {
		if (contentType == ContentType.IMAGE) {
			customTitleBarWhole.getRightElementVice().setImage(
					CommonUtils.getDrawable(resource));
		} else if (contentType == ContentType.TEXT) {
			customTitleBarWhole.getRightElementVice().setTextColor(
					CommonUtils.getColor(colorRes));
		} else if (contentType == ContentType.ALL) {
			customTitleBarWhole.getRightElementVice().setImage(
					CommonUtils.getDrawable(resource));
			customTitleBarWhole.getRightElementVice().setTextColor(
					CommonUtils.getColor(colorRes));
		}
	}

	/**
	 * 默认右边主要内容
	 * 
	 * @param resource
	 * @param contentType
	 */
	public void setDefaultRightMainContent(int resource,
			ContentType contentType) {
		// Unlike the left setters, a non-positive id only hides the slot and returns; the element
		// is not touched and applyTitleBar is not called.
		if (resource <= 0) {
			rightMainLayout.setVisibility(View.GONE);
		} else{
			rightMainLayout.setVisibility(View.VISIBLE);
			if (contentType == ContentType.IMAGE) {
				defaultTitleBarWhole.getRightElementMain().setImage(
						CommonUtils.getDrawable(resource));
			} else if (contentType == ContentType.TEXT) {
				defaultTitleBarWhole.getRightElementMain().setTextContent(
						CommonUtils.getString(resource));
			}
			applyTitleBar(defaultTitleBarWhole);
		}
	}

	/**
	 * 默认右边次要内容
	 * 
	 * @param resource
	 * @param contentType
	 */
	public void setDefaultRightViceContent(int resource,
			ContentType contentType) {
		if (resource <= 0) {
			rightViceLayout.setVisibility(View.GONE);
		} else{
			rightViceLayout.setVisibility(View.VISIBLE);
			if (contentType == ContentType.IMAGE) {
				defaultTitleBarWhole.getRightElementVice().setImage(
						CommonUtils.getDrawable(resource));
			} else if (contentType == ContentType.TEXT) {
				defaultTitleBarWhole.getRightElementVice().setTextContent(
						CommonUtils.getString(resource));
			}
			applyTitleBar(defaultTitleBarWhole);
		}
	}

	/**
	 * 左边主要按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnMainLeftClickListener(OnClickListener listener) {

		leftMainLayout.setOnClickListener(listener);
	}

	/**
	 * 左边次要按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnViceLeftClickListener(OnClickListener listener) {
		leftViceLayout.setOnClickListener(listener);
	}

	/**
	 * 右边主要按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnMainRightClickListener(OnClickListener listener) {
		rightMainLayout.setOnClickListener(listener);
	}

	/**
	 * 右边次要按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnViceRightClickListener(OnClickListener listener) {
		rightViceLayout.setOnClickListener(listener);
	}

	/**
	 * 中间按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setOnMiddleClickListener(OnClickListener listener) {
		middleLayout.setOnClickListener(listener);
	}

	/**
	 * 滑动视图之后的接口
	 */
	@Override
	public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
		// 把滑动事件转发给scrollview的其他监听
		if (scrollView != null && !scrollView.scrollChangeListeners.isEmpty()) {
			// Each listener in the scroll view's list receives the same four values before this
			// bar updates itself.
			Iterator it = scrollView.scrollChangeListeners.iterator();
			while (it.hasNext()) {
				((PullToRefreshScrollView.OnScrollChangeListener) it.next()).onScrollPositionChanged(l, t, oldl, oldt);
			}
		}

		// The offset is clamped to scrollHeight times density, and alpha = 1 - offset / total.
		// With 60 and a density of 2 the total is 120: t = -30 gives an alpha of 0.75, and t = 150
		// clamps to 120, giving 0 and the custom bar. The sign is ignored, so both directions fade
		// the bar.
		int absT = Math.abs(t);
		float val = Math.min(absT, scrollHeight
				* ScreenUtils.getDensity());

		// 总高度
		float totalHeight = scrollHeight * ScreenUtils.getDensity();

		// 当前比率
		float alpha = 1 - val / totalHeight;

		Logger.getInstance().debug("show", "y=" + absT + ";alpha=" + alpha);

		// The alpha reaches 0 only at or beyond the full distance, so every smaller offset keeps
		// the default style with partial transparency.
		if (alpha <= 0) {
			showCustomBar();
		} else {
			setDefaultStyle(alpha);
		}
	}

	/**
	 * MovieScrollView 以这个名字报告滚动
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Forwards to onScrollPositionChanged, so forwarding and fading behave exactly as for the
		// pull-to-refresh view.
		onScrollPositionChanged(l, t, oldl, oldt);
	}

	/**
	 * 自定义风格
	 */
	private void showCustomBar() {

		bottomLine.setVisibility(customBottomLineVisible ? View.VISIBLE
				: View.GONE);
		applyTitleBar(customTitleBarWhole);
	}

	/**
	 * 默认风格
	 * 
	 * @param y 背景透明度
	 */
	private void setDefaultStyle(float y) {

		bottomLine.setVisibility(defaultBottomLineVisible ? View.VISIBLE
				: View.GONE);
		
		// toAlphaHex(y) supplies the alpha digits, and toHexRgb strips the alpha from the colour
		// read back, so each call replaces the transparency rather than compounding it. The result
		// is stored back into the default element before it is applied.
		defaultTitleBarWhole.getEntireElement().setBackGroundColor(Color.parseColor("#"+ CommonUtils.toAlphaHex(y)	+ toHexRgb(defaultTitleBarWhole.getEntireElement().getBackGroundColor())));
		
		applyTitleBar(defaultTitleBarWhole);
	}

	/**
	 * PullToZoomScrollViewEx
	 */
	@Override
	public void onScrollViewChanged(int l, int t, int oldl, int oldt) {
		// Forwards into the pull-to-refresh view's list only if one was attached through the other
		// overload, then runs the same fade computation.
		if (scrollView != null && !scrollView.scrollChangeListeners.isEmpty()) {
			Iterator it = scrollView.scrollChangeListeners.iterator();
			while (it.hasNext()) {
				((PullToRefreshScrollView.OnScrollChangeListener) it.next()).onScrollPositionChanged(l, t, oldl, oldt);
			}
		}

		int absT = Math.abs(t);
		float val = Math.min(absT, scrollHeight
				* ScreenUtils.getDensity());
		float totalHeight = scrollHeight * ScreenUtils.getDensity();
		float alpha = 1 - val / totalHeight;

		Logger.getInstance().debug("show", "y=" + absT + ";alpha=" + alpha);

		if (alpha <= 0) {
			showCustomBar();
		} else {
			setDefaultStyle(alpha);
		}

	}

	public void setScrollView(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
		// Keeps the reference so that both scroll callbacks can forward events to the view's other
		// listeners.
		this.scrollView.setScrollChangeListener(this);
	}

	/**
	 * 设置下垂scroll视图
	 * 
	 * @param scrollView
	 */
	public void setScrollView(PullToZoomScrollViewEx scrollView) {
		((PullToZoomScrollViewEx.InternalScrollView) scrollView.getPullRootView())
				.setOnScrollViewChangedListener(this);
	}

	/**
	 * 设置滚动scroll视图
	 * 
	 * @param scrollView
	 */
	public void setScrollView(ScrollView scrollView) {
		((MovieScrollView) scrollView).setScrollChangeListener(this);
	}

	/**
	 * 设置默认的右边按钮文字
	 * 
	 * @param content 默认的右边按钮文字
	 */
	public void setDefaultMainRightResources(String content) {
		// Same visibility rule as setDefaultRightMainText, but the text colour is left unchanged.
		if(TextUtils.isEmpty(content)) {
			rightMainLayout.setVisibility(View.GONE);
		} else {
			rightMainLayout.setVisibility(View.VISIBLE);
		}
		defaultTitleBarWhole.getRightElementMain().setTextContent(content);
		applyTitleBar(defaultTitleBarWhole);
	}

	public void setDefaultTitleBarBottomLineColor(int color) {
		// Changes only the line's colour; its visibility is decided by the style applied last.
		if (bottomLine != null) {
			bottomLine.setBackgroundColor(color);
		}
	}

	public void setListView(ListView listView) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					break;
				default:
					break;
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					View firstChild = view.getChildAt(0);
					// A list with no child rows counts as offset 0, which gives alpha 1 and the
					// full default style.
					int absOffset = firstChild == null ? 0 : Math.abs(firstChild.getTop());
					float val = Math.min(absOffset, scrollHeight
							* ScreenUtils.getDensity());
					// 总高度
					float totalHeight = scrollHeight * ScreenUtils.getDensity();

					// 当前比率
					float alpha = 1 - val / totalHeight;

					// Same fade computation as the scroll-view callbacks, but measured from how
					// far the first row's top has moved.
					if (alpha <= 0) {
						showCustomBar();
					} else {
						setDefaultStyle(alpha);
					}
				} else {
					// Once the first row has scrolled off, the bar is fully faded, so the custom
					// bar is shown.
					showCustomBar();
				}
			}

		});
	}

	/**
	 * Returns the live objects, so changes made through them appear at the next applyTitleBar.
	 */
	public TitleBarWhole getCustomTitleBar() {
		return customTitleBarWhole;
	}

	public TitleBarWhole getDefaultTitleBar() {
		return defaultTitleBarWhole;
	}

	/**
	 * Returns the text view inside the right main slot; getRightLayout returns the container that
	 * setOnMainRightClickListener attaches to.
	 */
	public TextView getRightButton(){
		return rightMainText;
	}
	public LinearLayout getRightLayout(){
		return rightMainLayout;
	}

	/*
	 * Other names the screens call these setters by.
	 */

	/** 标题栏的左边或右边 */
	public enum TitleBarSide {
		/**
		 * Used only by setSideIcon to choose which main slot gets an image.
		 */
		LEFT, RIGHT
	}

	public void setDefaultLeftResources(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setDefaultLeftResources(int leftRes, String leftText, ContentType contentType) {
		setDefaultLeftMainContentWithText(leftRes, leftText, contentType);
	}

	public void setLeftResource(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setLeftResources(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setLeftButton(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setLeftContent(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setMainLeft(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	public void setMainLeftContent(int leftRes, ContentType contentType) {
		setDefaultLeftMainContent(leftRes, contentType);
	}

	/**
	 * 左边显示文字（字符串资源）与颜色
	 */
	public void setLeftText(int textRes, int color) {
		// Always shows the left main slot, even for an id of 0, and passes the colour unchanged.
		leftMainLayout.setVisibility(View.VISIBLE);
		defaultTitleBarWhole.getLeftElementMain().setTextContent(CommonUtils.getString(textRes));
		defaultTitleBarWhole.getLeftElementMain().setTextColor(color);
		applyTitleBar(defaultTitleBarWhole);
	}

	public void setDefaultRightResources(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	/** colorRes 只对文字有效，图片时忽略 */
	public void setDefaultRightResources(int resource, int colorRes, ContentType contentType) {
		// The colour is stored before delegating so that the apply inside
		// setDefaultRightMainContent uses it. With a non-positive id the colour stays stored but
		// nothing is applied.
		if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getRightElementMain().setTextColor(colorRes);
		}
		setDefaultRightMainContent(resource, contentType);
	}

	public void setDefaultRightResources(String text, int colorRes) {
		setDefaultRightMainText(text, colorRes);
	}

	/** colorRes 只对文字有效，图片时忽略 */
	public void setDefaultSecondRightResources(int resource, int colorRes, ContentType contentType) {
		// Same order for the right vice slot: the colour is stored first, then the content is set
		// and applied.
		if (contentType == ContentType.TEXT) {
			defaultTitleBarWhole.getRightElementVice().setTextColor(colorRes);
		}
		setDefaultRightViceContent(resource, contentType);
	}

	public void setMainRight(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	public void setMainRightContent(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	public void setMainRightResources(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	public void setRightContent(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	public void setRightResources(int resource, ContentType contentType) {
		setDefaultRightMainContent(resource, contentType);
	}

	public void setViceRightResources(int resource, ContentType contentType) {
		setDefaultRightViceContent(resource, contentType);
	}

	public void setRightText(String text, int colorRes) {
		setDefaultRightMainText(text, colorRes);
	}

	/**
	 * 左边或右边的图标
	 */
	public void setSideIcon(int resource, TitleBarSide side) {
		// Any side other than LEFT, including null, sets the right main image.
		if (side == TitleBarSide.LEFT) {
			setDefaultLeftMainContent(resource, ContentType.IMAGE);
		} else {
			setDefaultRightMainContent(resource, ContentType.IMAGE);
		}
	}

	public void setMainTitle(String title, int colorRes) {
		setDefaultMiddleText(title, colorRes);
	}

	public void setMiddleTitle(String title, int colorRes) {
		setDefaultMiddleText(title, colorRes);
	}

	public void setTitleText(int titleRes) {
		setDefaultMiddResources(titleRes);
	}

	public void setMainBackground(int color, boolean isshowline) {
		setDefaultBackground(color, isshowline);
	}

	public void setTitleBackground(int color, boolean isshowline) {
		setDefaultBackground(color, isshowline);
	}

	/**
	 * The setScroll aliases write the custom style, which is seen only once the fade is complete.
	 */
	public void setScrollBackground(int color, boolean isshowline) {
		setCustomBackground(color, isshowline);
	}

	public void setScrollLeft(int resource, int colorRes, ContentType contentType) {
		setCustomLeftMainContent(resource, colorRes, contentType);
	}

	public void setScrollRight(int resource, int colorRes, ContentType contentType) {
		setCustomRightMainContent(resource, colorRes, contentType);
	}

	public void setScrollTitle(String title, int colorRes) {
		setCustomMiddleText(title, colorRes);
	}

	/**
	 * Differs from setDefaultLeftMainContent(int, ContentType) only by its argument list and
	 * forwards to the version that also takes text.
	 */
	public void setDefaultLeftMainContent(int leftRes, String leftText, ContentType contentType) {
		setDefaultLeftMainContentWithText(leftRes, leftText, contentType);
	}

}
