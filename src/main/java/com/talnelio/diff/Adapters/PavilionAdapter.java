/*
 * Lists pavilions as single-line rows whose text joins the pavilion's sector title, taken from the
 * shared lookup module, with the pavilion title.
 */
package com.talnelio.diff.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.Pavilion;
import com.talnelio.diff.R;

import java.util.List;

public class PavilionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    /**
     * The backing list is held by reference, and the item count and binding read it directly.
     */
    private List<Pavilion> data;
    private LayoutInflater inflater;

    public PavilionAdapter(List<Pavilion> objects, Context context) {
        ctx = context;
        data = objects;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pavilion_item_layout, parent, false);
        // An anonymous holder is used, and the title view is looked up again on every bind.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.titleTxtV);
        // getSectionById must return non-null for every pavilion's sector id, or binding throws.
        textView.setText(
                DiffApplication.mInstance.lookupModule.getSectionById(data.get(position).getSectorId()).getTitle()
                        +"/"+data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the pavilion at an adapter position; out-of-range positions throw
     * IndexOutOfBoundsException.
     */
    public Pavilion getItem(int pos){
        return data.get(pos);
    }
}
