/*
 * Shows the paged company list held by companyModule and opens the details screen for a tapped
 * row. onCreate builds the adapter over the list returned by getCompanyList. Each time the
 * fragment resumes, it registers its callback and requests GET_LIST. Reaching the end of the list
 * and tapping retry issue the same request. A successful response refreshes the adapter, or shows
 * the no-result text when the list is empty.
 */
package com.talnelio.diff.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.diff.Adapters.CompaniesAdapter;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.R;
import com.talnelio.diff.Views.EndlessRecyclerOnScrollListener;
import com.talnelio.diff.Views.ProgressHUD;

public class CompanyListFragment extends Fragment {

    private CompaniesAdapter adapter;
    private RecyclerView dataRecV;
    private ProgressHUD progressHUD;
    private TextView retryTxtV, noResultTxtV;
    private GestureDetector mGestureDetector;

    @Override
    public void onResume() {
        super.onResume();

        // Set in onResume, so it is re-registered whenever the user returns from
        // CompanyDetailsFragment, which replaces it with its own callback through the same setter.
        DiffApplication.mInstance.companyModule.setServiceCallBack(new ServiceCallBack() {
            @Override
            public void onSucc(ServiceType serviceType) {
                switch (serviceType){
                    case GET_LIST:
                        // An empty shared list after a response shows the no-result text in place
                        // of the list.
                        if (DiffApplication.mInstance.companyModule.getCompanyList().size() > 0){
                            dataRecV.setVisibility(View.VISIBLE);
                            retryTxtV.setVisibility(View.GONE);
                            noResultTxtV.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }else {
                            dataRecV.setVisibility(View.GONE);
                            noResultTxtV.setVisibility(View.VISIBLE);
                        }
                        progressHUD.dismiss();
                        break;
                }
            }

            @Override
            public void onFail(ServiceType serviceType, String errMsg) {
                // A failure that comes once the fragment is gone from its activity is dropped.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                progressHUD.dismiss();
                noResultTxtV.setVisibility(View.GONE);
                retryTxtV.setVisibility(View.VISIBLE);
                dataRecV.setVisibility(View.GONE);
            }

            @Override
            public void onFail(ServiceType serviceType, int errMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                progressHUD.dismiss();
                noResultTxtV.setVisibility(View.GONE);
                retryTxtV.setVisibility(View.VISIBLE);
                dataRecV.setVisibility(View.GONE);
            }
        });


        // The HUD is created here; the scroll and retry handlers below call show() on this same
        // instance.
        progressHUD = ProgressHUD.show(getContext(), null, true, false,null);
        DiffApplication.mInstance.companyModule.callService(ServiceType.GET_LIST);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter wraps the list returned by getCompanyList, so it sees the entries
        // companyModule adds to that list, after notifyDataSetChanged.
        adapter =
                new CompaniesAdapter(DiffApplication.mInstance.companyModule.getCompanyList()
                        , getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_list, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        dataRecV  = (RecyclerView) view.findViewById(R.id.dataRecV);
        retryTxtV = (TextView) view.findViewById(R.id.retryTxtV);
        noResultTxtV = (TextView) view.findViewById(R.id.noResult);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        dataRecV.setHasFixedSize(true);
        dataRecV.setLayoutManager(linearLayoutManager);
        dataRecV.setAdapter(adapter);

        // The page number passed in is not used here; GET_LIST carries no page, so which page
        // comes next is decided inside companyModule.
        dataRecV.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                progressHUD.show();
                DiffApplication.mInstance.companyModule.callService(ServiceType.GET_LIST);
            }
        });

        retryTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryTxtV.setVisibility(View.GONE);
                progressHUD.show();
                DiffApplication.mInstance.companyModule.callService(ServiceType.GET_LIST);
            }
        });

        // Only a completed single tap makes onTouchEvent return true, so scrolling the list does
        // not open a company.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        dataRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if(child != null && mGestureDetector.onTouchEvent(e)) {
                    int pos = rv.getChildAdapterPosition(child);
                    // The current company must be set before the details fragment is created,
                    // because its onViewCreated reads getCurrCompany.
                    DiffApplication.mInstance.companyModule.setCurrCompany(pos);

                    // Added to the back stack so Back returns here, and onResume then registers
                    // this fragment's callback and requests the list again.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.in, R.anim.out, R.anim.in, R.anim.out)
                            .replace(R.id.content, new CompanyDetailsFragment())
                            .addToBackStack(null)
                            .commit();
                    return true;
                }

                return false;            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }




}
