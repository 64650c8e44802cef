/*
 * Builds the tab array in initView and handles clicks in onClick, which finds the clicked tab's
 * index, highlights it through changeView and passes that index to the host. changeView is public,
 * so the host can also move the highlight without a click.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxFragment;

/**
 * 首页底部导航：0 首页，1 供应，2 求购，3 我的。
 * 点击时高亮该项，并交给实现了OnTabSelect的宿主Activity切换页面
 */
public class BottomBarFragment extends BaseRxFragment implements View.OnClickListener {

    private TextView[] tabs;

    public interface OnTabSelect {
        void onSelect(int position);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_bottom_bar;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The order of this array sets each tab's index, which is the value onSelect receives;
        // reordering these lines changes the meaning of every position.
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.tv_tab_home),
                (TextView) view.findViewById(R.id.tv_tab_supply),
                (TextView) view.findViewById(R.id.tv_tab_want_buy),
                (TextView) view.findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Highlights the first tab at startup without calling onSelect.
        changeView(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                changeView(i);
                // A detached fragment's null activity fails this test, so no callback is made in
                // that case.
                if (getActivity() instanceof OnTabSelect) {
                    ((OnTabSelect) getActivity()).onSelect(i);
                }
                break;
            }
        }
    }

    /**
     * 高亮第position项，其余恢复未选中
     */
    public void changeView(int position) {
        // Guards against calls made before initView has built the array.
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // A position outside 0 to 3 matches no index and leaves every tab unselected.
            tabs[i].setSelected(i == position);
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.blue : R.color.color_txt2));
        }
    }
}
