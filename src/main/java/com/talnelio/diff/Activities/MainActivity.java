/*
 * Starts by asking the shared lookup module for its lists while a progress dialog is up. On
 * success it fills the banner pager and places the home fragment in R.id.content. On failure it
 * shows the error and a retry view that repeats the same request. Section picks from the home
 * fragment retitle the activity, and the options menu swaps in a country or pavilion filter list
 * on the back stack. The lookup data lives on the application instance, so the fragments read the
 * same lists this activity loaded.
 */
package com.talnelio.diff.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talnelio.diff.Adapters.BannerAdapter;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Fragments.FilterListFragment;
import com.talnelio.diff.Fragments.HomeFragment;
import com.talnelio.diff.Interfaces.OnSectionSelectListener;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.Module.LookupModule;
import com.talnelio.diff.Module.Section;
import com.talnelio.diff.R;
import com.talnelio.diff.Views.ProgressHUD;

/**
 * The launcher: loads the lookups, then shows the banners above the home screen.
 */
public class MainActivity extends FragmentActivity implements OnSectionSelectListener {

    /**
     * Menu item ids. onOptionsItemSelected tells them apart only by comparing with MENU_COUNTRIES,
     * so any other id opens the pavilions list.
     */
    private static final int MENU_COUNTRIES = 1, MENU_PAVILIONS = 2;

    private ViewPager bannerPager;
    private View retryTxtV;
    private ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bannerPager = (ViewPager) findViewById(R.id.bannerPager);
        retryTxtV = findViewById(R.id.retryTxtV);
        retryTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry view stays hidden while the new request runs and comes back only
                // through onFail.
                retryTxtV.setVisibility(View.GONE);
                loadLookups();
            }
        });

        loadLookups();
    }

    private void loadLookups() {
        final LookupModule lookupModule = DiffApplication.mInstance.lookupModule;
        // The callback is set again on every call, replacing whatever listener the shared module
        // held, so the reply to this request reaches this activity.
        lookupModule.setServiceCallBack(new ServiceCallBack() {
            @Override
            public void onSucc(ServiceType type) {
                progressHUD.dismiss();
                bannerPager.setAdapter(new BannerAdapter(lookupModule.getBannerList(), MainActivity.this));
                bannerPager.setVisibility(View.VISIBLE);

                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setOnSectionSelectListener(MainActivity.this);
                // replace keeps a single fragment in R.id.content. The home fragment is not put on
                // the back stack, so Back from the home screen leaves the activity.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, homeFragment)
                        .commit();
            }

            @Override
            public void onFail(ServiceType type, int strErrorId) {
                // Turns the resource id into text and goes through the string overload, so both
                // kinds of failure dismiss the dialog and offer a retry in the same way.
                onFail(type, getString(strErrorId));
            }

            @Override
            public void onFail(ServiceType type, String strError) {
                progressHUD.dismiss();
                Toast.makeText(MainActivity.this, strError, Toast.LENGTH_SHORT).show();
                retryTxtV.setVisibility(View.VISIBLE);
            }
        });

        // The dialog is shown before the request starts and dismissed in both the success and the
        // failure paths. It is indeterminate, cannot be cancelled and has no message.
        progressHUD = ProgressHUD.show(this, null, true, false, null);
        lookupModule.callService(ServiceType.GET_LIST);
    }

    @Override
    public void onSectionSelected(int sectionId) {
        // An unknown id gives null, and the title is then left as it was.
        Section section = DiffApplication.mInstance.lookupModule.getSectionById(sectionId);
        if (section != null)
            setTitle(section.getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_COUNTRIES, Menu.NONE, R.string.countries);
        menu.add(Menu.NONE, MENU_PAVILIONS, Menu.NONE, R.string.pavilions);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each pick pushes a new filter list onto the back stack, so Back returns to whatever was
        // shown before it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, FilterListFragment.newInstance(item.getItemId() == MENU_COUNTRIES))
                .addToBackStack(null)
                .commit();
        return true;
    }
}
