/*
 * Shows a pick-one list for one of four selection steps and returns the chosen entry to the
 * caller. onCreate reads the "title" and "id" extras. onStart compares the title with four fixed
 * strings and runs the matching loader. Each loader calls a different StringModel endpoint (the
 * last three keyed by id), turns the reply into Fish2 rows of name and id, and installs a new
 * FishItemAdapter. A tap puts the row's name and id into the launching intent as "str" and "strId"
 * and finishes with result code 100, 200, 300 or 400 to match the title, while back or the back
 * arrow finishes with RESULT_CANCELED.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.bean.Categories;
import com.rentefen.fishseed.bean.Fish2;
import com.rentefen.fishseed.bean.Specifications;
import com.rentefen.fishseed.bean.Varieties;
import com.rentefen.fishseed.ui.adapter.FishItemAdapter;
import com.rentefen.fishseed.ui.bean.Fingerlings;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*鱼种详情品类*/
public class FishItemTypeActivity extends BaseAvtivity {

    private ImageView go_back;
    private ListView listv;
    private TextView tv_title;
    /**
     * The launching intent is kept and sent back as the result data, so any extras the caller
     * supplied return to it along with "str" and "strId".
     */
    private Intent intent;
    /**
     * Chooses both the loader in onStart and the result code in the click handler, so the two
     * always follow the same mapping; a title that matches none of the four strings leaves the
     * list empty and taps do nothing.
     */
    private String title;
    private FishItemAdapter adapter;
    /**
     * Parent key passed to the categories, varieties and productSpec endpoints; the first loader
     * does not use it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_item_type);
        intent = getIntent();
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        // initView has to run before the title is set, because it binds tv_title; when the title
        // is null the layout's own text stays.
        initView();
        if (title!=null)tv_title.setText(title);
    }

    private void initView() {
        go_back = findViewById(R.id.go_back);
        go_back.setOnClickListener(_this->{
            // Cancelling sends back the same intent, so the caller receives no "str" or "strId"
            // from this screen.
            setResult(RESULT_CANCELED, intent);
            finish();
        });
        listv = findViewById(R.id.listv);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here (repeat count 0), and it cancels the same way
        // as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_CANCELED, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        title = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the foreground, so the list is fetched
        // again and the click listener is set again, not only on first launch.
        if("主营渔种".equals(title)){
            recData();
        }else if("渔种品类".equals(title)){
            recData2();
        }else if("详细品类".equals(title)){
            recData3();
        }else if("规格要求".equals(title)){
            recData4();
        }
        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows come from a FishItemAdapter built over Fish2 objects by the loaders,
                // which is why the row item is cast to Fish2.
                Fish2 item = (Fish2) ((ListView) parent).getItemAtPosition(position);
                if ("主营渔种".equals(title)) {
                    intent.putExtra("str",item.getName());
                    intent.putExtra("strId",item.getId());
                    // The result codes let the caller tell which step answered: 100 for the first
                    // title, then 200, 300 and 400 for the next three in the order they are
                    // checked.
                    setResult(100,intent);
                    finish();
                } else if ("渔种品类".equals(title)) {
                    intent.putExtra("str",item);
                    intent.putExtra("str",item.getName());
                    intent.putExtra("strId",item.getId());
                    setResult(200,intent);
                    finish();
                } else if ("详细品类".equals(title)) {
                    intent.putExtra("str",item);
                    intent.putExtra("str",item.getName());
                    intent.putExtra("strId",item.getId());
                    setResult(300,intent);
                    finish();
                } else if ("规格要求".equals(title)) {
                    intent.putExtra("str",item);
                    intent.putExtra("str",item.getName());
                    intent.putExtra("strId",item.getId());
                    setResult(400,intent);
                    finish();
                }
            }
        });
    }
    private void recData() {
        // The dialog comes from the base activity; it is shown before the request and dismissed at
        // the end of both callbacks, including when the body is empty or parsing fails.
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");

        // Arguments are an empty string, 1 and 1000 as given; unlike the other loaders this one
        // ignores the id extra.
        StringModel.getInstance().fingerlings("",1,1000).enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    // Here the JSONParserUtil check runs before the Gson parse, whereas recData2
                    // and recData3 parse first; in every loader, rows are built only when both
                    // that check passes and the parsed code equals "200".
                    if (JSONParserUtil.isSuccess(response.body(), FishItemTypeActivity.this, true)) {
                        try {
                            Fingerlings resultBean = new Gson().fromJson(response.body(), Fingerlings.class);
                            if (resultBean != null && resultBean.getCode().equals("200")){
                                List<Fingerlings.Data.Content> list = resultBean.getData().getContent();
                                // A null or empty content list leaves the current adapter in
                                // place, so if a reload returns zero items the earlier rows stay
                                // on screen.
                                if (list!=null && list.size()>0){
                                    List<Fish2> listFish = new ArrayList<>();
                                    // Each entry keeps only a display name and an id, in reply
                                    // order; for example, three fingerlings give three Fish2 rows
                                    // at positions 0 to 2.
                                    for (int i = 0; i < list.size(); i++) {
                                        Fish2 fish = new Fish2();
                                        fish.setName(list.get(i).getFingerlingName());
                                        fish.setId(list.get(i).getId());
                                        listFish.add(fish);
                                    }
                                    adapter = new FishItemAdapter(FishItemTypeActivity.this,listFish);
                                    listv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void recData2() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Requests the categories for the id passed in by the caller; the category name becomes
        // the row text.
        StringModel.getInstance().categories(id).enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Categories resultBean = new Gson().fromJson(response.body(), Categories.class);
                        if (resultBean != null && resultBean.getCode().equals("200")){
                            if (JSONParserUtil.isSuccess(response.body(), FishItemTypeActivity.this, true)) {
                                List<Categories.Data.Content> list = resultBean.getData().getContent();
                                Log.i("Fishsss2s",list.toString());
                                if (list!=null && list.size()>0){
                                    List<Fish2> listFish = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        Fish2 fish = new Fish2();
                                        fish.setName(list.get(i).getCategoryName());
                                        fish.setId(list.get(i).getId());
                                        listFish.add(fish);
                                    }
                                    adapter = new FishItemAdapter(FishItemTypeActivity.this,listFish);
                                    listv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Of the four loaders, only this one shows a toast with the error message when the
                // network call fails; the others just dismiss the dialog.
                ToastUtil.showLongToast("鱼种列表错误信息："+t.getMessage());
                progressDialog.dismiss();
            }
        });
    }
    private void recData3() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");

        // Requests the varieties for the caller's id; the variety name becomes the row text.
        StringModel.getInstance().varieties(id).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        Varieties resultBean = new Gson().fromJson(response.body(), Varieties.class);
                        if (resultBean != null && resultBean.getCode().equals("200")){
                            if (JSONParserUtil.isSuccess(response.body(), FishItemTypeActivity.this, true)) {
                                List<Varieties.Data.Content> list = resultBean.getData().getContent();
                                if (list!=null && list.size()>0){
                                    List<Fish2> listFish = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        Fish2 fish = new Fish2();
                                        fish.setName(list.get(i).getVarietyName());
                                        fish.setId(list.get(i).getId());
                                        listFish.add(fish);
                                    }
                                    adapter = new FishItemAdapter(FishItemTypeActivity.this,listFish);
                                    listv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void recData4() {
        if (!progressDialog.isShowing()) progressDialog.show();
        progressDialog.setMessage("数据加载中...");
        // Requests the specifications for the caller's id; the specification info string becomes
        // the row text.
        StringModel.getInstance().productSpec(id).enqueue(new retrofit2.Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (JSONParserUtil.isSuccess(response.body(), FishItemTypeActivity.this, true)) {
                        try {
                            Specifications resultBean = new Gson().fromJson(response.body(), Specifications.class);
                            if (resultBean != null && resultBean.getCode().equals("200")){
                                List<Specifications.Data.Content> list = resultBean.getData().getContent();
                                Log.i("Fishsss2",list.toString());
                                if (list!=null && list.size()>0){
                                    List<Fish2> listFish = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        Fish2 fish = new Fish2();
                                        fish.setName(list.get(i).getSpecificationInfo());
                                        fish.setId(list.get(i).getId());
                                        listFish.add(fish);
                                    }
                                    adapter = new FishItemAdapter(FishItemTypeActivity.this,listFish);
                                    listv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }
}
