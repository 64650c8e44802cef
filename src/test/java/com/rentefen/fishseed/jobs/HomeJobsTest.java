/*
 * Checks the home tab and the market-information screens end to end through a simulated Device and
 * its in-memory server State. Most tests first seed, copy or trim server tables. They then start
 * the app or host HomeFragment alone, click through, and check texts, list row counts, the screens
 * started, and in places a chart, a QR bitmap or the video player. The helpers button and find
 * locate a function button by its title through a depth-first walk of a view tree, and tap clicks
 * it and settles. loadMore and refresh repeat swipes, up to 30 times, until a row count is
 * reached. product and order build rows for the tables.
 */
package com.rentefen.fishseed.jobs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lzy.widget.HeaderViewPager;
import com.rentefen.fishseed.Device;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.button.AbstractButton;
import com.rentefen.fishseed.button.CrabButton;
import com.rentefen.fishseed.button.FishButton;
import com.rentefen.fishseed.button.OtherButton;
import com.rentefen.fishseed.button.ShrimpButton;
import com.rentefen.fishseed.server.State;
import com.rentefen.fishseed.ui.MainActivity;
import com.rentefen.fishseed.ui.activity.CountryTrendActivity;
import com.rentefen.fishseed.ui.activity.EnterpriseDirectryActivity;
import com.rentefen.fishseed.ui.activity.ExcellentSeedRecommondActivity;
import com.rentefen.fishseed.ui.activity.InterestRankHardSellActivity;
import com.rentefen.fishseed.ui.activity.InterestRankMakeMoneyActivity;
import com.rentefen.fishseed.ui.activity.InterestRankRareActivity;
import com.rentefen.fishseed.ui.activity.LoginActivity;
import com.rentefen.fishseed.ui.activity.NewsReaderXMLActivity;
import com.rentefen.fishseed.ui.activity.QuotationActivity;
import com.rentefen.fishseed.ui.activity.SaleAdvance2Activity;
import com.rentefen.fishseed.ui.activity.SaleAdvanceActivity;
import com.rentefen.fishseed.ui.activity.SearchActivity;
import com.rentefen.fishseed.ui.activity.VideoListActivity;
import com.rentefen.fishseed.ui.activity.VideoPlayActivity;
import com.rentefen.fishseed.ui.fragment.DemandFragment;
import com.rentefen.fishseed.ui.fragment.HomeFragment;
import com.rentefen.fishseed.ui.view.SecondaryFuncPopup;
import com.rentefen.fishseed.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home tab and the market information: the news banner, the fish buttons and their product
 * lists, the popups, the supply and want-to-buy pages, search, quotations, rankings,
 * recommendations, the company directory and videos, and HomeFragment, the other home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void aNewsItemOfTheBannerOpensInTheReader() {
        Device d = new Device();
        d.startApp();
        // The banner's slider image opens the news reader, which shows the item's title and time.
        d.click(R.id.slider_image_iv);
        assertEquals(NewsReaderXMLActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("南美白对虾标粗技术要点\n2025-03-18 14:30:00"));
    }

    @Test
    public void theFishButtonsListTheirProductsAndTheCategoryAndVarietyPickerNarrowsThem() {
        Device d = new Device();
        // A copy of product 7001 is moved to kind 444, category 4401 and variety 5008. It belongs
        // to none of the fish, shrimp or crab kinds, so it may show only under 其他.
        JsonObject turtle = d.server().state().find("products", "id", "7001").deepCopy();
        turtle.remove("id");
        turtle.addProperty("productName", "清溪乌鳖苗");
        turtle.addProperty("fishId", "444");
        turtle.addProperty("categoryId", "4401");
        turtle.addProperty("varietyId", "5008");
        d.server().state().insert("products", turtle);
        d.startApp();
        // The button is found from the main window's view tree by its title and tapped directly.
        tap(d, button(d.top().getWindow().getDecorView(), "鱼类"));
        d.next();
        assertEquals(3, products(d));
        assertThat(d.texts(), containsString("加州鲈鱼苗"));
        // The title opens a two-level picker, category then variety. Choosing a variety makes it
        // the title and narrows the list to that variety's product.
        d.click(R.id.tv_title);
        assertThat(d.texts(), containsString("草鱼\n鲫鱼\n加州鲈"));
        d.click("鲫鱼");
        assertThat(d.texts(), containsString("中科5号鲫\n异育银鲫"));
        d.click("中科5号鲫");
        assertEquals("中科5号鲫", ((TextView) d.view(R.id.tv_title)).getText().toString());
        assertEquals(1, products(d));
        assertThat(d.texts(), containsString("中科5号鲫鱼苗"));

        d.back();
        tap(d, button(d.top().getWindow().getDecorView(), "虾类"));
        d.next();
        assertEquals(2, products(d));
        assertThat(d.texts(), containsString("南美白对虾苗"));
        assertThat(d.texts(), not(containsString("加州鲈鱼苗")));

        // 其他: the products of none of the other three kinds
        d.back();
        tap(d, button(d.top().getWindow().getDecorView(), "其他"));
        d.next();
        assertEquals(1, products(d));
        assertThat(d.texts(), containsString("清溪乌鳖苗"));
        d.click(R.id.tv_title);
        assertThat(d.texts(), containsString("中华鳖"));
    }

    @Test
    public void theSecondaryFunctionPopupShowsAGroupsButtonsAndRunsThem() {
        Device d = new Device();
        MainActivity main = d.startApp();
        // A group button made on the spot, whose sub-buttons are the four kind buttons. Its title
        // comes from app_name, which the popup's title must show.
        AbstractButton group = new AbstractButton(main) {
            @Override
            public ArrayList<AbstractButton> getSubButtons() {
                return new ArrayList<>(Arrays.asList(new FishButton(main), new ShrimpButton(main), new CrabButton(main), new OtherButton(main)));
            }
        };
        group.buttonTitle = R.string.app_name;
        new SecondaryFuncPopup(main).show(group);
        d.settle();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The popup is taken to be the last view added to the content frame.
        View popup = content.getChildAt(content.getChildCount() - 1);
        assertEquals(main.getString(R.string.app_name), ((TextView) popup.findViewById(R.id.title)).getText().toString());
        tap(d, button(popup, "蟹类"));
        assertEquals(SaleAdvance2Activity.class, d.next().getClass());
        assertEquals("蟹类", ((TextView) d.view(R.id.tv_title)).getText().toString());
        assertThat(d.texts(), containsString("长江1号扣蟹"));
    }

    @Test
    public void theQrCodePopupShowsTheDownloadLinkAsAQrCode() throws Exception {
        Device d = new Device();
        d.startApp();
        d.click(R.id.btn_qrcode);
        assertThat(d.texts(), containsString("扫码下载"));
        ImageView image = (ImageView) d.view(R.id.qrcode_iv);
        // The QR image is drawn asynchronously, so the test settles up to 100 times until the
        // drawable is a bitmap.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            d.settle();
        }
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // getPixels copies the bitmap row by row into one int array, with the width as the stride.
        // ZXing then binarizes the pixels and decodes the QR code back to the download link.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("http://oss.qrapp.example/html/app.html", new QRCodeReader().decode(binary).getText());
        d.click(R.id.close);
        assertThat(d.texts(), not(containsString("扫码下载")));
    }

    @Test
    public void theSupplyPagePagesAndRefreshesUnderAHeaderThatScrollsAway() {
        Device d = new Device();
        State s = d.server().state();
        // Inserts 20 copies of 7001 named 草鱼苗0 to 草鱼苗19, published on consecutive days, so 草鱼苗0 is
        // the oldest.
        for (int i = 0; i < 20; i++) {
            s.insert("products", product(s, "草鱼苗" + i, "2025-01-" + (10 + i) + " 08:00:00"));
        }
        d.startApp();
        HeaderViewPager scroll = (HeaderViewPager) d.view(R.id.scrollableLayout);
        View header = d.view(R.id.lv_header);
        // Pulling up scrolls the header fully away, by exactly its height, while the header moves
        // by half that height.
        d.pullUp(R.id.scrollableLayout);
        assertEquals(header.getHeight(), scroll.getScrollY());
        assertEquals(header.getHeight() / 2, (int) header.getTranslationY());

        RecyclerView list = (RecyclerView) d.view(R.id.recyc_release);
        View refresh = d.view(R.id.xrefreshview);
        // The first page holds 20 rows, and swiping at the bottom loads the next page, bringing
        // the total to 27.
        assertEquals(20, list.getAdapter().getItemCount());
        loadMore(d, refresh, () -> list.getAdapter().getItemCount(), 27);
        assertEquals(27, list.getAdapter().getItemCount());
        // Swipes up to ten more times until the oldest inserted product, 草鱼苗0, is shown.
        for (int i = 0; i < 10 && !d.texts().contains("草鱼苗0"); i++) {
            d.swipeUp(refresh);
        }
        assertThat(d.texts(), containsString("草鱼苗1\n"));
        assertThat(d.texts(), containsString("草鱼苗0\n"));

        // The newest product appears after the refresh, which also brings the list back to its
        // first page of 20 rows.
        s.insert("products", product(s, "新到草鱼苗", "2025-05-01 08:00:00"));
        refresh(d, refresh, () -> list.getAdapter().getItemCount(), 20);
        assertEquals(20, list.getAdapter().getItemCount());
        assertThat(d.texts(), containsString("新到草鱼苗"));
        // Pulling down scrolls the header back into view, to scroll position 0.
        d.pullDown(R.id.scrollableLayout);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void theWantToBuyPagePagesAndRefreshes() {
        Device d = new Device();
        State s = d.server().state();
        // Counts the published want-to-buy posts (status "1") and adds copies of 9002 to reach 21,
        // one more than a page of 20. For example, 4 published posts mean 17 copies. The copies
        // keep 9002's status, and the load-more check relies on them counting as published.
        int published = s.where("wantBuys", w -> "1".equals(w.get("status").getAsString())).size();
        for (int i = 0; i < 21 - published; i++) {
            JsonObject post = s.find("wantBuys", "id", "9002").deepCopy();
            post.remove("id");
            post.addProperty("skillsProfile", "体长" + i + "cm");
            post.addProperty("createTime", "2025-01-" + (10 + i) + " 08:00:00");
            s.insert("wantBuys", post);
        }
        MainActivity main = d.startApp();
        d.click("求购信息");
        View page = null;
        // The DemandFragment is found among the child fragments of each top-level fragment. If it
        // is not found, page stays null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof DemandFragment) {
                    page = tab.getView();
                }
            }
        }
        AdapterView<?> list = page.findViewById(R.id.listView);
        assertEquals(20, list.getAdapter().getCount());
        View refresh = page.findViewById(R.id.xrefreshview);
        loadMore(d, refresh, () -> list.getAdapter().getCount(), 21);
        assertEquals(21, list.getAdapter().getCount());
        // Removing the original 9002 leaves 20 of the 21 posts, so one refresh brings the list
        // back to exactly one full page.
        s.table("wantBuys").removeIf(w -> "9002".equals(w.get("id").getAsString()));
        refresh(d, refresh, () -> list.getAdapter().getCount(), 20);
        assertEquals(20, list.getAdapter().getCount());
        assertThat(d.texts(), containsString("体长3-5cm，规格整齐，无病无伤"));
        assertThat(d.texts(), not(containsString("淡化苗，体长0.8cm以上")));
    }

    @Test
    public void searchListsTheProductsThatMatch() {
        Device d = new Device();
        d.startApp();
        d.click("搜索");
        assertEquals(SearchActivity.class, d.next().getClass());
        // An empty search is refused with a toast, and "鲫" matches exactly one product.
        d.click(R.id.nextSearch);
        assertEquals("请输入搜索内容", d.toast());
        d.type(R.id.editSearch, "鲫");
        d.click(R.id.nextSearch);
        assertEquals(SaleAdvanceActivity.class, d.next().getClass());
        assertEquals(1, products(d));
        assertThat(d.texts(), containsString("中科5号鲫鱼苗"));
    }

    @Test
    public void theQuotationsShowEachFishsDailyTrendAndItsCities() {
        Device d = new Device();
        d.host(HomeFragment.newInstance());
        // The card shows yesterday's and today's average price and their difference: 10.8 − 10.6 =
        // +0.2.
        assertThat(d.texts(), containsString("主营渔种:  草鱼\n昨日均价\n10.6\n元/斤\n今日均价\n10.8\n元/斤\n+0.2"));
        d.click(R.id.tv_more_trend);
        assertEquals(QuotationActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("主营渔种:  草鱼\n主营渔种:  鲫鱼\n主营渔种:  南美白对虾"));
        LineChart chart = (LineChart) d.view(R.id.lineChart);
        List<Entry> points = chart.getData().getDataSets().get(0).getValues();
        assertEquals(Arrays.asList(9.8f, 10.1f, 10.1f, 10.6f, 10.8f), ys(points));
        // Touching the chart's last pixel column selects the last point. The marker shows its
        // price with two decimals and its month-day.
        touch(chart, chart.getWidth() - 1);
        assertEquals("¥10.80\n04-05", ((TextView) chart.getMarker().findViewById(R.id.tvMarker)).getText().toString());

        d.back();
        d.click("全国行情");
        d.click(R.id.tv_more_trend);
        assertEquals(CountryTrendActivity.class, d.next().getClass());
        // The country trend lists, for each fish, every city with its average price and quantity.
        assertThat(d.texts(), containsString("主营渔种:  草鱼\n湖州市\n10.48\n15500尾\n荆州市\n10.08\n11200尾\n主营渔种:  鲫鱼"));
    }

    @Test
    public void theChartLabelsEveryDayButTheFirstUnlessItIsTheOnlyOne() {
        Device d = new Device();
        // A copy of the 1102 quote under category 1103 gives that category a series of one point.
        // That series shows as 加州鲈 in the third row.
        JsonObject quote = d.server().state().find("quotes", "categoryId", "1102").deepCopy();
        quote.remove("id");
        quote.addProperty("categoryId", "1103");
        d.server().state().insert("quotes", quote);
        ViewGroup rows = d.open(QuotationActivity.class).findViewById(R.id.llQuotation);
        LineChart grass = rows.getChildAt(0).findViewById(R.id.lineChart);
        List<String> labels = new ArrayList<>();
        // The five-day series of the first row labels every day except the first. The one-point
        // series of 加州鲈 labels its only day.
        for (int x = 0; x < 5; x++) {
            labels.add(grass.getXAxis().getValueFormatter().getFormattedValue(x, grass.getXAxis()));
        }
        assertEquals(Arrays.asList("", "04-02", "04-03", "04-04", "04-05"), labels);
        assertEquals("主营渔种:  加州鲈", ((TextView) rows.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        LineChart bass = rows.getChildAt(2).findViewById(R.id.lineChart);
        assertEquals("04-01", bass.getXAxis().getValueFormatter().getFormattedValue(0, bass.getXAxis()));
    }

    @Test
    public void theRankingsRankTheVarietiesByTheirOrdersStockAndDemand() {
        Device d = new Device();
        State s = d.server().state();
        // The orders are replaced with three known rows and the want-to-buy posts are cut down to
        // 9001 to 9003, so each ranking's numbers are fixed.
        s.table("orders").clear();
        s.insert("orders", order("7004", "20", "1200.00", "2"));
        s.insert("orders", order("7001", "5000", "750.00", "1"));
        s.insert("orders", order("7003", "3000", "1800.00", "5"));
        s.table("wantBuys").removeIf(w -> !Arrays.asList("9001", "9002", "9003").contains(w.get("id").getAsString()));
        d.host(HomeFragment.newInstance());

        d.click("赚钱榜");
        assertEquals(InterestRankMakeMoneyActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("平台库存量\n长江1号河蟹\n3200尾\n长江草鱼\n800000尾\n中科5号鲫\n2000000尾\n优鲈3号\n150000尾"));
        d.back();
        d.click("畅销榜");
        assertEquals(InterestRankHardSellActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("最难卖渔种"));
        // The least-sold list starts with a variety that has no orders (0尾). The two next ones
        // carry the counts of the orders for 7004 (20) and 7001 (5000).
        assertThat(d.texts(), containsString("罗氏沼虾\n0尾\n长江1号河蟹\n20尾\n长江草鱼\n5000尾"));
        d.back();
        d.click("稀缺榜");
        assertEquals(InterestRankRareActivity.class, d.next().getClass());
        assertThat(d.texts(), containsString("需求量\n中科5号鲫\n200000\n2000000尾\n南美白对虾一代苗\n500000\n10000000尾"));
    }

    @Test
    public void theRankingsShowTheirEmptyPanelWhenThereIsNothingToRank() {
        Device d = new Device();
        // With every product set to status 0 and no want-to-buy posts, each ranking screen must
        // show its empty panel and no rows.
        d.server().state().table("products").forEach(p -> p.addProperty("status", "0"));
        d.server().state().table("wantBuys").clear();
        for (Class<? extends android.app.Activity> screen : Arrays.asList(InterestRankMakeMoneyActivity.class,
                InterestRankHardSellActivity.class, InterestRankRareActivity.class)) {
            d.open(screen);
            assertTrue(screen.getSimpleName(), d.view(R.id.ll_empty).isShown());
            assertEquals(0, ((RecyclerView) d.top().findViewById(R.id.recyc)).getAdapter().getItemCount());
            d.back();
        }
    }

    @Test
    public void theRecommendationsShowTheSeedlingsOfCompaniesAndSourceFarmsFirst() {
        Device d = new Device();
        d.host(HomeFragment.newInstance());
        assertThat(d.texts(), containsString("优苗推荐\n更多\n中科5号鲫鱼苗(预售)\n0.08元/尾\n长江1号河蟹大眼幼体(预售)"));
        d.click(R.id.tv_more_excellent);
        assertEquals(ExcellentSeedRecommondActivity.class, d.next().getClass());
        RecyclerView list = (RecyclerView) d.view(R.id.recyc);
        assertEquals(2 + 3, list.getAdapter().getItemCount());
        assertThat(d.texts(), containsString("中科5号鲫鱼苗\n截止时间 2025-05-15 - 2025-06-30\n德清县绿源水产养殖有限公司  李志强"));
    }

    @Test
    public void theCompanyDirectoryListsCertifiedCompaniesTwentyAPage() {
        Device d = new Device();
        State s = d.server().state();
        for (int i = 0; i < 20; i++) {
            // Twenty copies of certified company user 10003 with new company names give the
            // directory 22 companies, one full page of 20 and a second page of 2.
            JsonObject user = s.find("users", "id", "10003").deepCopy();
            user.remove("id");
            user.addProperty("score", "3.0");
            user.getAsJsonObject("company").addProperty("companyName", "苗种场" + i);
            s.insert("users", user);
        }
        d.host(HomeFragment.newInstance());
        assertThat(d.texts(), containsString("企业名录\n更多\n德清县绿源水产养殖有限公司"));
        assertThat(d.texts(), containsString("主营渔种:  长江草鱼、中科5号鲫、优鲈3号"));
        d.click(R.id.tv_more_directory);
        assertEquals(EnterpriseDirectryActivity.class, d.next().getClass());
        RecyclerView list = (RecyclerView) d.view(R.id.recyc);
        assertEquals(20, list.getAdapter().getItemCount());
        assertThat(d.texts(), containsString("德清县绿源水产养殖有限公司"));
        loadMore(d, d.view(R.id.xrefreshview), () -> list.getAdapter().getItemCount(), 22);
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aVideoOfTheListPlaysInThePlayer() throws Exception {
        Device d = new Device();
        // The flag is static and shared across tests. Clearing it makes the player show its
        // network prompt, whose "Resume" button is tapped below.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        d.host(HomeFragment.newInstance());
        d.click(R.id.tv_more_video);
        assertEquals(VideoListActivity.class, d.next().getClass());
        assertEquals(3, ((AdapterView<?>) d.view(R.id.gv_video)).getAdapter().getCount());
        d.click(R.id.iv_play);
        assertEquals(VideoPlayActivity.class, d.next().getClass());
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) d.view(R.id.videoplayer);
        String url = d.server().url() + "product/product/8202/video-8202.mp4";
        assertEquals(url, player.getCurrentUrl());
        // The test fetches the video from the test server: the content type must be video/mp4.
        // ISO-8859-1 maps each byte to one character, so the binary data can be searched for the
        // "ftypisom" marker.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            assertEquals("video/mp4", http.getContentType());
            assertThat(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), containsString("ftypisom"));
        }

        // Start, then Resume on the prompt, moves the player into preparing with the same URL as
        // its media source.
        tap(d, player.startButton);
        d.click("Resume");
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertEquals(url, JZMediaManager.getCurrentDataSource());
    }

    @Test
    public void theOtherHomePageHidesRecommendationsAndSendsSearchToLoginWhenLoggedOut() {
        Device d = new Device();
        d.startApp();
        // After a fresh start, login_type is "0", meaning no one is logged in.
        assertEquals("0", SpUtil.get(d.top(), "login_type", "-1"));
        Device.FragmentHost host = d.host(HomeFragment.newInstance());
        assertThat(d.texts(), not(containsString("优苗推荐")));
        d.click("搜索");
        // When logged out, search finishes the host screen and opens the login screen.
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class, d.next().getClass());
    }

    // ---- helpers ----

    /** How many products the product list of the screen in front holds. */
    private static int products(Device d) {
        return ((AdapterView<?>) d.view(R.id.listProducts)).getAdapter().getCount();
    }

    /** The function button over this title, under root. */
    private static View button(View root, String title) {
        // The button is a sibling of the title text, found through the text's parent.
        return ((View) find(root, title).getParent()).findViewById(R.id.main_func_button);
    }

    private static View find(View view, String text) {
        // String.valueOf turns a null text into "null", so a TextView with no text causes no
        // exception.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match, or null if no view
            // has the text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Device d, View view) {
        // performClick runs the click listener without touch events, and settle then runs whatever
        // the click queued.
        view.performClick();
        d.settle();
    }

    /** Swipes the list up until it holds count rows: at its bottom it loads more. */
    private static void loadMore(Device d, View refresh, IntSupplier rows, int count) {
        // Stops after 30 swipes even if the count is never reached; the caller's assert then
        // reports the shortfall.
        for (int i = 0; i < 30 && rows.getAsInt() < count; i++) {
            d.swipeUp(refresh);
        }
    }

    /** Pulls the list down until it holds count rows again: at its top the pull refreshes it. */
    private static void refresh(Device d, View refresh, IntSupplier rows, int count) {
        // Uses != because a refresh can lower the count, as when it drops back from 27 rows to the
        // first page of 20.
        for (int i = 0; i < 30 && rows.getAsInt() != count; i++) {
            d.pullDown(refresh);
        }
    }

    private static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up 10 ms apart at the same x and the vertical middle, which the
        // chart takes as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    private static List<Float> ys(List<Entry> points) {
        List<Float> ys = new ArrayList<>();
        points.forEach(e -> ys.add(e.getY()));
        return ys;
    }

    /** A product on sale like 7001, with this name and publish time. */
    private static JsonObject product(State s, String name, String publishTime) {
        // The copy drops its id so it is inserted as a new row, and it keeps 7001's other fields,
        // such as its status and kind.
        JsonObject p = s.find("products", "id", "7001").deepCopy();
        p.remove("id");
        p.addProperty("productName", name);
        p.addProperty("publishTime", publishTime);
        return p;
    }

    /** An order row as OrderApi keeps it, with the fields the rankings read. */
    private static JsonObject order(String productId, String count, String priceCount, String status) {
        // All values are stored as strings, as the rankings read them with getAsString.
        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("count", count);
        o.addProperty("priceCount", priceCount);
        o.addProperty("status", status);
        return o;
    }
}
