/*
 * Home screen of eight section tiles that leads to the company list. A tap maps the tile to a
 * fixed section id and reports it to the optional listener. When that id differs from
 * companyModule's current section, it resets the module's paging, filters, query and list. It then
 * opens CompanyListFragment, whose onResume requests GET_LIST with the state prepared here.
 */
package com.talnelio.diff.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Interfaces.OnSectionSelectListener;
import com.talnelio.diff.R;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private OnSectionSelectListener onSectionSelectListener;

    /**
     * Optional; a click with no listener set still updates companyModule and opens the list.
     */
    public void setOnSectionSelectListener(OnSectionSelectListener onSectionSelectListener) {
        this.onSectionSelectListener = onSectionSelectListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each of the eight tiles routes to onClick below, which tells them apart by view id.
        view.findViewById(R.id.section1RL).setOnClickListener(this);
        view.findViewById(R.id.section2RL).setOnClickListener(this);
        view.findViewById(R.id.sectoin3RL).setOnClickListener(this);
        view.findViewById(R.id.section4RL).setOnClickListener(this);
        view.findViewById(R.id.section5RL).setOnClickListener(this);
        view.findViewById(R.id.section6RL).setOnClickListener(this);
        view.findViewById(R.id.section7RL).setOnClickListener(this);
        view.findViewById(R.id.section8RL).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays 0 only for a view id the switch does not cover.
        int sectionId = 0;

        int id = view.getId();

        switch (id){
            case R.id.section1RL:
                sectionId = 3 ;
                break;
            case R.id.section2RL:
                sectionId = 4 ;
                break;
            case R.id.sectoin3RL:
                sectionId = 7 ;
                break;
            case R.id.section4RL:
                sectionId = 6 ;
                break;
            case R.id.section5RL:
                sectionId = 5 ;
                break;
            case R.id.section6RL:
                sectionId = 8 ;
                break;
            case R.id.section7RL:
                sectionId = 10 ;
                break;
            case R.id.section8RL:
                sectionId = 9 ;
                break;
        }

        if (onSectionSelectListener != null)
            onSectionSelectListener.onSectionSelected(sectionId);

        // Tapping the section1 tile while the module's section is already 3 keeps the current
        // page, filters and loaded companies. Any other section resets page 0, total, country and
        // pavilion to -1, and the query to empty, and empties the list.
        if (sectionId != DiffApplication.mInstance.companyModule.getSectionId()){
            DiffApplication.mInstance.companyModule.setPageIdx(0);
            DiffApplication.mInstance.companyModule.setOverallTotal(-1);

            DiffApplication.mInstance.companyModule.setCountryId(-1);
            DiffApplication.mInstance.companyModule.setPavilionId(-1);
            DiffApplication.mInstance.companyModule.setSectionId(sectionId);
            DiffApplication.mInstance.companyModule.setQ("");

            // Clearing the shared list also empties the list CompaniesAdapter wraps, so the new
            // section starts from an empty list.
            DiffApplication.mInstance.companyModule.getCompanyList().clear();
        }

        // Added to the back stack so Back returns to these tiles.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new CompanyListFragment())
                .addToBackStack(null)
                .commit();

    }
}
