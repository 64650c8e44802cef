/*
 * Shows the collection screen, whose header action label switches between a default list fragment
 * and an edit fragment that share one container. initView registers with EventBus, wires the
 * header, builds both fragments once and places only the default one. onClick hides whichever
 * fragment is visible and shows the other, adding it on first use. An Integer event of 1 resets
 * the label, and onDestroy unregisters from EventBus.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.fragment.mycollection.CollectionDefaultFragment;
import com.rentefen.fishseed.ui.fragment.mycollection.CollectionEditFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAction;
    /**
     * Both fragments are built once in initView and reused by every toggle, so hiding and showing
     * keeps each one's state instead of recreating it.
     */
    private Fragment mDefultFraf;
    private Fragment mEditFrag;


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAction = (TextView) findViewById(R.id.tv_action);
        mTvTitle.setText(R.string.my_collection);

        mIvBack.setOnClickListener(this);
        mTvAction.setOnClickListener(this);
        //加载默认fragment
        mDefultFraf = CollectionDefaultFragment.newInstance();
        mEditFrag = CollectionEditFragment.newInstance();
        // Only the default fragment goes in here; the edit fragment is added to the same container
        // on the first switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.list_content, mDefultFraf).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // The label text doubles as the mode flag: "管理" means the default list is showing,
                // so the click hides it and shows the edit fragment, or adds it to list_content if
                // it was never added; the else branch does the reverse.
                if (mTvAction.getText().toString().equals("管理")) {
                    mTvAction.setText("完成");
                    if (mDefultFraf.isAdded()) ft.hide(mDefultFraf);
                    if (mEditFrag.isAdded())
                        ft.show(mEditFrag).commit();
                    else ft.add(R.id.list_content, mEditFrag).commit();
                } else {
                    mTvAction.setText("管理");
                    if (mEditFrag.isAdded()) ft.hide(mEditFrag);
                    if (mDefultFraf.isAdded())
                        ft.show(mDefultFraf).commit();
                    else ft.add(R.id.list_content, mDefultFraf).commit();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from being delivered to an activity
        // that is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if(event instanceof Integer){
            int reback = (int) event;
            if(reback == 1){
                mTvAction.setText(getString(R.string.manage));
            }
        }
    }

}
