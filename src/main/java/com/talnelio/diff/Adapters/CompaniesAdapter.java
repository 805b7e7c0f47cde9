/*
 * Binds companies into RecyclerView rows showing the title, a section/pavilion label and a country
 * flag. Section, pavilion and country are resolved by id through the application-wide lookup
 * module on every bind, so that module must exist before the list binds. The flag is loaded
 * asynchronously, with a fresh loader per bind and bounded retries on failure.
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

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.CompanyModule;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.R;

import java.util.List;

public class CompaniesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CompanyModule.Company> data;
    private Context ctx;
    private LayoutInflater inflater;

    public CompaniesAdapter(List<CompanyModule.Company> data, Context ctx) {
        this.data = data;
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.company_item_layout, parent, false);
        // An anonymous holder is enough because the views are found again on each bind rather than
        // cached.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageView countryImgV = (ImageView) holder.itemView.findViewById(R.id.countryFlagImgV);
        TextView titleTxtV = (TextView) holder.itemView.findViewById(R.id.titleTxtV);
        TextView sectionTxtV = (TextView) holder.itemView.findViewById(R.id.sectionTxtV);

        final CompanyModule.Company curItem = data.get(position);
        titleTxtV.setText(curItem.getTitle());
        // Joins the section title, a slash and the pavilion title, for example Textiles/Hall A. A
        // null result from either lookup throws NullPointerException here.
        sectionTxtV.setText(
                DiffApplication.mInstance.lookupModule.getSectionById(
                        curItem.getSectionId()
                ).getTitle()+
                "/"+
                DiffApplication.mInstance.lookupModule.getPavilionById(
                        curItem.getPavilionId()
                ).getTitle()
        );

        // A new loader per bind; the flag view is tagged with the latest bind's callback, so a late
        // bitmap from an earlier position's request is dropped.
        final ImagesModule module = new ImagesModule();
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            private int retries = ImagesModule.RETRIES;

            @Override
            public void onSucc(Bitmap bitmap) {
                if (countryImgV.getTag() == this)
                    countryImgV.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                // Retries at most RETRIES times, resolving the country again each time.
                if (retries-- > 0)
                    module.callService(
                        DiffApplication.mInstance.lookupModule.getCountryById(
                                curItem.getCountryId()
                        ).getFlagURL(), this);
            }
        };
        // The tag is set before the load starts, so even a callback that ran synchronously would
        // see itself as current and keep its bitmap.
        countryImgV.setTag(callBack);
        module.callService(
                DiffApplication.mInstance.lookupModule.getCountryById(
                        curItem.getCountryId()
                ).getFlagURL(), callBack);

    }

    @Override
    public int getItemCount() {
        // The row count follows the list given at construction, and changes to that list show only
        // after a notify call.
        return data.size();
    }
}
