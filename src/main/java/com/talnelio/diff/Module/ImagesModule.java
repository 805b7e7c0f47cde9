package com.talnelio.diff.Module;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.talnelio.diff.DiffApplication;

/**
 * Loads one image at a time through the application's request queue and reports it to a callback.
 */
public class ImagesModule {

    /** How many times a caller asks again for an image that failed. */
    public static final int RETRIES = 3;

    public interface MyCallBack {

        void onSucc(Bitmap bitmap);

        void onFail();
    }

    /**
     * Asks for the image at its natural size; the callback is told on the main thread.
     */
    public void callService(String url, final MyCallBack callBack) {
        // A maxWidth and maxHeight of 0 turn off downscaling, so images decode at full size at 4
        // bytes per pixel. E.g. 2000×1500 takes about 12 MB.
        DiffApplication.mInstance.requestQueue.add(new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        callBack.onSucc(response);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No retry happens here. RETRIES is for the caller to count.
                        callBack.onFail();
                    }
                }));
    }
}
