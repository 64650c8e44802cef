/*
 * Stand-in for the XRefreshView library (com.andview.refreshview), written by this project from
 * the calls the app makes; it is not the library's code. A container around one content view
 * (list, RecyclerView, scroll view...) that refreshes on a pull-down or startRefresh() and loads
 * more when the content is at its bottom, telling an XRefreshViewListener. Plain text header and
 * footer.
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        /** isPullDown is true for a refresh from the top (a pull-down or startRefresh()). */
        void onRefresh(boolean isPullDown);

        /** isSilence is false: every load-more here shows its footer. */
        void onLoadMore(boolean isSilence);

        /** Called when the finger leaves after a pull, with the pulled distance in pixels. */
        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int touchSlop;
    private View content;
    private View emptyView;
    private boolean emptyShown;
    private XRefreshViewListener listener;

    private boolean pullLoadEnable;
    private boolean autoLoadMore = true;
    private boolean hideFooterWhenComplete = true;
    private boolean moveForHorizontal;
    private boolean pinnedContent;
    private int pinnedTime;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private boolean wasAtBottom;

    private float downX;
    private float downY;
    private boolean pulling;
    private boolean horizontal;
    private int offset;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setOffset(0);
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkBottom();
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundColor(0xEEFFFFFF);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        // A RecyclerView reports its scrolls at once; other content through the view tree.
        RecyclerView list = content == null ? null : findRecyclerView(content);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    checkBottom();
                }
            });
        }
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight * 4 / 5, Gravity.BOTTOM));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        removeCallbacks(hideHeader);
        super.onDetachedFromWindow();
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
        }
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
        updateFooter();
    }

    /** With true, a gesture that starts sideways stays with the content and never becomes a pull. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /** With true, the content stays in place during a pull and the header slides over it. */
    public void setPinnedContent(boolean pinnedContent) {
        this.pinnedContent = pinnedContent;
    }

    /** How long (ms) the header stays after stopRefresh(). */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setEmptyView(int layoutId) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(emptyView, 0);
        enableEmptyView(emptyShown);
    }

    /** Shows the empty view in place of the content (true) or the content again (false). */
    public void enableEmptyView(boolean enable) {
        emptyShown = enable;
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(enable ? VISIBLE : GONE);
        if (content != null) {
            content.setVisibility(enable ? GONE : VISIBLE);
        }
    }

    public void startRefresh() {
        if (!refreshing) {
            removeCallbacks(hideHeader);
            refresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText("刷新完成");
        removeCallbacks(hideHeader);
        postDelayed(hideHeader, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    /** true: there is nothing more to load, so load-more stops until it is set back to false. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) {
            loadingMore = false;
        }
        updateFooter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !horizontal) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (moveForHorizontal && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        horizontal = true;
                    } else if (dy > touchSlop && !refreshing && !canScroll(-1)) {
                        pulling = true;
                        downY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy < -touchSlop && !canScroll(1)) {
                        // a pull-up with the content at its bottom
                        loadMore();
                    }
                }
                if (pulling) {
                    setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (listener != null) {
                        listener.onRelease(offset);
                    }
                    if (offset >= headerHeight) {
                        refresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Loads more once each time the content arrives at its bottom. */
    private void checkBottom() {
        boolean atBottom = canScroll(-1) && !canScroll(1);
        if (atBottom && !wasAtBottom && autoLoadMore) {
            loadMore();
        }
        wasAtBottom = atBottom;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void refresh() {
        refreshing = true;
        setOffset(headerHeight);
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private void loadMore() {
        if (pullLoadEnable && !loadComplete && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            updateFooter();
            listener.onLoadMore(false);
        }
    }

    private void setOffset(int y) {
        offset = y;
        header.setVisibility(y > 0 ? VISIBLE : GONE);
        header.setTranslationY(y - headerHeight);
        if (refreshing) {
            header.setText("正在刷新...");
        } else if (pulling) {
            header.setText(y >= headerHeight ? "松开刷新" : "下拉刷新");
        }
        float shift = pinnedContent ? 0 : y;
        if (content != null) {
            content.setTranslationY(shift);
        }
        if (emptyView != null) {
            emptyView.setTranslationY(shift);
        }
        if (listener != null) {
            listener.onHeaderMove(y / (double) headerHeight, y);
        }
    }

    private void updateFooter() {
        if (loadingMore) {
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
        } else if (loadComplete && pullLoadEnable && !hideFooterWhenComplete) {
            footer.setText("没有更多数据了");
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    /** Whether the shown content (or anything scrolling inside it) can still scroll that way. */
    private boolean canScroll(int direction) {
        View shown = emptyShown && emptyView != null ? emptyView : content;
        return shown != null && canScroll(shown, direction);
    }

    private static boolean canScroll(View view, int direction) {
        // a text or button whose text runs past its height is no scrolling content
        if (view.getVisibility() != VISIBLE || view instanceof TextView) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
