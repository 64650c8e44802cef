/*
 * Builds a four-level region picker view and drives it from list taps and tab clicks. Each level
 * keeps its loaded list and a selected index. A tapped row records its index, clears every deeper
 * index and loads the next level's list from AddressDictManager. It then either switches to that
 * level or, when the next list is empty, reports the chosen levels. tabIndex names the level on
 * screen, and the adapter, the tab strip and the indicator all read it, so each change to it or to
 * a selection is followed by updateTabs and a data-set refresh. Provinces load once in the
 * constructor, and the host takes the view from getView and attaches its listeners afterwards.
 */
package com.rentefen.fishseed.library.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.library.bean.City;
import com.rentefen.fishseed.library.bean.County;
import com.rentefen.fishseed.library.bean.Province;
import com.rentefen.fishseed.library.bean.Street;
import com.rentefen.fishseed.library.db.manager.AddressDictManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市县街道选择器：上方每一级一个标签，下方列出当前一级的地区。选中一项进入下一级，
 * 选完街道(或下一级没有地区)时把选中的各级交给OnAddressSelectedListener。
 */
public class AddressSelector implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Level numbers; they also index the tabs array in the same order and are the level value the
     * scroll listener reports.
     */
    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_COUNTY = 2;
    private static final int INDEX_TAB_STREET = 3;

    private final Context context;
    private final AddressDictManager addressDictManager;
    private View view;
    private TextView[] tabs;
    private View indicator;
    private UninterceptableListView listView;
    private AddressAdapter adapter;

    /**
     * cities, counties and streets are replaced only when a row of the level above is tapped, so
     * they may still hold an older parent's rows; their indices are reset to -1 at the same
     * moment, and a level's tab is hidden while its index is -1 and it is not the shown level, so
     * those rows stay out of view.
     */
    private List<Province> provinces = new ArrayList<>();
    private List<City> cities = new ArrayList<>();
    private List<County> counties = new ArrayList<>();
    private List<Street> streets = new ArrayList<>();

    /** 各级选中的位置，-1为未选 */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int countyIndex = -1;
    private int streetIndex = -1;

    /** 当前显示的一级 */
    private int tabIndex = INDEX_TAB_PROVINCE;

    /**
     * Default opaque ARGB text colours; the colour setters replace them with colours resolved from
     * resource ids.
     */
    private int selectedColor = 0xFF1E88E5;
    private int unSelectedColor = 0xFF333333;

    /**
     * All three listeners are optional; every place that calls one checks it for null first.
     */
    private OnAddressSelectedListener listener;
    private OnDialogCloseListener dialogCloseListener;
    private onSelectorAreaPositionListener selectorAreaPositionListener;

    /**
     * Views must exist before retrieveProvinces, because showLevel already touches the tabs, the
     * adapter and the list.
     */
    public AddressSelector(Context context) {
        this.context = context;
        addressDictManager = new AddressDictManager(context);
        initViews();
        retrieveProvinces();
    }

    private void initViews() {
        // Inflated with no parent, so the host sets the layout parameters when it uses this view
        // as content.
        view = LayoutInflater.from(context).inflate(R.layout.library_address_selector, null);
        tabs = new TextView[]{
                (TextView) view.findViewById(R.id.textViewProvince),
                (TextView) view.findViewById(R.id.textViewCity),
                (TextView) view.findViewById(R.id.textViewCounty),
                (TextView) view.findViewById(R.id.textViewStreet)};
        // The four tabs and the close button share onClick, which tells them apart by view id.
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        indicator = view.findViewById(R.id.indicator);
        view.findViewById(R.id.iv_colse).setOnClickListener(this);
        listView = (UninterceptableListView) view.findViewById(R.id.listView);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Reports the visible range on every scroll callback, with last = first + visible - 1; for
        // example first 3 with 8 visible rows gives last 10, and the level passed is the one shown
        // at that moment.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (selectorAreaPositionListener != null) {
                    selectorAreaPositionListener.selectorAreaPosition(firstVisibleItem,
                            firstVisibleItem + visibleItemCount - 1, totalItemCount, tabIndex);
                }
            }
        });
    }

    /**
     * Loads the top level, clears all four selections and shows the province list scrolled to row
     * 0.
     */
    private void retrieveProvinces() {
        provinces = addressDictManager.getProvinceList();
        provinceIndex = cityIndex = countyIndex = streetIndex = -1;
        showLevel(INDEX_TAB_PROVINCE);
    }

    /**
     * position indexes the list of the shown level, because the adapter counts and returns rows
     * from that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE:
                provinceIndex = position;
                // Picking a province invalidates every deeper choice; without this reset
                // callbackInternal could pair the new province with a city index taken from the
                // old city list.
                cityIndex = countyIndex = streetIndex = -1;
                cities = addressDictManager.getCityList(provinces.get(position).id);
                // With no cities under the province the choice is final: the report carries the
                // province and three nulls, and the province list stays on screen.
                if (cities.isEmpty()) {
                    callbackInternal();
                } else {
                    showLevel(INDEX_TAB_CITY);
                }
                break;
            case INDEX_TAB_CITY:
                cityIndex = position;
                countyIndex = streetIndex = -1;
                counties = addressDictManager.getCountyList(cities.get(position).id);
                if (counties.isEmpty()) {
                    callbackInternal();
                } else {
                    showLevel(INDEX_TAB_COUNTY);
                }
                break;
            case INDEX_TAB_COUNTY:
                countyIndex = position;
                streetIndex = -1;
                streets = addressDictManager.getStreetList(counties.get(position).id);
                if (streets.isEmpty()) {
                    callbackInternal();
                } else {
                    showLevel(INDEX_TAB_STREET);
                }
                break;
            // Streets are the last level, so every tap here reports and the view stays on the
            // street list.
            case INDEX_TAB_STREET:
                streetIndex = position;
                callbackInternal();
                break;
        }
        // Needed even when the level did not change, so the new selection's tab text and row
        // colour appear.
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /**
     * 把选中的各级交给监听器，没有选到的一级为null
     */
    private void callbackInternal() {
        // Nothing is reported without a listener, and the selections are kept either way; a
        // non-negative index reads the list that onItemClick loaded before it set that index.
        if (listener != null) {
            Province province = provinceIndex < 0 ? null : provinces.get(provinceIndex);
            City city = cityIndex < 0 ? null : cities.get(cityIndex);
            County county = countyIndex < 0 ? null : counties.get(countyIndex);
            Street street = streetIndex < 0 ? null : streets.get(streetIndex);
            listener.onAddressSelected(province, city, county, street);
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click only switches the shown level; selections and lists stay, so the user can go
        // back up and pick again, which then clears the deeper levels.
        int id = v.getId();
        // The close button only forwards to dialogCloseListener; the selector itself neither hides
        // nor resets.
        if (id == R.id.iv_colse) {
            if (dialogCloseListener != null) {
                dialogCloseListener.dialogclose();
            }
        } else if (id == R.id.textViewProvince) {
            showLevel(INDEX_TAB_PROVINCE);
        } else if (id == R.id.textViewCity) {
            showLevel(INDEX_TAB_CITY);
        } else if (id == R.id.textViewCounty) {
            showLevel(INDEX_TAB_COUNTY);
        } else if (id == R.id.textViewStreet) {
            showLevel(INDEX_TAB_STREET);
        }
    }

    /**
     * 显示某一级的地区列表
     */
    private void showLevel(int level) {
        // The adapter and updateTabs read tabIndex, so it must change before the refresh.
        tabIndex = level;
        updateTabs();
        adapter.notifyDataSetChanged();
        // Scrolls so the chosen row of that level is in view; an unselected level (-1) scrolls to
        // row 0.
        listView.setSelection(Math.max(selectedIndex(level), 0));
    }

    /**
     * 已选的各级显示地区名，当前一级未选时显示"请选择"，更深的未选级隐藏
     */
    private void updateTabs() {
        // Example: with province and city chosen while counties are shown, the tabs read the
        // province name, the city name and the prompt, and the street tab is gone.
        for (int i = 0; i < tabs.length; i++) {
            int index = selectedIndex(i);
            if (index >= 0) {
                tabs[i].setText(names(i).get(index));
                tabs[i].setVisibility(View.VISIBLE);
            } else if (i == tabIndex) {
                tabs[i].setText("请选择");
                tabs[i].setVisibility(View.VISIBLE);
            } else {
                tabs[i].setVisibility(View.GONE);
            }
            tabs[i].setTextColor(i == tabIndex ? selectedColor : unSelectedColor);
        }
        final TextView tab = tabs[tabIndex];
        // Posted so the tab's width and left are read after the layout pass that follows the text
        // and visibility changes; read at once they could still hold the old values.
        tab.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = indicator.getLayoutParams();
                params.width = tab.getWidth();
                indicator.setLayoutParams(params);
                // The tab's left is relative to its parent, so the parent's left is added: a
                // parent at 24 px with the tab at 120 px inside it puts the indicator at 144 px.
                indicator.setTranslationX(tab.getLeft() + ((View) tab.getParent()).getLeft());
            }
        });
    }

    /**
     * Any level other than 0 to 2 falls through to the street index.
     */
    private int selectedIndex(int level) {
        switch (level) {
            case INDEX_TAB_PROVINCE:
                return provinceIndex;
            case INDEX_TAB_CITY:
                return cityIndex;
            case INDEX_TAB_COUNTY:
                return countyIndex;
            default:
                return streetIndex;
        }
    }

    /**
     * Builds a new name list for one level on each call; updateTabs and every row bind go through
     * it.
     */
    private List<String> names(int level) {
        List<String> names = new ArrayList<>();
        switch (level) {
            case INDEX_TAB_PROVINCE:
                for (Province province : provinces) names.add(province.name);
                break;
            case INDEX_TAB_CITY:
                for (City city : cities) names.add(city.name);
                break;
            case INDEX_TAB_COUNTY:
                for (County county : counties) names.add(county.name);
                break;
            default:
                for (Street street : streets) names.add(street.name);
                break;
        }
        return names;
    }

    /**
     * The same view on every call; it is created once in the constructor.
     */
    public View getView() {
        return view;
    }

    public AddressDictManager getAddressDictManager() {
        return addressDictManager;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.dialogCloseListener = listener;
    }

    public void setOnSelectorAreaPositionListener(onSelectorAreaPositionListener listener) {
        this.selectorAreaPositionListener = listener;
    }

    /**
     * 标签文字大小(sp)
     */
    public void setTextSize(float textSize) {
        // Applies to the four tabs only; list rows keep the text size from their item layout.
        for (TextView tab : tabs) {
            tab.setTextSize(textSize);
        }
    }

    /**
     * 指示器颜色(颜色资源id)
     */
    public void setIndicatorBackgroundColor(int colorRes) {
        // Resolved at once through ContextCompat, so the argument has to be a colour resource id,
        // not an ARGB value.
        indicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * 当前一级标签及选中地区的文字颜色(颜色资源id)
     */
    public void setTextSelectedColor(int colorRes) {
        // Stored as a resolved colour, then tabs and rows are redrawn so the change shows on a
        // selector already on screen.
        selectedColor = ContextCompat.getColor(context, colorRes);
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /**
     * 其他标签及地区的文字颜色(颜色资源id)
     */
    public void setTextUnSelectedColor(int colorRes) {
        unSelectedColor = ContextCompat.getColor(context, colorRes);
        updateTabs();
        adapter.notifyDataSetChanged();
    }

    /**
     * 关闭按钮的回调
     */
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    /**
     * 列表滚动时回报可见的第一项、最后一项、总数和当前一级(0省 1市 2县 3街道)
     */
    public interface onSelectorAreaPositionListener {
        void selectorAreaPosition(int first, int last, int count, int positionTag);
    }

    /**
     * 当前一级的地区，选中的一项用选中颜色
     */
    private class AddressAdapter extends BaseAdapter {

        /**
         * Every adapter method follows tabIndex, so switching level needs only
         * notifyDataSetChanged to swap the whole list.
         */
        @Override
        public int getCount() {
            switch (tabIndex) {
                case INDEX_TAB_PROVINCE:
                    return provinces.size();
                case INDEX_TAB_CITY:
                    return cities.size();
                case INDEX_TAB_COUNTY:
                    return counties.size();
                default:
                    return streets.size();
            }
        }

        @Override
        public Object getItem(int position) {
            switch (tabIndex) {
                case INDEX_TAB_PROVINCE:
                    return provinces.get(position);
                case INDEX_TAB_CITY:
                    return cities.get(position);
                case INDEX_TAB_COUNTY:
                    return counties.get(position);
                default:
                    return streets.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not region ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; text and colour are set on every bind, so a
            // recycled row never keeps an old name or highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.library_address_selector_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(names(tabIndex).get(position));
            textView.setTextColor(position == selectedIndex(tabIndex) ? selectedColor : unSelectedColor);
            return convertView;
        }
    }
}
