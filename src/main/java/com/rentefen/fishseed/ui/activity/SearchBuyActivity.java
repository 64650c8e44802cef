/*
 * A search screen for buy listings. The user types a query, then either presses the keyboard's
 * search action or taps the search icon. Both paths hide the keyboard and go through
 * toSupplyActivity, which rejects empty text with a toast. Otherwise it opens BuyAdvanceActivity
 * with the query and closes this screen. A text watcher shows the clear icon only while the field
 * holds non-blank text, and the back icon hides the keyboard before closing.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.util.Imeutil;
import com.rentefen.fishseed.util.StringUtil;
import com.rentefen.fishseed.util.StringUtils;
import com.rentefen.fishseed.util.ToastUtil;

public class SearchBuyActivity extends BaseRxActivity implements View.OnClickListener {
    private ImageView imgBack;
    private EditText editSearch;
    private ImageView imgDelete, imgSearch;

    /**
     * Launches this screen from any Context with no extras, since the screen needs no input to
     * start.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context,SearchBuyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_search_buy;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        imgBack = (ImageView)findViewById(R.id.imgBack);
        editSearch = (EditText) findViewById(R.id.editSearch);
        // Focus goes to the search field as soon as the layout is bound, so typing can begin
        // without a tap.
        editSearch.requestFocus();
        imgDelete = (ImageView) findViewById(R.id.iv_delete);
        imgSearch = (ImageView) findViewById(R.id.nextSearch);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Imeutil.hideKeyBorad(SearchBuyActivity.this);
                    toSupplyActivity();
                    return true;
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so the clear icon tracks the text as it changes. For
                // example, typing "a" shows it and deleting back to "" hides it.
                if (!StringUtils.isBlank(s.toString())) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgDelete.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }
    /**
     * Shared by the keyboard action and the search icon, so both apply the same empty check before
     * leaving the screen.
     */
    private void toSupplyActivity() {
        String text = StringUtil.getText(editSearch);
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShortToast( "请输入搜索内容");
            return;
        }
        BuyAdvanceActivity.startActivity(this,text);
        // Finishing after the launch removes the search screen from the back stack, so going back
        // from the results skips it.
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                Imeutil.hideKeyBorad(this);
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the text fires the watcher above, which then hides this clear icon.
                editSearch.setText("");
                break;
            case R.id.nextSearch:
                Imeutil.hideKeyBorad(this);
                toSupplyActivity();
                break;
        }
    }
}
