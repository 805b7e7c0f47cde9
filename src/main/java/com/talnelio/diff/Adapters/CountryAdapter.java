/*
 * Lists countries as RecyclerView rows, each with a title and an asynchronously loaded flag image,
 * and retries failed loads. Each bind creates its own loader and callback and tags the flag view
 * with that callback, so results for a row's earlier binds are discarded.
 */
package com.talnelio.diff.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnelio.diff.Module.Country;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.R;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<Country> data;
    private LayoutInflater inflater;

    public CountryAdapter(List<Country> objects, Context context) {
        ctx = context;
        data = objects;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.country_item_layout, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageView countryImgV = (ImageView) holder.itemView.findViewById(R.id.countryFlagImgV);
        TextView textView = (TextView) holder.itemView.findViewById(R.id.titleTxtV);
        textView.setText(data.get(position).getTitle());
        final ImagesModule module = new ImagesModule();
        // The URL is read once, so the first request and every retry ask for the same URL even if
        // the list changes later.
        final String flagURL = data.get(position).getFlagURL();
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            private int retries = ImagesModule.RETRIES;

            @Override
            public void onSucc(Bitmap bitmap) {
                // Only the row's latest bind shows its flag.
                if (countryImgV.getTag() == this)
                    countryImgV.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                // Retries the flag read at bind time, at most RETRIES times.
                if (retries-- > 0)
                    module.callService(flagURL, this);
            }
        };
        // The tag is set before the request starts, so the new callback is already current when
        // any result comes back.
        countryImgV.setTag(callBack);
        module.callService(flagURL, callBack);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the country at an adapter position and throws IndexOutOfBoundsException for a
     * position outside the list.
     */
    public Country getItem(int pos){
        return data.get(pos);
    }
}
