/*
 * Keeps the company state the screens share: the filters and paging counters sent with each list
 * request, the growing company list, and the index of the picked company. callService builds a
 * POST through getRequest and puts it on the application's Volley queue. The reply is parsed into
 * the list or into the picked company, and then one onSucc or onFail goes to whichever
 * ServiceCallBack was set last, so a caller must set its callback before calling. To start a fresh
 * search, callers set pageIdx to 0 and overallTotal to -1 and clear the list, as the filter screen
 * does.
 */
package com.talnelio.diff.Module;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the company list, filled page by page under the current filters, and the company the user
 * picked from it, whose details fill that same object.
 */
public class CompanyModule {

    /**
     * Holds one listener at a time. The callback is read when the reply arrives, so a reply goes
     * to whoever set it last, even if another screen started the request.
     */
    private ServiceCallBack serviceCallBack;
    // One list object for ever: the list adapter wraps it.
    private final List<Company> companyList = new ArrayList<>();
    /**
     * This is an index into companyList, not a company id. getCurrCompany and the details request
     * both read through it, so it has to point inside the list as it currently stands.
     */
    private int currCompany;

    // -1 and "" mean any.
    private int sectionId = -1;
    private int countryId = -1;
    private int pavilionId = -1;
    private String q = "";

    /**
     * Index of the next page to request. parseList raises it by one after each page it takes in.
     */
    private int pageIdx = 0;
    // -1 until the first page tells how many companies match.
    private int overallTotal = -1;

