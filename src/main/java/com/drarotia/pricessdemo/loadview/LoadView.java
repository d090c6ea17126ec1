/*
 * Builds the loading overlay from a layout holding one message line and one progress bar. Progress
 * arrives either as a raw max/current pair or as a step name, which LoadViewStep maps onto a 0–100
 * scale.
 */
package com.drarotia.pricessdemo.loadview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotia.pricessdemo.R;

public class LoadView extends FrameLayout {

    static String TAG = "LoadView";
    private TextView mMsgText;
    private ProgressBar mProgressBar;

    LoadView(Context context) {
        super(context);

        final LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.bbg_view_loading, this);


        mMsgText = this.findViewById(R.id.msgText);
        mProgressBar = this.findViewById(R.id.progressBar);
    }


    public void onPrgress(Integer max, Integer curP) {
        freshPrgressBar(max, curP);
    }

    /**
     * The bar's max becomes 100. For example, step EGRET_INIT with max 2 and curP 1 shows 35 of
     * 100.
     */
    public void onPrgress(String step, Integer max, Integer curP) {
        Integer[] destP = LoadViewStep.getStepPrgress(step, max, curP);
        freshPrgressBar(destP[0], destP[1]);
    }

    public void onMsg(String msg) {
        mMsgText.setText(msg);
    }


    /**
     * Max is set before progress, so the bar clamps the new value against the new range rather
     * than the old one.
     */
    private void freshPrgressBar(Integer max, Integer p) {
        mProgressBar.setMax(max);
        mProgressBar.setProgress(p);
    }


}
