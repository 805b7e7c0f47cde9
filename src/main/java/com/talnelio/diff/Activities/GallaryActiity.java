/*
 * Builds its whole screen in code, with no layout file: a horizontal RecyclerView fed with the
 * image list of the company the shared company module currently holds, so a company must already
 * be picked there before this activity starts.
 */
package com.talnelio.diff.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.talnelio.diff.Adapters.PostImagesRecyclerAdapter;
import com.talnelio.diff.DiffApplication;

/**
 * The current company's images one at a time, opened on the one the "CURR_POS" extra names.
 */
public class GallaryActiity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RecyclerView imagesRcV = new RecyclerView(this);
        imagesRcV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes each fling stop with a single image in place, so the list pages
        // like a ViewPager.
        new PagerSnapHelper().attachToRecyclerView(imagesRcV);
        imagesRcV.setAdapter(new PostImagesRecyclerAdapter(this,
                DiffApplication.mInstance.companyModule.getCurrCompany().getImgs()));
        // When the caller passes no extra, the position falls back to 0, the first image.
        imagesRcV.scrollToPosition(getIntent().getIntExtra("CURR_POS", 0));
        setContentView(imagesRcV);
    }
}
