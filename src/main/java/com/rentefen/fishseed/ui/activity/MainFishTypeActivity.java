/*
 * Shows a list of fish entries that a caller passes in under "dataAll", and hands the edited list
 * back when the user leaves. Tapping a row opens MainFishUpdate2Activity with the item and its
 * index (request 1000). The add label opens AddFishActivity (request 100). onActivityResult
 * appends a new item or replaces an edited one in fishAdds, and onStart installs a new adapter
 * over that list each time. The back icon returns the adapter's data with result code 1000, and
 * the system back key returns it with code 100.
 */
package com.rentefen.fishseed.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.bean.Fish;
import com.rentefen.fishseed.ui.adapter.MainFishAdapter;
import com.rentefen.fishseed.ui.bean.FishAdd;

import java.util.ArrayList;
import java.util.List;

public class MainFishTypeActivity extends BaseAvtivity implements View.OnClickListener  {

    private ImageView go_back;
    private ListView listv;
    private TextView tv_add;
    private MainFishAdapter adapter;
    /**
     * onStart runs again whenever a child screen returns. This flag limits the copy of "dataAll"
     * to the first onStart, so the incoming items are not appended again each time.
     */
    private boolean isflag=true;
    private Intent intent;
    private List<Fish> fishs=new ArrayList<Fish>();
    /**
     * The list is built once from the launch extras. After that, results from the child screens
     * change it, and onDestroy clears it.
     */
    private List<FishAdd> fishAdds=new ArrayList<FishAdd>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fish_type);

        initView();
    }
    private void initView() {
        go_back = (ImageView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);
        listv = (ListView) findViewById(R.id.listv);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        intent = getIntent();
        if (intent != null) {

            List<FishAdd> dataAll = intent.getParcelableArrayListExtra("dataAll");
            if (isflag) {
                if (dataAll!=null && dataAll.size()>0) {
                    fishAdds.addAll(dataAll);
                }
                isflag = false;
            }
            if (fishAdds != null) {
                // A new adapter and a new row listener are installed on every onStart, wrapping
                // the current fishAdds.
                adapter = new MainFishAdapter(this, fishAdds);
                listv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        FishAdd FishAdd= (FishAdd) parent.getItemAtPosition(position);
                        // The row index travels with the item so the edited result can be written
                        // back into the same slot.
                        startActivityForResult(new Intent(MainFishTypeActivity.this,MainFishUpdate2Activity.class)
                                    .putExtra("data",FishAdd)
                                    .putExtra("position",position)
                                ,1000);
                        Log.i("isviews",position+"");
                    }
                });
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fishAdds.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                List<FishAdd> fishAdds1=new ArrayList<FishAdd>();
                // The returned list comes from the adapter, not from fishAdds, and is put into the
                // launching intent, which then serves as the result.
                fishAdds1=adapter.getDatas();
                intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) fishAdds1);
                setResult(1000, intent);
                finish();
                break;
            case R.id.tv_add:
                intent.putExtra("action",0);
                // setClass retargets the launching intent itself, so its existing extras,
                // including "dataAll" and the "action" value of 0, also reach AddFishActivity.
                startActivityForResult(intent.setClass(this,AddFishActivity.class),100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null && requestCode==100){
            FishAdd fishAdd = data.getParcelableExtra("data");
            fishAdds.add(fishAdd);
        }else if(data!=null && requestCode==1000){
            FishAdd fishAdd = data.getParcelableExtra("data");
            // The index defaults to 0 when the extra is absent, and set throws if the index lies
            // beyond the list.
            int position = data.getIntExtra("position", 0);
            fishAdds.set(position,fishAdd);
        }
    }

    @Override
    public void onBackPressed() {
        List<FishAdd> fishAdds=new ArrayList<FishAdd>();
        fishAdds=adapter.getDatas();
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) fishAdds);
        // This returns the same data as the back icon, but with result code 100 instead of 1000.
        setResult(100, intent);
        finish();
    }
}
