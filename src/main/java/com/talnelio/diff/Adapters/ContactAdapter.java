/*
 * Shows contact entries as tappable text rows and picks a leading icon and a tap action by contact
 * type. Phone types open the dialer with a tel: URI, and email opens a composer through the
 * application helper. Fax and post-box entries show a toast instead. The intent is built once per
 * bind and captured by the click listener.
 */
package com.talnelio.diff.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.CompanyModule;
import com.talnelio.diff.R;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<CompanyModule.Company.Contacts> data;
    private Context ctx;
    /**
     * This is the row layout resource, and its root must be a TextView because binding casts
     * itemView to one.
     */
    private int res;
    private LayoutInflater inflater;
    public ContactAdapter(Context context, int resource, List<CompanyModule.Company.Contacts> objects) {
        ctx = context;
        data = objects;
        this.res = resource;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(res, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView textView = (TextView) holder.itemView;
        Intent startIntent = null;
        // A null contact type throws NullPointerException here. A type without a case changes no
        // icon and builds no intent.
        switch (data.get(position).getContactType()) {
            case MOBILE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, R.drawable.ic_contact_phone),
                        null, null, null);
                // A value of 5551234 gives tel:5551234. ACTION_DIAL only fills in the dialer and
                // places no call.
                String uri = "tel:" + data.get(position).getContactValue();
                startIntent = new Intent(Intent.ACTION_DIAL);
                startIntent.setData(Uri.parse(uri));
                break;
            case LAND_LINE:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, R.drawable.ic_contact_telephon_icon),
                        null, null, null);
                uri =  "tel:" + data.get(position).getContactValue();
                startIntent = new Intent(Intent.ACTION_DIAL);
                startIntent.setData(Uri.parse(uri));
                break;
            case EMAIL:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, R.drawable.ic_contact_email),
                        null, null, null);
                // Only the address is supplied, and subject and body are left blank.
                startIntent = DiffApplication.getSendEmail(data.get(position).getContactValue(), "", "");

                break;
            case FAX:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, R.drawable.ic_fax),
                        null, null, null);
                break;
            case POST_BOX:
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(ctx, R.drawable.ic_mail_box),
                        null, null, null);
                break;
        }
        // The intent is copied to a final local so the anonymous listener can capture it. Fax and
        // post-box rows keep null here.
        final Intent finalStartIntent = startIntent;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalStartIntent != null)
                    ctx.startActivity(finalStartIntent);
                // The type is read again at click time from the bound position, so the toast
                // reflects the list as it is then.
                switch (data.get(position).getContactType()) {
                    case FAX:
                        // APP_CTX is the application context set in DiffApplication.onCreate, so
                        // the toast does not depend on the row's context.
                        Toast.makeText(DiffApplication.APP_CTX, R.string.fax, Toast.LENGTH_SHORT).show();
                        break;
                    case POST_BOX:
                        Toast.makeText(DiffApplication.APP_CTX, R.string.post_box, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // The raw value is shown for every type, including fax and post-box entries that have no
        // action.
        textView.setText(data.get(position).getContactValue());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        return convertView;


    }
}
