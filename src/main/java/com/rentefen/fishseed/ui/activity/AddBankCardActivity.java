/*
 * Bank-card binding screen with name, phone and card-number fields. A text watcher regroups the
 * card number into blocks of four characters as the user types. The back control and the bind
 * button both just close the screen.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentefen.fishseed.R;

public class AddBankCardActivity extends BaseAvtivity implements View.OnClickListener {
    private TextView go_back;
    private Button bind;
    private EditText et_name, et_phone, et_card;
    // 卡号每四位插入一个空格
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Existing spaces are removed first so grouping always starts again from the raw
            // characters; text shorter than four characters is left as typed.
            String ns = s.toString().trim().replace(" ", "");
            if (ns.length()>=4) {
                // The watcher is detached while setText runs; otherwise setText would trigger
                // afterTextChanged again and recurse.
                et_card.removeTextChangedListener(watcher);
                String a = "";
                for (int i = 0; i < ns.length(); i++) {
                    a += ns.charAt(i);
                    // Example: "123456789" becomes "1234 5678 9"; "12345678" builds "1234 5678 ",
                    // and the trailing space is cut off below.
                    if ((i + 1) % 4 == 0) {
                        a += " ";
                    }
                }
                if (a.endsWith(" ")) {
                    a = a.substring(0, a.length() - 1);
                }
                et_card.setText(a);
                et_card.addTextChangedListener(watcher);
                // setText resets the cursor, so it is moved to the end; an edit in the middle of
                // the number therefore jumps the cursor to the end.
                et_card.setSelection(et_card.getText().toString().length());
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card = (EditText) findViewById(R.id.et_card);
        et_card.addTextChangedListener(watcher);
        go_back = (TextView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        bind = (Button) findViewById(R.id.bind);
        bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.go_back:
                finish();
                break;
            case R.id.bind:
                finish();
                break;
        }
    }
}
