/*
 * Builds a RecyclerView in code that lists either the lookup module's countries or its pavilions,
 * depending on the boolean argument set by newInstance. Taps on rows are wired up as each row view
 * is attached. A tap writes the chosen id into the shared company module's filters, clears its
 * list and paging, and pushes a company list fragment that reads that state.
 */
package com.talnelio.diff.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnelio.diff.Adapters.CountryAdapter;
import com.talnelio.diff.Adapters.PavilionAdapter;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Module.CompanyModule;
import com.talnelio.diff.Module.LookupModule;
import com.talnelio.diff.R;

/**
 * Lists the countries or the pavilions; picking one lists only its companies.
 */
public class FilterListFragment extends Fragment {

    /**
     * Argument key for the boolean that picks which list is shown.
     */
    private static final String COUNTRIES = "COUNTRIES";

    /**
     * Only one of the two adapters is created and the other stays null. onPick relies on that to
     * know which kind of filter was chosen.
     */
    private CountryAdapter countryAdapter;
    private PavilionAdapter pavilionAdapter;

    public static FilterListFragment newInstance(boolean countries) {
        Bundle args = new Bundle();
        args.putBoolean(COUNTRIES, countries);
        FilterListFragment fragment = new FilterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LookupModule lookupModule = DiffApplication.mInstance.lookupModule;
        final RecyclerView dataRecV = new RecyclerView(getActivity());
        dataRecV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getArguments() is set only when the fragment is created through newInstance.
        if (getArguments().getBoolean(COUNTRIES)) {
            countryAdapter = new CountryAdapter(lookupModule.getCountryList(), getActivity());
            dataRecV.setAdapter(countryAdapter);
        } else {
            pavilionAdapter = new PavilionAdapter(lookupModule.getPavilionsList(), getActivity());
            dataRecV.setAdapter(pavilionAdapter);
        }

        // The click listener is set on every attach, so a recycled row gets it again.
        // getChildAdapterPosition reads the position at tap time, so it stays right after rows are
        // reused.
        dataRecV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPick(dataRecV.getChildAdapterPosition(view));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return dataRecV;
    }

    /**
     * Sets the picked filter, resetting the others and the paging as HomeFragment does, and opens
     * the company list.
     */
    private void onPick(int pos) {
        CompanyModule companyModule = DiffApplication.mInstance.companyModule;
        // Paging restarts at page 0 with overallTotal at -1, so callService(GET_LIST) sends a
        // request instead of finding every page already in.
        companyModule.setPageIdx(0);
        companyModule.setOverallTotal(-1);

        // When countries are shown, countryId gets the row's id and pavilionId gets -1, which
        // means any. When pavilions are shown it is the other way round.
        companyModule.setCountryId(countryAdapter != null ? countryAdapter.getItem(pos).getId() : -1);
        companyModule.setPavilionId(pavilionAdapter != null ? pavilionAdapter.getItem(pos).getId() : -1);
        companyModule.setSectionId(-1);
        companyModule.setQ("");

        // The list is cleared in place rather than replaced, because the module keeps one list
        // object for ever.
        companyModule.getCompanyList().clear();

        // Added to the back stack, so Back returns to this filter list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new CompanyListFragment())
                .addToBackStack(null)
                .commit();
    }
}
