/*
 * Runs the message tab, whose title bar action text switches the list_content container between a
 * default message fragment and an edit fragment. Both children are created in initView, and only
 * the default one is placed there, unless login_type is "0", which sends the user to login
 * instead. Each tap hides the visible child and shows the other one, or adds it if it is not
 * attached yet, so both keep their state. The action text itself holds the mode: "编辑" while the
 * default list shows, "取消" while editing.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.fragment.message.MessageDefaultFragment;
import com.rentefen.fishseed.ui.fragment.message.MessageEditFragment;
import com.rentefen.fishseed.util.SpUtil;

public class MessageFragment extends PagerFragment implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle, mTvAction;

    /**
     * Created anew in each initView and attached lazily to list_content.
     */
    private Fragment mDefultFraf, mEditFrag;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvAction = (TextView) view.findViewById(R.id.tv_action);

        mIvBack.setVisibility(View.INVISIBLE);
        mTvTitle.setText("消息");
        mTvAction.setText("编辑");

        mTvAction.setOnClickListener(this);

        mDefultFraf = MessageDefaultFragment.newInstance();
        mEditFrag = MessageEditFragment.newInstance();

        String loginType = (String) SpUtil.get(getActivity(), "login_type", "-1");
        if (TextUtils.equals(loginType, "0")) {
            LoginActivity.startActivity(getActivity());
            getActivity().finish();
        } else {
            // commitAllowingStateLoss lets the replace run even after state is saved, at the cost
            // of losing it if that state is later restored.
            getChildFragmentManager().beginTransaction().replace(R.id.list_content, mDefultFraf).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh transaction per click, committed only inside the tv_action branch.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.tv_action:
                // The label is the mode: "编辑" means the default list is visible, so this switches
                // to editing and relabels the action "取消".
                if (mTvAction.getText().toString().equals("编辑")) {
                    mTvAction.setText("取消");
                    //hide 查看
                    if (mDefultFraf.isAdded()) {
                        ft.hide(mDefultFraf);
                    }
                    //show 编辑
                    if (mEditFrag.isAdded()) {
                        ft.show(mEditFrag).commit();
                    } else {
                        // Added on the first switch to edit mode; after that it is only shown or
                        // hidden.
                        ft.add(R.id.list_content, mEditFrag).commit();
                    }
                } else {
                    mTvAction.setText("编辑");
                    //hide 编辑
                    if (mEditFrag.isAdded()) {
                        ft.hide(mEditFrag);
                    }
                    // show查看
                    if (mDefultFraf.isAdded()) {
                        ft.show(mDefultFraf).commit();
                    } else {
                        // Adds the default fragment if it is not attached, so a switch back always
                        // has a list to show.
                        ft.add(R.id.list_content, mDefultFraf).commit();
                    }
                }
                break;
        }
    }

    @Override
    public void visible() {

    }

    @Override
    public void invisible() {

    }
}