    public void setServiceCallBack(ServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCurrCompany(int pos) {
        currCompany = pos;
    }

    public Company getCurrCompany() {
        // Throws IndexOutOfBoundsException when the index is past the end, for example after the
        // list was cleared for a new search.
        return companyList.get(currCompany);
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setPavilionId(int pavilionId) {
        this.pavilionId = pavilionId;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setPageIdx(int pageIdx) {
        this.pageIdx = pageIdx;
    }

    public void setOverallTotal(int overallTotal) {
        this.overallTotal = overallTotal;
    }

    /**
     * Builds a POST request whose reply parseList or parseDetails reads, then reports once through
     * serviceCallBack.
     */
    private StringRequest getRequest(final ServiceType serviceType, String url, final Map<String, String> params) {

        return new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON array whose first element carries HasError,
                    // ErrorMessage and ReturnData. An empty array or a body that is not an array
                    // throws JSONException and ends in the generic error.
                    JSONObject result = new JSONArray(response).getJSONObject(0);

                    if (result.getBoolean("HasError")) {
                        serviceCallBack.onFail(serviceType, result.getString("ErrorMessage"));
                    } else {
                        // Any type other than GET_LIST is parsed as details.
                        if (serviceType == ServiceType.GET_LIST)
                            parseList(result.getJSONObject("ReturnData"));
                        else
                            parseDetails(result.getJSONObject("ReturnData"));
                        // Reached only once parsing has succeeded, so a reply with a missing field
                        // is reported as a failure, not a success.
                        serviceCallBack.onSucc(serviceType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing can fail part way through. By then parseDetails may already have
                    // changed the company, whereas parseList adds nothing until the whole page has
                    // parsed.
                    serviceCallBack.onFail(serviceType, R.string.something_went_wrong);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                serviceCallBack.onFail(serviceType, R.string.network_error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the language is read at that
                // moment from the device locale: Arabic sends 2, anything else sends 1. The value
                // is written into the caller's map.
                params.put("lang", Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? "2" : "1");
                return params;
            }
        };
    }

    private void parseList(JSONObject returnedData) throws JSONException {
        // Read before the rows, so a missing OverallTotal fails before anything is added.
        int total = returnedData.getInt("OverallTotal");
        JSONArray compList = returnedData.getJSONArray("Companies");
        // The page is added only once all of it parsed, so a retry does not repeat rows.
        List<Company> page = new ArrayList<>();
        for (int i = 0; i < compList.length(); i++) {
            JSONObject jsonObject = compList.getJSONObject(i);

            Company item = new Company();
            item.id = jsonObject.getInt("Id");
            item.title = jsonObject.getString("Title");
            item.sectionId = jsonObject.getInt("SectionId");
            item.pavilionId = jsonObject.getInt("PavilionId");
            item.countryId = jsonObject.getInt("CountryId");

            page.add(item);
        }
        companyList.addAll(page);
        // For example, with OverallTotal 45 and pages of 20 rows, the list holds 45 after three
        // pages, and the next GET_LIST reports success without sending a request.
        overallTotal = total;
        // pageIdx advances only after a page has been added, so a failed reply is retried with the
        // same index.
        pageIdx++;
    }

    /**
     * Fills the current company in place; fields the reply leaves out stay empty.
     */
    private void parseDetails(JSONObject returnedData) throws JSONException {
        Company company = getCurrCompany();
        // optString gives an empty string for a missing key, so an absent text field does not fail
        // the reply.
        company.logo = returnedData.optString("Logo");
        company.intro = returnedData.optString("Intro");
        company.address = returnedData.optString("Address");
        company.emailAddress = returnedData.optString("Email");
        company.facebookLink = returnedData.optString("Facebook");
        company.instaLink = returnedData.optString("Instagram");
        company.linkedInLink = returnedData.optString("LinkedIn");
        company.webLink = returnedData.optString("Web");

        // Images and Contacts are read with getJSONArray, so unlike the text fields they must be
        // present or the whole reply fails.
        JSONArray imgList = returnedData.getJSONArray("Images");
        // Cleared before refilling, so opening the same company twice does not double its images.
        company.imgs.clear();
        for (int i = 0; i < imgList.length(); i++) {
            company.imgs.add(imgList.getString(i));
        }

        JSONArray contList = returnedData.getJSONArray("Contacts");
        company.contacts.clear();
        // Reset so that the first-found checks below choose only from this reply, not from an
        // earlier one.
        company.mobile = null;
        company.landLine = null;
        // For example, Type 1 gives LAND_LINE, while 5 or -1 is skipped by the range check.
        Company.Contacts.ContactType[] contactTypes = Company.Contacts.ContactType.values();
        for (int i = 0; i < contList.length(); i++) {
            JSONObject jsonObject = contList.getJSONObject(i);
            int type = jsonObject.getInt("Type");
            // Type is an ordinal into ContactType; out-of-range values skip the contact.
            if (type < 0 || type >= contactTypes.length) {
                continue;
            }

            Company.Contacts item = new Company.Contacts();
            item.contactType = contactTypes[type];
            item.contactValue = jsonObject.getString("Value");

            // The first mobile and land line are the ones offered to the phone's contacts.
            if (item.contactType == Company.Contacts.ContactType.MOBILE && company.mobile == null)
                company.mobile = item.contactValue;
            if (item.contactType == Company.Contacts.ContactType.LAND_LINE && company.landLine == null)
                company.landLine = item.contactValue;

            company.contacts.add(item);
        }
    }

    /**
     * GET_LIST asks for the next page, or reports success at once when every page is in;
     * GET_DETAILS asks for the current company's details.
     */
    public void callService(ServiceType serviceType) {
        Map<String, String> params = new HashMap<>();
        switch (serviceType) {
            case GET_LIST:
                // An overallTotal of -1 means no page has come back yet, so a fresh search always
                // sends a request. Otherwise, once the list holds as many companies as the server
                // counted, onSucc is called right away, before callService returns.
                if (overallTotal != -1 && companyList.size() >= overallTotal) {
                    serviceCallBack.onSucc(serviceType);
                    return;
                }
                params.put("pageIdx", String.valueOf(pageIdx));
                params.put("sectionId", String.valueOf(sectionId));
                params.put("countryId", String.valueOf(countryId));
                params.put("pavilionId", String.valueOf(pavilionId));
                params.put("q", q);
                DiffApplication.mInstance.requestQueue.add(
                        getRequest(serviceType, "http://api.example/ajax/Company/List", params));
                break;
            case GET_DETAILS:
                // Needs a valid current company, otherwise getCurrCompany throws.
                params.put("id", String.valueOf(getCurrCompany().id));
                DiffApplication.mInstance.requestQueue.add(
                        getRequest(serviceType, "http://api.example/ajax/Company/Details", params));
                break;
        }
    }

    /**
     * A company as the list gives it; the details fill the rest.
     */
    public static class Company {
        /**
         * The fields are private, but parseList and parseDetails in the enclosing class write them
         * directly.
         */
        private int id;
        private String title;
        private int sectionId;
        private int pavilionId;
        private int countryId;
        private String logo;
        private String intro;
        private String address;
        private String emailAddress;
        /**
         * mobile and landLine copy the first contact of each of those kinds and stay null when the
         * reply has none.
         */
        private String mobile;
        private String landLine;
        private String facebookLink;
        private String instaLink;
        private String linkedInLink;
        private String webLink;
        /**
         * These lists are final and are filled and cleared in place by parseDetails, so anything
         * holding them sees the new contents.
         */
        private final List<String> imgs = new ArrayList<>();
        private final List<Contacts> contacts = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public int getSectionId() {
            return sectionId;
        }

        public int getPavilionId() {
            return pavilionId;
        }

        public int getCountryId() {
            return countryId;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntro() {
            return intro;
        }

        public String getAddress() {
            return address;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLandLine() {
            return landLine;
        }

        public String getFacebookLink() {
            return facebookLink;
        }

        public String getInstaLink() {
            return instaLink;
        }

        public String getLinkedInLink() {
            return linkedInLink;
        }

        public String getWebLink() {
            return webLink;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public List<Contacts> getContacts() {
            return contacts;
        }

        /**
         * One way to reach the company: a number, an address or a box.
         */
        public static class Contacts {

            /**
             * The order of these constants matters: the reply's Type number indexes them, from 0
             * for MOBILE to 4 for POST_BOX.
             */
            public enum ContactType {
                MOBILE, LAND_LINE, EMAIL, FAX, POST_BOX
            }

            private ContactType contactType;
            private String contactValue;

            public ContactType getContactType() {
                return contactType;
            }

            public String getContactValue() {
                return contactValue;
            }
        }
    }
}
