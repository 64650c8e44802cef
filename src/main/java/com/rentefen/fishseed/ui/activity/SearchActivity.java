/*
 * Takes a search keyword and opens the advance-sale list with it. While the field holds text, a
 * clear icon is shown. Pressing the keyboard search action or the search icon hides the keyboard
 * and calls `toSupplyActivity`. That method rejects empty input with a toast, and otherwise starts
 * `SaleAdvanceActivity` with the keyword and closes this screen.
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

public class SearchActivity extends BaseRxActivity implements View.OnClickListener {

    private ImageView imgBack;
    private EditText editSearch;
    private ImageView imgDelete;
    private ImageView imgSearch;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        imgBack = findViewById(R.id.imgBack);
        editSearch = findViewById(R.id.editSearch);
        // Focuses the search field as soon as the screen opens.
        editSearch.requestFocus();
        imgDelete = findViewById(R.id.iv_delete);
        imgSearch = findViewById(R.id.nextSearch);

        // Returning true consumes the search action; any other editor action returns false and
        // keeps its default handling.
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Imeutil.hideKeyBorad(SearchActivity.this);
                    toSupplyActivity();
                    return true;
                }
                return false;
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int start,
                                      int before,
                                      int count) {

                // The delete icon is visible only while `StringUtils.isBlank` reports that the
                // field has content, and it is hidden again once the field is cleared.
                if (!StringUtils.isBlank(cs.toString())) {
                    imgDelete.setVisibility(View.VISIBLE);
                } else {
                    imgDelete.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        imgDelete.setOnClickListener(this);

        imgSearch.setOnClickListener(this);

        imgBack.setOnClickListener(this);
    }


    /**
     * Reads the field through `StringUtil.getText`. Empty input shows a toast and leaves the
     * screen open. Otherwise the keyword goes under the "keyword" key in a Bundle, and this
     * activity finishes, so Back from the results does not return here.
     */
    private void toSupplyActivity() {
        String keyword = StringUtil.getText(editSearch);
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showShortToast("请输入搜索内容");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        SaleAdvanceActivity.startActivity(this, bundle);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back and search buttons hide the keyboard first; the delete button only clears the
        // text, which in turn hides itself through the text watcher.
        switch (view.getId()) {
            case R.id.imgBack:
                Imeutil.hideKeyBorad(this);
                finish();
                break;
            case R.id.iv_delete:

                editSearch.setText("");
                break;
            case R.id.nextSearch:
                Imeutil.hideKeyBorad(this);
                toSupplyActivity();
                break;
        }
    }
}
