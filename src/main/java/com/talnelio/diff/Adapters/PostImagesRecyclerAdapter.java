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

/**
 * Image strip; entries are paths relative to BASE_URL.
 */
public class PostImagesRecyclerAdapter extends RecyclerView.Adapter<PostImagesRecyclerAdapter.ViewHolder> {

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
            @Override
            public void onSucc(Bitmap bitmap) {
                holder.getImageView().setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                // Retries the same URL without limit.
                module.callService(DiffApplication.BASE_URL + data.get(position), this);
            }
        };
        // Empty or null paths load nothing, leaving the recycled image in place.
        if (!TextUtils.isEmpty(data.get(position)))
            module.callService(DiffApplication.BASE_URL + data.get(position), callBack);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public ImageView getImageView() {
            return imageView;
        }

        public ViewHolder(View v) {
            super(v);
            // Looked up once per holder, unlike the other adapters here.
            imageView = (ImageView) v.findViewById(R.id.parallaxImgV);
        }
    }
}
