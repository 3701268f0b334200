/*
 * Shows a chat group's statistics screen: two Google Chart API images (a daily message-count bar
 * chart and a text/photo/voice pie chart) plus plain counters. onCreate turns theme and resource
 * colors into bare six-digit hex strings for chart URL parameters. onCreateView binds every view
 * field and hooks each chart WebView to hide its spinner once its page loads. On the first
 * onResume a background thread fetches the stats into mStats and posts renderStats to the UI
 * thread; later resumes re-render the cached mStats. renderStats builds both chart URLs, wraps
 * each in the mChart page and fills the counters.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.norverex.android.R;
import com.norverex.android.gui.ThemeManager;
import com.norverex.android.gui.util.GuiUtility;
import com.norverex.core.Log;
import com.norverex.core.controller.DiscoveryController;
import com.norverex.core.controller.DiscoveryControllerBase;

public class FragmentGroupProfileStats extends SherlockFragment {

    private static final String TAG = FragmentGroupProfileStats.class.getSimpleName();

    /**
     * -1 marks a missing group id, which onCreateView logs as an error.
     */
    private long mGroupId = -1;

    /**
     * Written by the fetch thread in onResume and read by renderStats on the UI thread; null means
     * no stats, and renderStats then shows the "no stats" text.
     */
    private DiscoveryControllerBase.GroupStats mStats = null;

    /**
     * Makes only the first onResume start a fetch; every later resume redraws the stats already
     * held.
     */
    private boolean mFirstRun = true;

    /**
     * Chart size in pixels, converted from 265x130 dip so the requested image matches the screen
     * density; the URLs truncate both to int.
     */
    private float mChartWidth;
    private float mChartHeight;
    /**
     * Colors as bare RRGGBB hex, with no '#' or alpha, in the form the chart URL parameters take.
     */
    private String mChartTextColor;
    private String mChartBackgroundColor;
    private String mChartBarColor;
    private String mChartPieSlice1;
    private String mChartPieSlice2;
    private String mChartPieSlice3;
    /**
     * HTML page for one chart image; renderStats fills the single %s with a chart URL through
     * String.format, so the template must contain no other '%'. Its transparent body lets the
     * layout background show through.
     */
    private String mChart = "<!DOCTYPE HTML><" + 
            "HTML><HEAD><TITLE>" + 
            "Stats" + 
            "</TITLE>" + 
            "<style type='text/css'>body {background-color: transparent;}" + 
            "</style>" + 
            "<meta http-equiv='Content-Type' name='viewport' content='text/html;" +
            " charset=UTF-8; target-densitydpi=device-dpi, width=device-width'>" + 
            "</HEAD>" +
            "<div><img src='%s' alt='Chart' /></div></BODY></HTML>";

    private LinearLayout mMainView = null;
    private TextView mTextViewNoStats = null;
    private ProgressBar mProgressBarMain = null;
    
    private WebView mChartWebView = null;
    private ProgressBar mChartWebViewProgress = null;
    
    private TextView mTextViewMessages = null;
    private TextView mTextViewWords = null;
    private TextView mTextViewWordsPerMessage = null;
    
    private WebView mMessageTypeWebView = null;
    private ProgressBar mMessageTypeWebViewProgress = null;
    
    private TextView mTextViewQuestions = null;
    private TextView mTextViewActions = null;
    private TextView mTextViewEmoticons = null;
    private TextView mTextViewHappyFaces = null;
    private TextView mTextViewSadFaces = null;
    private TextView mTextViewSwears = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGroupId = getArguments().getLong("GROUP_ID", -1);

        mChartWidth = GuiUtility.getPixelFromDip(getResources(), 265);
        mChartHeight = GuiUtility.getPixelFromDip(getResources(), 130);

        int textColor = ThemeManager.getThemeAttr(R.attr.textSecondaryColor, getActivity());
        // toHexString prints the ARGB int without a '#', e.g. 0xff888888 gives "ff888888".
        mChartTextColor = Integer.toHexString(textColor);
        mChartBackgroundColor = getResources().getString(R.color.stats_chart_background);
        mChartBarColor = getResources().getString(R.color.stats_chart_bars);
        mChartPieSlice1 = getResources().getString(R.color.stats_chart_pie_slice_1);
        mChartPieSlice2 = getResources().getString(R.color.stats_chart_pie_slice_2);
        mChartPieSlice3 = getResources().getString(R.color.stats_chart_pie_slice_3);

        // trim off the ff's
        mChartTextColor = mChartTextColor.subSequence(2, mChartTextColor.length()).toString();
        // Dropping three characters keeps the last six when the resource string reads #AARRGGBB,
        // e.g. "#ff336699" becomes "336699"; the theme color above drops only two because it has
        // no '#'.
        mChartBackgroundColor = mChartBackgroundColor.subSequence(3, mChartBackgroundColor.length()).toString();
        mChartBarColor = mChartBarColor.subSequence(3, mChartBarColor.length()).toString();
        mChartPieSlice1 = mChartPieSlice1.subSequence(3, mChartPieSlice1.length()).toString();
        mChartPieSlice2 = mChartPieSlice2.subSequence(3, mChartPieSlice2.length()).toString();
        mChartPieSlice3 = mChartPieSlice3.subSequence(3, mChartPieSlice3.length()).toString();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View propertiesLayout = null;

        // Views are bound only when a container is given; renderStats and the page listeners use
        // these fields.
        if (container != null) {

            Bundle args = getArguments();

            if (args != null) {
                mGroupId = args.getLong("GROUP_ID");
            }
    
            propertiesLayout = inflater.inflate(R.layout.fragment_group_profile_stats, null);
    
            mTextViewNoStats = (TextView)propertiesLayout.findViewById(R.id.text_view_no_stats);
            mMainView = (LinearLayout)propertiesLayout.findViewById(R.id.stats_overview);
            mProgressBarMain =  (ProgressBar)propertiesLayout.findViewById(R.id.progressBarMainPage);
            
            mChartWebView = (WebView)propertiesLayout.findViewById(R.id.webViewTrendBar);
            mChartWebViewProgress = (ProgressBar)propertiesLayout.findViewById(R.id.progressBarTrendBar);
            
            mTextViewWordsPerMessage = (TextView)propertiesLayout.findViewById(R.id.text_view_average_wpls);
            mTextViewWords = (TextView)propertiesLayout.findViewById(R.id.text_view_num_words);
            mTextViewMessages = (TextView)propertiesLayout.findViewById(R.id.text_view_num_lines);
            
            mMessageTypeWebView = (WebView)propertiesLayout.findViewById(R.id.WebViewMessagePie);
            mMessageTypeWebViewProgress = (ProgressBar)propertiesLayout.findViewById(R.id.progressBarMessagePie);
            
            mTextViewQuestions = (TextView)propertiesLayout.findViewById(R.id.text_view_num_questions);
            mTextViewActions = (TextView)propertiesLayout.findViewById(R.id.text_view_num_actions);
            mTextViewEmoticons = (TextView)propertiesLayout.findViewById(R.id.text_view_num_emotes);
            mTextViewHappyFaces = (TextView)propertiesLayout.findViewById(R.id.text_view_num_happy);
            mTextViewSadFaces = (TextView)propertiesLayout.findViewById(R.id.text_view_num_sad);
            mTextViewSwears = (TextView)propertiesLayout.findViewById(R.id.text_view_num_swear);
            
            // A fully transparent WebView background, together with the page's transparent body,
            // lets the chart blend into the layout.
            mChartWebView.setBackgroundColor(0x00000000);
            mMessageTypeWebView.setBackgroundColor(0x00000000);
            
            mChartWebView.setWebViewClient(new WebViewClient() {
                
                @Override
                public void onPageFinished(WebView view, String url) {
                    
                    super.onPageFinished(view, url);
                    
                    Activity a = getActivity();
                    // The listener can fire after the fragment has left its activity, so it only
                    // touches views while an attached activity is alive.
                    if (a != null && !a.isFinishing()) {
                        a.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mChartWebViewProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            
            mMessageTypeWebView.setWebViewClient(new WebViewClient() {
                
                @Override
                public void onPageFinished(WebView view, String url) {
                    
                    super.onPageFinished(view, url);
                    
                    Activity a = getActivity();
                    if (a != null && !a.isFinishing()) {
                        a.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mMessageTypeWebViewProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            

            if (mGroupId == -1) {
                Log.e(TAG, "No group ID specified.");
            }
        }

        return propertiesLayout;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mFirstRun) {
            mFirstRun = false;

            // The stats request runs off the UI thread; its result goes through mStats, and
            // renderStats is posted back because it changes views.
            new Thread() {
                public void run() {

                    mStats = DiscoveryController.getInstance().requestGroupStats(mGroupId);

                    Activity a = getActivity();

                    // If the activity is gone or finishing when the fetch ends, nothing is
                    // rendered; mFirstRun is already false, so a later resume renders whatever
                    // mStats holds.
                    if (a != null && !a.isFinishing()) {
                        
                        a.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                renderStats();
                            }
                        });
                    }
                }
            }.start();
        } else {
            // Later resumes skip the fetch and redraw from the stored mStats.
            renderStats();
        }
    }

    private void renderStats() {
        
        if (mStats != null) {
            String numLineString = null;
            final int numTrendDays = mStats.mNumLineTrend.length;

            // Starts below any real count so the first day always replaces it; an empty trend
            // leaves it at -1 and numLineString null.
            int maxNumLines = -1;

            // Walks the trend from its last element to its first, so the data string lists the
            // days in reverse array order, while tracking the largest count for the y-axis range.
            for (int date = mStats.mNumLineTrend.length - 1; date >= 0; --date) {
                if (mStats.mNumLineTrend[date] > maxNumLines) {
                    maxNumLines = mStats.mNumLineTrend[date]; 
                }

                if (numLineString != null) {
                    numLineString += ",";
                }
                else {
                    numLineString = "";
                }

                numLineString += mStats.mNumLineTrend[date];
            }

            // Bar width leaves room for one more bar than there are days and halves it for gaps,
            // e.g. 530 px and 7 days give 530 / 16 = 33 px.
            final int barSizeX = (int)(mChartWidth / ((numTrendDays + 1) * 2.0));

            // Vertical stacked bar chart: the x-axis runs from -(days - 1) to 0, e.g. -6..0 for 7
            // days, and the y-axis from 0 to the largest count. The "00" after the background
            // color makes it fully transparent, and "chds=a" scales the data automatically.
            String url = "http://chart.apis.google.com/chart?" +
                    "cht=bvs&" + 
                    "chs=" + (int)mChartWidth + "x" + (int)mChartHeight + "&" + 
                    "chco=" + mChartBarColor + "&" + 
                    "chf=bg,s," + mChartBackgroundColor + "00&" +
                    "chxs=0," + mChartTextColor + ",14,0,lt," + mChartTextColor + "," + mChartTextColor + "|" +
                          "1," + mChartTextColor + ",14,0,lt," + mChartTextColor + "," + mChartTextColor + "&" +
                    "chxt=x,y&" + 
                    "chxr=0,-" + (numTrendDays - 1) + ",0|" +
                         "1,0," + maxNumLines + "&" +
                    "chds=a&" +
                    "chma=0,0,13,0&" +
                    "chd=t:" + numLineString + "&" +  
                    "chbh=" + barSizeX + "," + barSizeX;

            // Pie chart of text, photo and voice message counts, with a legend on the left
            // labelled from string resources, in the same size and transparent background as the
            // bar chart.
            String chartType = "http://chart.apis.google.com/chart?chs=" + (int)mChartWidth + "x" + (int)mChartHeight + "&" + 
                               "chdls=" + mChartTextColor + ",14&" + 
                               "chf=bg,s," + mChartBackgroundColor + "00&" +
                               "cht=pc&" + 
                               "chco=" + mChartPieSlice1 + "|" + mChartPieSlice2 + "|" + mChartPieSlice3 + "&" + 
                               "chd=s:oij&" + 
                               "chdl=" + getString(R.string.text) + "|" +
                                        getString(R.string.photo) + "|" + 
                                        getString(R.string.voice) + "&" + 
                               "chdlp=l&" + 
                               "chma=5,5,5,30&" + 
                               "chds=a&" + 
                               "chd=t:" + mStats.mNumOfText + "," + mStats.mNumOfImage + "," + mStats.mNumOfVoice;

            // With a null MIME type the page loads as HTML; each WebView's spinner is hidden by
            // its onPageFinished listener once the page finishes.
            mChartWebView.loadDataWithBaseURL("http://fake", String.format(mChart, url), null, null, null);
            mMessageTypeWebView.loadDataWithBaseURL("http://fake", String.format(mChart, chartType), null, null, null);
            
            // A count that fails to parse shows "?" instead of an average; a zero message count
            // gives a float result of NaN or Infinity rather than an exception.
            try {
                float words = Integer.valueOf(mStats.mNumOfWords);
                float lines = Integer.valueOf(mStats.mNumOfMessages);
                // Float division keeps the fraction, e.g. 10 words over 3 messages gives
                // 3.3333333.
                float wordsPerMessage = words / lines;
                String wpm = String.valueOf(wordsPerMessage);
                // keep at most two decimal places
                int decimalPoint = wpm.indexOf('.');
                decimalPoint += 3;
                // The cut is made only when a '.' exists, since -1 + 3 would otherwise cut at
                // index 2, and only when more than two digits follow it: "3.3333333" becomes
                // "3.33", and "2.5" stays as it is.
                if (wpm.indexOf('.') >= 0 && decimalPoint < wpm.length()) {
                    wpm = wpm.substring(0, decimalPoint);
                }
                mTextViewWordsPerMessage.setText(wpm);
                
            }
            catch (NumberFormatException e) {
                mTextViewWordsPerMessage.setText("?");
            }
            
            // Counters are shown exactly as stored in the stats object, without reformatting.
            mTextViewWords.setText(mStats.mNumOfWords);
            mTextViewMessages.setText(mStats.mNumOfMessages);
            
            mTextViewActions.setText(mStats.mNumOfAction);
            mTextViewQuestions.setText(mStats.mNumOfQuestion);

            mTextViewEmoticons.setText(mStats.mNumOfEmote);
            mTextViewHappyFaces.setText(mStats.mNumOfHappy);
            mTextViewSadFaces.setText(mStats.mNumOfSad);

            mTextViewSwears.setText(mStats.mNumOfSwear);

            // The stats block is shown only in this branch; when mStats is null only the "no
            // stats" text is changed.
            mMainView.setVisibility(View.VISIBLE);
            mTextViewNoStats.setVisibility(View.GONE);
        }
        else {
            mTextViewNoStats.setVisibility(View.VISIBLE);
        }
        
        // Runs in both branches, so the main spinner goes away whether or not stats arrived;
        // INVISIBLE keeps its layout space.
        mProgressBarMain.setVisibility(View.INVISIBLE);
    }
}
