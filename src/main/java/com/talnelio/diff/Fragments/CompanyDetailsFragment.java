/*
 * Shows the details of the company currently selected in the shared companyModule and lets the
 * user act on them. onCreate registers a service callback on companyModule. onViewCreated finds
 * the views, reads the current company, wires the link, contact, map and gallery handlers, shows
 * the progress HUD and requests GET_DETAILS. That order lets the callback dismiss the HUD created
 * just before the request. On success bindData fills the views and adapters from the currCompany
 * reference taken in onViewCreated. On failure a toast and the retry text replace the content.
 */
package com.talnelio.diff.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnelio.diff.Activities.GallaryActiity;
import com.talnelio.diff.Adapters.ContactAdapter;
import com.talnelio.diff.Adapters.PostImagesRecyclerAdapter;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.Module.CompanyModule;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.Module.Pavilion;
import com.talnelio.diff.R;
import com.talnelio.diff.Views.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailsFragment extends Fragment {
    private TextView titleTxtV, pathTxtV, descriptionTxtV
            , addressTxtV, emailTxtV, retryTxtV;
    private NestedScrollView containerNS;
    private ImageView  websiteImgV, instagramImgV, facebookImgV, linkedinImgV
            , addToContactImgV, logoImgV, makaniImgV;

    private ProgressHUD progressHUD;

    private RecyclerView parallaxRecyclerView, contactsListV;

    private PostImagesRecyclerAdapter imagesAdapter;
    private ContactAdapter contactAdapter;

    private CompanyModule.Company currCompany;

    private boolean fullScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate so it is in place before onViewCreated issues the GET_DETAILS
        // request; CompanyListFragment registers its own callback through the same setter when it
        // resumes.
        DiffApplication.mInstance.companyModule.setServiceCallBack(new ServiceCallBack() {
            @Override
            public void onSucc(ServiceType serviceType) {
                // A reply that comes once the fragment is gone from its activity is dropped.
                if (!isAdded()) return;
                // Only GET_DETAILS is handled; success for any other service type leaves the
                // screen unchanged.
                switch (serviceType){
                    case GET_DETAILS:
                        // Data is bound before the content is made visible, so the user never sees
                        // the empty layout.
                        bindData();

                        progressHUD.dismiss();
                        retryTxtV.setVisibility(View.GONE);
                        containerNS.setVisibility(View.VISIBLE);

                        break;
                }
            }

            @Override
            public void onFail(ServiceType serviceType, String errMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                progressHUD.dismiss();
                retryTxtV.setVisibility(View.VISIBLE);
                containerNS.setVisibility(View.GONE);

            }

            @Override
            public void onFail(ServiceType serviceType, int errMsg) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                progressHUD.dismiss();
                retryTxtV.setVisibility(View.VISIBLE);
                containerNS.setVisibility(View.GONE);

            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false the container only supplies layout parameters; the fragment
        // manager adds the view itself.
        View view =inflater.inflate(R.layout.fragment_company_details, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //find views
        containerNS = (NestedScrollView) view.findViewById(R.id.containerNS);

        retryTxtV = (TextView) view.findViewById(R.id.retryTxtV);

        parallaxRecyclerView = (RecyclerView) view.findViewById(R.id.imagesRcV);
        parallaxRecyclerView.setHasFixedSize(true);

        // Each RecyclerView gets its own GridLayoutManager (two columns), since one layout manager
        // cannot be attached to two RecyclerViews.
        GridLayoutManager contactsLayoutManager =
                new GridLayoutManager(getActivity(), 2);

        GridLayoutManager imagesLayoutManager =
                new GridLayoutManager(getActivity(), 2);

        parallaxRecyclerView.setLayoutManager(imagesLayoutManager);
        // Nested scrolling is turned off on both grids so they scroll as part of the enclosing
        // NestedScrollView rather than on their own.
        parallaxRecyclerView.setNestedScrollingEnabled(false);

        contactsListV = (RecyclerView) view.findViewById(R.id.contactListV);
        contactsListV.setHasFixedSize(true);
        contactsListV.setLayoutManager(contactsLayoutManager);
        contactsListV.setNestedScrollingEnabled(false);

        titleTxtV = (TextView) view.findViewById(R.id.titleTxtV);
        pathTxtV = (TextView) view.findViewById(R.id.pathTxtV);
        descriptionTxtV = (TextView) view.findViewById(R.id.descriptionTxtV);
        logoImgV = (ImageView) view.findViewById(R.id.logoImgV);

        addressTxtV = (TextView) view.findViewById(R.id.addressTxtV);
        emailTxtV = (TextView) view.findViewById(R.id.emailTxtV);
        addToContactImgV = (ImageView) view.findViewById(R.id.icAddToContactImgV);
        facebookImgV = (ImageView) view.findViewById(R.id.icFacebookImgV);
        instagramImgV = (ImageView) view.findViewById(R.id.icInstagramImgV);
        linkedinImgV = (ImageView) view.findViewById(R.id.icLinkedinImgV);
        websiteImgV = (ImageView) view.findViewById(R.id.icWebImgV);
        makaniImgV = (ImageView) view.findViewById(R.id.icMakaniImgV);

        //set to be disabled
        websiteImgV.setEnabled(false);
        linkedinImgV.setEnabled(false);
        instagramImgV.setEnabled(false);
        facebookImgV.setEnabled(false);
        addToContactImgV.setEnabled(false);

        // Taken once here; every click handler below reads fields from this same reference at
        // click time.
        currCompany = DiffApplication.mInstance.companyModule.getCurrCompany();

        linkedinImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored link goes to DiffApplication.getOpenWebPage and the returned intent
                // is started; disabled icons do not fire this listener.
                startActivity(DiffApplication.
                        getOpenWebPage(currCompany.getLinkedInLink()));
            }
        });

        facebookImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DiffApplication.
                        getOpenWebPage(currCompany.getFacebookLink()));

            }
        });

        websiteImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DiffApplication.
                        getOpenWebPage(currCompany.getWebLink()));

            }
        });

        instagramImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DiffApplication.
                        getOpenWebPage(currCompany.getInstaLink()));

            }
        });

        addToContactImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_INSERT with the contacts content type opens the contacts app's
                // new-contact screen pre-filled with the extras below.
                Intent addToContact = new Intent(Intent.ACTION_INSERT);
                addToContact.setType(ContactsContract.Contacts.CONTENT_TYPE);

                // Sets the special extended data for navigation
                addToContact.putExtra("finishActivityOnSaveCompleted", true);

                // Only non-empty fields are added, and the company title fills both the name and
                // the company field.
                if(!TextUtils.isEmpty(currCompany.getTitle()))
                    addToContact.putExtra(ContactsContract.Intents.Insert.NAME,
                        currCompany.getTitle());

                if(!TextUtils.isEmpty(currCompany.getTitle()))
                    addToContact.putExtra(ContactsContract.Intents.Insert.COMPANY,
                        currCompany.getTitle());

                if(!TextUtils.isEmpty(currCompany.getMobile()))
                    addToContact.putExtra(ContactsContract.Intents.Insert.PHONE,
                        currCompany.getMobile());

                if(!TextUtils.isEmpty(currCompany.getLandLine()))
                    addToContact.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                        currCompany.getLandLine());

                if(!TextUtils.isEmpty(currCompany.getEmailAddress()))
                    addToContact.putExtra(ContactsContract.Intents.Insert.EMAIL,
                        currCompany.getEmailAddress());

                startActivityForResult(addToContact, 0);
            }
        });

        makaniImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is given a one-item list holding just this company's pavilion, looked up
                // by its id.
                List<Pavilion> pavilions = new ArrayList<>();
                pavilions.add(DiffApplication.mInstance.lookupModule
                        .getPavilionById(currCompany.getPavilionId()));

                MapViewFragment mapViewFragment = new MapViewFragment();
                // The pavilion list is handed over before the transaction commits, so it is set
                // before the map fragment's view is created.
                mapViewFragment.onLoad(pavilions);

                // Added to the back stack so Back returns to these details; the same in/out
                // animations are used for entering and for popping.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .setCustomAnimations(R.anim.in, R.anim.out, R.anim.in, R.anim.out)
                        .replace(R.id.content, mapViewFragment)
                        .commit();
            }
        });


        // Only a completed single tap makes onTouchEvent return true, so scrolls and flings over
        // the image grid are not treated as taps.
        final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        parallaxRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // A tap over an image opens the gallery at that image's adapter position, and
                // returning true keeps the RecyclerView from handling the event itself.
                if(child != null && mGestureDetector.onTouchEvent(e)) {
                    int pos = rv.getChildAdapterPosition(child);

                    Intent galleryIntent = new Intent(getActivity(), GallaryActiity.class);
                    galleryIntent.putExtra("CURR_POS", pos);
                    getActivity().startActivity(galleryIntent);

                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        //start service
        progressHUD = ProgressHUD.show(getActivity(), null, true, false,null);
        DiffApplication.mInstance.companyModule.callService(ServiceType.GET_DETAILS);

    }

    private void bindData(){

        // Falls back to the flag URL of the company's country when the company has no logo.
        final String logoURL = !TextUtils.isEmpty(currCompany.getLogo()) ? currCompany.getLogo()
                : DiffApplication.mInstance.lookupModule.getCountryById(currCompany.getCountryId()).getFlagURL();

        final ImagesModule imagesModule = new ImagesModule();
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            // Each bindData call makes its own counter; because of the post-decrement, a RETRIES
            // of 2 lets the values 2 and 1 through and stops at 0.
            private int retries = ImagesModule.RETRIES;

            @Override
            public void onSucc(Bitmap bmp) {
                logoImgV.setImageBitmap(bmp);
            }

            @Override
            public void onFail() {
                // On failure the same URL is requested again with this same callback, at most
                // RETRIES times.
                if (retries-- > 0)
                    imagesModule.callService(logoURL,this);
            }
        };

        imagesModule.callService(logoURL,callBack);

        // The email row is only filled and made tappable when an address exists; the two empty
        // strings are the remaining arguments of DiffApplication.getSendEmail.
        if (!TextUtils.isEmpty(currCompany.getEmailAddress())){
            emailTxtV.setText(currCompany.getEmailAddress());
            emailTxtV.setVisibility(View.VISIBLE);
            emailTxtV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(DiffApplication.getSendEmail
                            (currCompany.getEmailAddress(),
                                    "",""));
                }
            });
        }

        // Each social icon becomes tappable only if its link is non-empty; the add-to-contact icon
        // is enabled unconditionally once data has loaded.
        facebookImgV.setEnabled(!TextUtils.isEmpty(currCompany.getFacebookLink()));
        instagramImgV.setEnabled(!TextUtils.isEmpty(currCompany.getInstaLink()));
        websiteImgV.setEnabled(!TextUtils.isEmpty(currCompany.getWebLink()));
        linkedinImgV.setEnabled(!TextUtils.isEmpty(currCompany.getLinkedInLink()));
        addToContactImgV.setEnabled(true);

        // Joins the section title and the pavilion title with a slash, so a section titled S in a
        // pavilion titled P shows as S/P.
        String path =
                        DiffApplication.mInstance.lookupModule
                                .getSectionById(currCompany.getSectionId()).getTitle() +"/"+
                        DiffApplication.mInstance.lookupModule
                                .getPavilionById(currCompany.getPavilionId()).getTitle();


        titleTxtV.setText(currCompany.getTitle());

        if (!TextUtils.isEmpty(currCompany.getIntro())){
            descriptionTxtV.setVisibility(View.VISIBLE);
            // The intro is rendered as HTML markup; an empty intro hides the view instead of
            // leaving a blank gap.
            descriptionTxtV.setText(Html.fromHtml(currCompany.getIntro()));
        }else
            descriptionTxtV.setVisibility(View.GONE);

        addressTxtV.setText(currCompany.getAddress());

        pathTxtV.setText(path);

        // Fresh adapters are built from the company's image and contact lists on every successful
        // load, replacing any earlier ones.
        imagesAdapter = new PostImagesRecyclerAdapter(getActivity(),currCompany.getImgs());
        contactAdapter = new ContactAdapter(getActivity(),
                R.layout.contact_item,
                currCompany.getContacts());

        parallaxRecyclerView.setAdapter(imagesAdapter);
        contactsListV.setAdapter(contactAdapter);
    }

}
