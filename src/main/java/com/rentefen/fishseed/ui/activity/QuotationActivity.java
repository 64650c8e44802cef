/*
 * Shows a daily quotation screen in which every quote item returned by one request gets its own
 * row with a line chart of its prices. For each item, a row layout is inflated into llQuotation
 * and a QuotationHolder binds it. The holder sets the name, styles the chart, and turns the item's
 * price list into chart entries. Each entry's x value is its list index and its payload is the
 * source bean, which the x-axis formatter reads back to produce time labels. An empty or missing
 * content list shows the empty view instead.
 */
package com.rentefen.fishseed.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.rentefen.fishseed.R;
import com.rentefen.fishseed.api.StringModel;
import com.rentefen.fishseed.base.BaseRxActivity;
import com.rentefen.fishseed.ui.bean.DaysQuotesInfo;
import com.rentefen.fishseed.ui.view.MyMarkerView;
import com.rentefen.fishseed.util.JSONParserUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuotationActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView iv_back;
    private LinearLayout llQuotation,mLlEmpty;

    /**
     * Static launcher, so callers do not build the intent themselves.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, QuotationActivity.class));
    }

    @Override
    public int layout() {
        return R.layout.activity_quotation;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        llQuotation = findViewById(R.id.llQuotation);
        mLlEmpty = findViewById(R.id.ll_empty);

        tv_title.setText("日间行情");
        iv_back.setOnClickListener(this);
        // The request starts only after all four views are found, because its callback writes into
        // llQuotation and mLlEmpty.
        getMainFish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取日间行情
     */
    private void getMainFish() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMessage("数据加载中...");
        StringModel.getInstance().daysQuotesInfo().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // With the third argument set to false, the body is parsed only when isSuccess
                // accepts it. Exceptions thrown during parsing or row building are printed, and
                // the dialog is still dismissed below.
                if (JSONParserUtil.isSuccess(response.body(), QuotationActivity.this, false)) {
                    try {
                        DaysQuotesInfo quotesInfo = new Gson().fromJson(response.body(), DaysQuotesInfo.class);
                        List<DaysQuotesInfo.Data.Content> content = quotesInfo.getData().getContent();
                        if (content != null && content.size() > 0) {
                            mLlEmpty.setVisibility(View.GONE);

                            final int size = content.size();
                            for (int i = 0; i < size; i++) {
                                // The row is inflated against llQuotation so it receives that
                                // parent's layout params. Because attachToRoot is false, addView
                                // below attaches it explicitly.
                                View view = getLayoutInflater().inflate(R.layout.item_list_quotation, llQuotation, false);
                                // The holder binds the row inside its constructor and stores
                                // itself as the view tag. Nothing else keeps a reference to it.
                                new QuotationHolder(QuotationActivity.this,view, content.get(i));
                                llQuotation.addView(view);
                            }
                        } else {
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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


    class QuotationHolder {
        private TextView tvName;
        private LineChart lineChart;
        private Context context;
        private DaysQuotesInfo.Data.Content mainFishe;

        public QuotationHolder(Context context,View convertView, DaysQuotesInfo.Data.Content mainfish) {
            this.context = context;
            this.mainFishe = mainfish;
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            lineChart = (LineChart) convertView.findViewById(R.id.lineChart);
            // The views must be looked up before binding, since onBindView writes into both of
            // them.
            onBindView();
            convertView.setTag(this);
        }

        void onBindView() {
            if (mainFishe != null) {
                tvName.setText("主营渔种:  " + mainFishe.getFishName());
            }
            // The chart is styled before any data is applied, so the formatter and data set are
            // added on top of these settings.
            initChart(lineChart);
            List<DaysQuotesInfo.Data.Content.ArrBean> arrs = mainFishe.getArr();

            showLineChartData(arrs);
        }

        public LineChart initChart(LineChart lineChart) {

            /***图表设置***/
            lineChart.getDescription().setEnabled(false);// 不设置描述

            lineChart.setNoDataText("暂无数据");
            lineChart.setDrawGridBackground(false);
            //缩放
            lineChart.setScaleEnabled(false);

            //X轴
            XAxis xAxis = lineChart.getXAxis();
            //不显示右侧y轴
            lineChart.getAxisRight().setEnabled(false);
            //不显示图例
            lineChart.getLegend().setEnabled(false);
            // The negative offset pulls the plot left, closing the gap that the outside y-axis
            // labels would otherwise leave.
            lineChart.setExtraLeftOffset(-18f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(0xFF8A8A8A);
            xAxis.setTextSize(6f);
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setDrawGridLines(false);

            YAxis leftAxis = lineChart.getAxisLeft();

            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawGridLines(true);
            leftAxis.setTextColor(0xFF8A8A8A);
            leftAxis.setTextSize(6f);
            leftAxis.setXOffset(0f);
            // The y axis always starts at zero, whatever the lowest price is.
            leftAxis.setAxisMinimum(0F);
            // 刷新
            lineChart.invalidate();
            return lineChart;
        }

        /**
         * Styles the series as a smoothed cubic curve with no point circles and no value labels.
         * The area under the line is filled with a drawable, and a dashed line marks a highlighted
         * point.
         */
        public LineDataSet initDataSet(List<Entry> entries) {


            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(entries, "测试数据1");
            set1.setColor(0xFFEC5282);
            set1.setLineWidth(1f);// 设置线宽
            set1.setDrawCircles(false);
            set1.setDrawValues(false);// 设置不显示顶点的值
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            // 点击后的高亮线的显示样式
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            // 设置点击交点后显示交高亮线
            set1.setHighlightEnabled(true);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.bg_linechart_filled));

            return set1;
        }

        private void setLineChartData(final ArrayList<Entry> list) {

            LineDataSet set1 = initDataSet(list);

            //自定义X轴样式
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // The axis can request positions outside the entry list, and those positions
                    // get no label.
                    if ((int) value < 0 || (int) value >= list.size())
                        return "";
                    DaysQuotesInfo.Data.Content.ArrBean userObject = (DaysQuotesInfo.Data.Content.ArrBean) list.get((int) value).getData();
                    // The comparisons use the raw float. With 5 entries, positions 1 to 4 are
                    // labeled and 0 is blank. With a single entry, position 0 equals size - 1 and
                    // is labeled. A fractional value such as 0.5 truncates to entry 0 but still
                    // passes value > 0, so entry 0's time is shown there.
                    if (value > 0 || value == list.size() - 1)
                        return userObject.getTime();

                    return "";
                }
            });
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets



            LineData data = new LineData(dataSets);
            // The marker view displays a highlighted point when the user taps the chart.
            MyMarkerView mv = new MyMarkerView(this.context);
            lineChart.setMarker(mv);

            // set data
            Log.e(getClass().getSimpleName(), "开始设置data");
            // setData replaces any earlier data, and the invalidate call that follows redraws the
            // chart.
            lineChart.setData(data);
            Log.e(getClass().getSimpleName(), "结束设置data，开始绘制");
            lineChart.invalidate();
            Log.e(getClass().getSimpleName(), "结束绘制");
        }

        private void showLineChartData(List<DaysQuotesInfo.Data.Content.ArrBean> list) {
            // A null list leaves the chart untouched, so it keeps its "no data" text. An empty
            // list clears the chart instead.
            if (list != null) {
                final int size = list.size();
                DaysQuotesInfo.Data.Content.ArrBean obj;
                final ArrayList<Entry> values = new ArrayList<Entry>(size);
                for (int i = 0; i < size; i++) {
                    obj = list.get(i);
                    // Each entry uses its index as x, its price as y and the bean as payload. For
                    // example, prices 12 and 15 become points (0, 12) and (1, 15).
                    values.add(new Entry((float) i, (float) obj.getPrice(), obj));
                }

                if (size > 0) {
                    setLineChartData(values);
                } else {
                    lineChart.clear();
                }
            }
        }
    }
}
