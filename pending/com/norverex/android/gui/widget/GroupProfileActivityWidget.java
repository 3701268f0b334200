/*
 * Activity section of a group profile: a total message count, three progress rings for text, voice
 * and picture shares, and a trend line chart. Values are stored in fields and then forwarded to
 * the child views found in onFinishInflate, so setters need inflation to have finished. The
 * message-type block can be shown or collapsed through the MessageTypesToggle interface.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norverex.android.R;

public class GroupProfileActivityWidget extends LinearLayout implements MessageTypesToggle {

    private TextView totalMessagesView;
    private GroupProfileProgressView textProgressView;
    private GroupProfileProgressView pictureProgressView;
    private GroupProfileProgressView voiceProgressView;
    private LineChartView trendChart;

    private String totalMessages;
    private double textProgress, imageProgress, voiceProgress;
    private float[] chartData;

    /**
     * Public, so callers can reach the message-type block directly as well as through
     * setMessageTypesVisible.
     */
    public ViewGroup messageTypesLayout;

    public GroupProfileActivityWidget(Context context) {
        super(context);
    }

    public GroupProfileActivityWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        totalMessagesView = (TextView) findViewById(R.id.total_messages);
        // Cast to LinearLayout although stored as ViewGroup; the cast throws if the layout uses
        // another ViewGroup type for this id.
        messageTypesLayout = (LinearLayout) findViewById(R.id.message_types_layout);
        
        trendChart = (LineChartView) findViewById(R.id.trend_chart);

        // Resource ids do not match field names one for one: the "messages" view is the text ring
        // and "pictures" is the image ring.
        textProgressView = (GroupProfileProgressView) findViewById(R.id.messages);
        voiceProgressView = (GroupProfileProgressView) findViewById(R.id.voice);
        pictureProgressView = (GroupProfileProgressView) findViewById(R.id.pictures);
    }

    public void setTotalMessages(long totalMessagesCount) {
        // Formatted with String.valueOf, so 12345 shows as "12345" with no grouping separators.
        totalMessages = String.valueOf(totalMessagesCount);
        totalMessagesView.setText(totalMessages);
    }

    /**
     * The array is handed straight to the chart without copying, so later changes to it by the
     * caller are shared with the chart.
     */
    public void setChartData(float[] data) {
        chartData = data;
        trendChart.setChartData(chartData);
    }

    /**
     * The value goes to the ring as a percentage, so 25.0 draws a quarter circle; the voice and
     * image setters behave the same way.
     */
    public void setTextProgress(double textProgress) {
        this.textProgress = textProgress;
        textProgressView.setProgress(this.textProgress);
    }

    public void setVoiceProgress(double voiceProgress) {
        this.voiceProgress = voiceProgress;
        voiceProgressView.setProgress(this.voiceProgress);
    }

    public void setImageProgress(double imageProgress) {
        this.imageProgress = imageProgress;
        pictureProgressView.setProgress(this.imageProgress);
    }

    @Override
    public void setMessageTypesVisible(boolean visible) {
        if (visible) {
            messageTypesLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the block gives up its space when hidden.
            messageTypesLayout.setVisibility(View.GONE);
        }
    }
}
