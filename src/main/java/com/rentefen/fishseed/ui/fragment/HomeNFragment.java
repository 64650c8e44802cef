/*
 * Builds the home screen: a search bar, a QR-code popup, a paged grid of category buttons, a
 * banner carousel and two tabbed list pages under a header that scrolls away. initView wires every
 * view and then calls loadSlider. loadSlider fetches banner items over the network with Retrofit
 * and parses them with Gson into MyBannerEntry objects kept in the shared entries field. It then
 * posts a message that SliderHandler turns into a banner update. The sticky header follows
 * whichever tab page is selected by switching the HeaderViewPager's current scrollable container.
 */
package com.rentefen.fishseed.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.PagerFragment;
import com.rentefen.fishseed.bean.NewsPublishAll;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.button.CrabButton;
import com.rentefen.fishseed.button.FishButton;
import com.rentefen.fishseed.button.OtherButton;
import com.rentefen.fishseed.button.ShrimpButton;
import com.rentefen.fishseed.ui.activity.NewsReaderXMLActivity;
import com.rentefen.fishseed.ui.activity.SearchActivity;
import com.rentefen.fishseed.ui.adapter.CustomViewPagerAdapter;
import com.rentefen.fishseed.ui.adapter.FragmentAdapter;
import com.rentefen.fishseed.ui.bean.ErrorCommon;
import com.rentefen.fishseed.ui.view.CustomViewPager;
import com.rentefen.fishseed.ui.view.FuncPage;
import com.rentefen.fishseed.ui.view.QrcodePopup;
import com.rentefen.fishseed.ui.view.SecondaryFuncPopup;
import com.rentefen.fishseed.util.JSONParserUtil;
import com.rentefen.fishseed.util.ListUtils;
import com.rentefen.fishseed.util.StringUtils;
import com.kelin.banner.BannerEntry;
import com.kelin.banner.view.BannerView;
import com.lzy.widget.HeaderScrollHelper;
import com.lzy.widget.HeaderViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeNFragment extends PagerFragment implements View.OnClickListener{
    private LinearLayout llSearch;

    /**
     * Sets no arguments, so the fragment needs nothing from a Bundle.
     */
    public static HomeNFragment newInstance() {
        HomeNFragment fragment = new HomeNFragment();
        return fragment;
    }
    private CustomViewPager funcList;

    private ViewPager pagerList;
    private TabLayout mTabLayout;
    private ImageView qrcode;
    private SecondaryFuncPopup popup;
    private QrcodePopup qrcodePopup;

    private ArrayList<AbstractButton> buttons;
    private List<View> viewList;
    /**
     * Created with the fragment instance rather than in initView, so it survives view recreation;
     * the isEmpty check in initView keeps the two pages from being added twice.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private HeaderViewPager scrollableLayout;
    private LinearLayout lv_header;
    private BannerView binner;
    private Handler mHandler;
    /**
     * Shared between the network callback, which replaces it, and SliderHandler, which hands it to
     * the banner.
     */
    private ArrayList<MyBannerEntry> entries = new ArrayList<>();

    private String login_type;


    @Override
    public void visible() {
    }

    @Override
    public void invisible() {
    }

    @Override
    protected int layout() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle savedInstanceState) {



        // Both clickable views share this fragment as listener; onClick tells them apart by view
        // id.
        llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(this);

        funcList = (CustomViewPager)rootView.findViewById(R.id.function_list_vp);
        pagerList = (ViewPager) rootView.findViewById(R.id.view_pager_list);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_cat);
        lv_header=(LinearLayout) rootView.findViewById(R.id.lv_header);

        scrollableLayout=(HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);
        binner=(BannerView) rootView.findViewById(R.id.vp_view_pager);
        scrollableLayout = (HeaderViewPager) rootView.findViewById(R.id.scrollableLayout);

        binner.setOnPageClickListener(new BannerView.OnPageClickListener<String>() {
            @Override
            public void onPageClick(BannerEntry<String> entry, int position) {
                // The value is either a content URL or an item id, depending on the publish type
                // seen in loadSlider, but it is always passed under the "id" key.
                Log.e("xuh", "entry:"+entry.getValue() );
                Bundle bundle = new Bundle();
                bundle.putString("id",entry.getValue());
                NewsReaderXMLActivity.startActivity(getContext(),bundle);
            }
        });


        // Both popups cast the host activity, so this fragment must be hosted by an
        // AppCompatActivity or the cast throws.
        qrcodePopup=new QrcodePopup((AppCompatActivity) getActivity());

        qrcode=(ImageView) rootView.findViewById(R.id.btn_qrcode);
        qrcode.setOnClickListener(this);

        buttons = new ArrayList<>();
        viewList = new ArrayList<>();
        // Must exist before loadSlider runs, because the response callback posts to it.
        mHandler=new SliderHandler();
        buttons.add(new FishButton(getActivity()));
        buttons.add(new ShrimpButton(getActivity()));
        buttons.add(new CrabButton(getActivity()));
        buttons.add(new OtherButton(getActivity()));

        int count = 4;// 每页最多数量
        int size = buttons.size();
        popup=new SecondaryFuncPopup((AppCompatActivity) getActivity());
        // Splits the buttons into pages of at most count. With four buttons only i=0 runs, giving
        // one page with subList(0, 4); with six it would give subList(0, 4) and subList(4, 6).
        for(int i=0;i<size;i+=count){
            viewList.add(new FuncPage(getContext(),count,buttons.subList(i, (i+count)<size?(i+count):size),popup));
        }
        funcList.setAdapter(new CustomViewPagerAdapter(viewList));


        String[] titles={"供应信息","求购信息"};
        mTabLayout.addTab(mTabLayout.newTab().setText("供应信息"));
        mTabLayout.addTab(mTabLayout.newTab().setText("求购信息"));
        if (fragments.isEmpty()) {
            // After a recreation the manager has restored the tab pages under the pager adapter's
            // tags and shows those, so the list takes them rather than new ones.
            FragmentManager fm = getChildFragmentManager();
            Fragment release = fm.findFragmentByTag("android:switcher:" + pagerList.getId() + ":0");
            Fragment demand = fm.findFragmentByTag("android:switcher:" + pagerList.getId() + ":1");
            // Order matters: index 0 must be the release page and index 1 the demand page,
            // matching the tags looked up above and the tab titles.
            fragments.add(release != null ? release : ReleaseFragment.newInstance());
            fragments.add(demand != null ? demand : DemandFragment.newInstance());
        }
        // A limit of 2 covers both pages, so neither tab page is destroyed when the user switches
        // tabs.
        pagerList.setOffscreenPageLimit(2);
        FragmentAdapter pagerAdapter=new FragmentAdapter(getChildFragmentManager(),fragments, titles);
        pagerList.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(pagerList);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);

        pagerList.addOnPageChangeListener(pageChangeListener);
        // Both tab fragments must implement ScrollableContainer; otherwise this cast and the one
        // in onPageSelected throw ClassCastException.
        scrollableLayout.setCurrentScrollableContainer(((HeaderScrollHelper.ScrollableContainer) fragments.get(0)));
        // 设置默认选择第一个的时候拿到HeaderScrollHeper.ScrollableContainer接口类。


        pagerList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                /**
                 * 切换ViewPager页面时，拿到当前的ScrollableContainer，
                 * 即可以知道当前页面上的ScrollableView是什么，
                 * 也就可以去获取它的位置判断是否吸顶啦
                 */
                scrollableLayout.setCurrentScrollableContainer(((HeaderScrollHelper.ScrollableContainer) fragments.get(position)));
            }
        });

        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int y, int maxY) {
                // Moves the header at half the scroll distance using integer division, for example
                // y=101 gives a translation of 50.
                lv_header.setTranslationY(y/2);
            }
        });


        // Page 0 matches the scrollable container set before the listeners were added.
        pagerList.setCurrentItem(0);



        // addOnWindowFocusChangeListener exists only from API 18, so older devices never reset the
        // top offset.
        if (Build.VERSION.SDK_INT >= 18) {
            rootView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    // Runs on every focus change, both gain and loss, and always resets the offset
                    // to zero.
                    scrollableLayout.setTopOffset(0);
                }
            });
        }
        loadSlider();
    }
    private void loadSlider(){

        StringModel.getInstance().newsPublishAll().enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Non-2xx responses are only logged, and the banner keeps its current entries.
                if (!response.isSuccessful()) {
                    Log.e(this.getClass().getSimpleName(), "优苗推荐响应码：" + response.code());
                } else {
                    if(JSONParserUtil.isSuccess(response.body())) {
                        try {
                            Log.e("xuh", "slider:"+response.body());
                            Gson gson = new Gson();
                            NewsPublishAll root = gson.fromJson(response.body(), NewsPublishAll.class);
                            List<NewsPublishAll.Data.ContentBean> datas=root.getData().getContent();
                            // An empty list leaves entries and the banner untouched and sends no
                            // message.
                            if(!ListUtils.isEmpty(datas)){
                                // If every item is then filtered out, the empty list is still
                                // posted, which clears the banner.
                                entries = new ArrayList<>();
                                for(NewsPublishAll.Data.ContentBean data:datas) {
                                    Log.e("xuh", "data:" + data.toString());

                                    // An item with a blank publish type is skipped. Type "0" uses
                                    // content_url as the value, and any other type uses the id.
                                    // For example, type "0" with a blank content_url is dropped,
                                    // while type "2" with id "17" becomes an entry whose value is
                                    // "17".
                                    if (!StringUtils.isBlank(data.getPublish_type())) {
                                        if(data.getPublish_type().equals("0")){
                                            if(!StringUtils.isBlank(data.getContent_url())) {
                                                entries.add(new MyBannerEntry(data.getCoverUrl(), data.getContent_url()));
                                            }
                                        }else{
                                            if(!StringUtils.isBlank(data.getId())) {
                                                entries.add(new MyBannerEntry(data.getCoverUrl(), data.getId()));
                                            }
                                        }
                                    }
                                }
                                // New items replace the fragment-level entries list, and
                                // setEntries receives the whole new list. The message runs
                                // on the looper of the thread that built mHandler in initView.
                                mHandler.sendEmptyMessage(0);
                            }


                        } catch (Exception e) {
                            Log.e(this.getClass().getSimpleName(), "优苗推荐解析异常：" + e.getMessage());
                        }
                    }else{
                        // Error bodies are parsed into ErrorCommon only to log their code and
                        // message; when Gson yields null, nothing is logged.
                        ErrorCommon errorCommon = new Gson().fromJson(response.body(), ErrorCommon.class);
                        if(errorCommon!=null)
                            Log.e(this.getClass().getSimpleName(), "优苗推荐响应码：" + errorCommon.getCode()+"--"+errorCommon.getMsg());

                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * Adapts an image URL and a click value to the banner library's entry type. The two-argument
     * constructor leaves title and subtitle as empty strings rather than null.
     */
    public class MyBannerEntry implements BannerEntry<String> {
        private String title="";
        private String subTitle="";
        private String imgUrl;
        private final String webUrl;
        MyBannerEntry(String mImgUrl, String mUrl) {
            imgUrl = mImgUrl;
            webUrl = mUrl;
        }

        MyBannerEntry(String title, String subTitle, String mImgUrl, String mUrl) {
            this.title = title;
            this.subTitle = subTitle;
            imgUrl = mImgUrl;
            webUrl = mUrl;
        }

        @Override
        public View onCreateView(final ViewGroup parent) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.binner_item, parent, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.slider_image_iv);
            Glide.with(parent.getContext()).load(imgUrl).into(imageView);

            return view;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Nullable
        @Override
        public CharSequence getSubTitle() {
            return subTitle;
        }

        @Override
        public String getValue() {
            return webUrl;
        }

        @Override
        public boolean same(BannerEntry entry) {
            // Two entries match only when all four fields match. TextUtils.equals treats two nulls
            // as equal, so entries whose fields are all null compare as the same.
            if (entry instanceof MyBannerEntry
                    && TextUtils.equals(title, entry.getTitle())
                    && TextUtils.equals(subTitle, entry.getSubTitle())
                    && TextUtils.equals(imgUrl, ((MyBannerEntry) entry).imgUrl)
                    && TextUtils.equals(webUrl, ((MyBannerEntry) entry).webUrl)) {
                return true;
            }
            return false;
        }
    }

    /**
     *
     * 轮播功能的Handler
     */
    private class SliderHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Reads the entries field when the message is handled, not when it was sent, so if a
            // newer response replaces the field first, the newer list is shown.
            if(msg.what==0){
                Log.e("xuh", "sliderHandler" );
                binner.setEntries(entries);
            }

        }
    }
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch without action.
        switch (v.getId()){
            case R.id.llSearch:
                SearchActivity.startActivity(getActivity());
                break;
            case R.id.btn_qrcode:
                qrcodePopup.show();
                break;
        }
    }

}
