package com.elnovia.ticket.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnovia.ticket.R;

/**
 * 下拉刷新、上拉加载的容器。被包裹的视图（列表、ScrollView等）滚到顶端时下拉出现头部，滚到底部时上拉
 * 出现尾部；拉过头部（尾部）的高度后松手即进入刷新状态并回调监听，页面数据回来后调用
 * onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可以拉动的方向
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新回调，不区分方向
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 刷新回调，下拉与上拉分开
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int STATE_RESET = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    /** 手指移动距离与头部移动距离之比 */
    private static final float FRICTION = 2.0f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T refreshableView;
    private final FrameLayout refreshableWrapper;
    private final PullHeaderLayout headerLayout;
    private final PullHeaderLayout footerLayout;
    private final LoadingLayoutProxy loadingLayoutProxy;
    private final int loadingSize;
    private final int touchSlop;

    private Mode mode;
    private Mode currentMode = Mode.PULL_FROM_START;
    private int state = STATE_RESET;
    private boolean scrollingWhileRefreshing = true;
    private boolean beingDragged;
    private float initialY;
    private float lastY;
    private boolean addingOwnViews;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = Math.round(60 * getResources().getDisplayMetrics().density);

        refreshableView = createRefreshableView(context, attrs);
        // 被包裹的视图读同一份布局属性（分割线、列数等），但不用本控件的 id
        refreshableView.setId(View.NO_ID);
        refreshableWrapper = new FrameLayout(context);
        refreshableWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout = new PullHeaderLayout(context, Mode.PULL_FROM_START);
        footerLayout = new PullHeaderLayout(context, Mode.PULL_FROM_END);
        loadingLayoutProxy = new LoadingLayoutProxy(headerLayout, footerLayout);

        addingOwnViews = true;
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        addView(refreshableWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingSize));
        addingOwnViews = false;
        // 头部与尾部在可见区域之外，拉动时通过滚动整个容器露出来
        setPadding(0, -loadingSize, 0, -loadingSize);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widgets_PullToRefresh);
        setMode(Mode.values()[a.getInt(R.styleable.widgets_PullToRefresh_widgets_ptrMode, getDefaultMode().ordinal())]);
        a.recycle();
    }

    /**
     * 创建被包裹的视图，attrs 为布局文件里写在本控件上的属性
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 布局里没有写 widgets_ptrMode、也没有调用 setMode 时可以拉动的方向
     */
    protected Mode getDefaultMode() {
        return Mode.BOTH;
    }

    /**
     * 布局文件里写在本控件内的子视图放进被包裹的视图（ScrollView）里
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (addingOwnViews || !(refreshableView instanceof ViewGroup)
                || refreshableView instanceof AdapterView) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) refreshableView).addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    FrameLayout getRefreshableWrapper() {
        return refreshableWrapper;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        headerLayout.setVisibility(mode.showHeader() ? VISIBLE : INVISIBLE);
        footerLayout.setVisibility(mode.showFooter() ? VISIBLE : INVISIBLE);
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }
    public void setCurrentMode(Mode currentMode) {
        this.currentMode = currentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * false 时刷新过程中吃掉触摸事件，被包裹的视图不能滚动也不能点击
     */
    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * 按当前方向显示刷新状态并回调监听（PULL_FROM_START 回调 onPullDownToRefresh）
     */
    public void setRefreshing() {
        if (!isRefreshing()) {
            setState(STATE_REFRESHING);
        }
    }

    /** 同 {@link #setRefreshing()} */
    public void refresh() {
        setRefreshing();
    }

    /**
     * 页面打开时的首次加载：按给出的方向（null 为下拉）显示刷新动画并触发刷新事件
     */
    public void setRefreshingOnCreate(Mode mode) {
        currentMode = mode != null ? mode : Mode.PULL_FROM_START;
        setRefreshing();
    }

    /**
     * 刷新结束，收起头部或尾部
     */
    public void onRefreshComplete() {
        if (state != STATE_RESET) {
            setState(STATE_RESET);
        }
    }

    private PullHeaderLayout currentLoadingLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_RESET:
                beingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                scrollTo(0, 0);
                break;
            case STATE_PULLING:
                currentLoadingLayout().pullToRefresh();
                break;
            case STATE_RELEASE:
                currentLoadingLayout().releaseToRefresh();
                break;
            case STATE_REFRESHING:
                currentLoadingLayout().refreshing();
                scrollTo(0, currentMode == Mode.PULL_FROM_END ? loadingSize : -loadingSize);
                final Mode refreshMode = currentMode;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callRefreshListener(refreshMode);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void callRefreshListener(Mode refreshMode) {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (refreshMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = initialY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!scrollingWhileRefreshing && isRefreshing()) {
                return true;
            }
            checkStartDrag(event);
        }
        return beingDragged;
    }

    /**
     * 手指移动超过阈值、且被包裹的视图已滚到顶端（底部）时开始拉动
     */
    private void checkStartDrag(MotionEvent event) {
        if (isRefreshing()) {
            return;
        }
        float dy = event.getY() - lastY;
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0 && mode.showHeader() && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
            } else if (dy < 0 && mode.showFooter() && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
            } else {
                return;
            }
            lastY = event.getY();
            beingDragged = true;
            setState(STATE_PULLING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (!scrollingWhileRefreshing && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                } else {
                    lastY = event.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == STATE_RELEASE && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(STATE_REFRESHING);
                    } else if (!isRefreshing()) {
                        setState(STATE_RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 按手指移动距离露出头部（尾部），拉过其高度即为松手刷新
     */
    private void pullEvent() {
        int distance;
        if (currentMode == Mode.PULL_FROM_END) {
            distance = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
            scrollTo(0, distance);
        } else {
            distance = Math.round(Math.max(lastY - initialY, 0) / FRICTION);
            scrollTo(0, -distance);
        }
        if (state != STATE_PULLING && distance <= loadingSize) {
            setState(STATE_PULLING);
        } else if (state == STATE_PULLING && distance > loadingSize) {
            setState(STATE_RELEASE);
        }
    }
}
