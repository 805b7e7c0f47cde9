/*
 * Pages a list of banners in a ViewPager, one page per banner. Each page is inflated when the
 * pager asks for it, and its image is fetched asynchronously with bounded retries. Tapping the
 * image opens the banner's link in a browser.
 */
package com.talnelio.diff.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.Banner;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.R;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<Banner> data;
    private Context ctx;
    private LayoutInflater inflater;
    public BannerAdapter(List<Banner> data, Context ctx){
        this.data = data;
        this.ctx = ctx;
        inflater = (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated page view itself
        // as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = ((LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.banner_img, null);
        final ImageView adImgV = (ImageView) view.findViewById(R.id.adImgV);

        final View progressView = view.findViewById(R.id.progressView);
        final Banner currItem = data.get(position);
        final ImagesModule module = new ImagesModule();
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            // The counter starts at RETRIES and counts down, so with RETRIES of 2 the loader is
            // called at most three times: the first call and two retries.
            private int retries = ImagesModule.RETRIES;

            @Override
            public void onSucc(Bitmap bitmap) {
                adImgV.setImageBitmap(bitmap);
                // If every attempt fails, the progress indicator stays visible.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                // Retries the same URL at most RETRIES times.
                if (retries-- > 0)
                    module.callService(currItem.getImageUrl(), this);
            }
        };
        module.callService(currItem.getImageUrl(), callBack);
        adImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null link makes the tap do nothing.
                if(!TextUtils.isEmpty(currItem.getUrl()))
                    ctx.startActivity(DiffApplication.getOpenWebPage(currItem.getUrl()));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of banner_img to be a RelativeLayout; otherwise removal
        // throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
