package com.rentefen.fishseed.base;

/**
 * 作为一页显示的Fragment(首页各标签页、ViewPager中的页)。
 * 页面被切换显示/隐藏时回调visible()/invisible()：
 * 用hide/show切换时由onHiddenChanged触发，在ViewPager中由setUserVisibleHint触发
 */
public abstract class PagerFragment extends BaseRxFragment {

    /**
     * 页面切换为可见
     */
    public abstract void visible();

    /**
     * 页面切换为不可见
     */
    public abstract void invisible();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            invisible();
        } else {
            visible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager also calls this before the page has a view; only switches of a page whose
        // view exists are reported.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            visible();
        } else {
            invisible();
        }
    }
}
