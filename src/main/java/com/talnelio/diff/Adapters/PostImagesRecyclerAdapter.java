/*
 * Shows a list of image paths as RecyclerView items and loads each image from the backend base URL
 * with bounded retries. A custom ViewHolder caches the image view once per holder. Each bind tags
 * that view with its own callback, so late results for a recycled holder are ignored.
 */
package com.talnelio.diff.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.R;

import java.util.List;

public class PostImagesRecyclerAdapter extends RecyclerView.Adapter<PostImagesRecyclerAdapter.ViewHolder> {

    /**
     * These are paths relative to BASE_URL, and a null or empty entry yields an empty image.
     */
    private List<String> data;
    private Context ctx;
    private LayoutInflater inflater;
    public PostImagesRecyclerAdapter(Context ctx, List<String> lookupData) {
        this.ctx = ctx;
        this.data = lookupData;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.image_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ImagesModule module = new ImagesModule();
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            private int retries = ImagesModule.RETRIES;

            @Override
            public void onSucc(Bitmap bitmap) {
                // Only the holder's latest bind shows its image.
                if (holder.getImageView().getTag() == this)
                    holder.getImageView().setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                // Retries the same URL at most RETRIES times.
                if (retries-- > 0)
                    module.callService(DiffApplication.BASE_URL + data.get(position), this);
            }
        };
        // The tag is set even for empty paths, so a load still running from the holder's previous
        // bind cannot overwrite the cleared image.
        holder.getImageView().setTag(callBack);
        // Empty or null paths load nothing and clear the recycled image.
        if (!TextUtils.isEmpty(data.get(position)))
            module.callService(DiffApplication.BASE_URL + data.get(position), callBack);
        else
            holder.getImageView().setImageDrawable(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View v) {
            super(v);
            // The view is looked up once here, and later binds reuse it instead of searching the
            // hierarchy.
            imageView = (ImageView) v.findViewById(R.id.parallaxImgV);
        }
    }
}
