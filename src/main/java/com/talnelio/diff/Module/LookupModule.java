/*
 * Loads the app's lookup data with one POST and keeps it in memory. One reply fills four lists:
 * sections, the pavilions inside each section, countries and banners. The outcome goes to the
 * registered ServiceCallBack under GET_LIST, so setServiceCallBack must come before callService.
 * Replies are cached per language for DiffApplication.CACHE_HIT milliseconds. The getById methods
 * then search the filled lists.
 */
package com.talnelio.diff.Module;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.talnelio.diff.DiffApplication;
import com.talnelio.diff.Interfaces.ServiceCallBack;
import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupModule {

    private ServiceCallBack serviceCallBack;
    /**
     * Each list is replaced in place by every successful parse. The setters swap in a caller's
     * list, and later parses then clear and refill that list.
     */
    private List<Section> sectionList = new ArrayList<>();
    private List<Pavilion> pavilionsList = new ArrayList<>();
    private List<Country> countryList = new ArrayList<>();
    private List<Banner> bannerList = new ArrayList<>();

    public void setServiceCallBack(ServiceCallBack serviceCallBack) {
        this.serviceCallBack = serviceCallBack;
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }

    public List<Pavilion> getPavilionsList() {
        return pavilionsList;
    }

    public void setPavilionsList(List<Pavilion> pavilionsList) {
        this.pavilionsList = pavilionsList;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<Country> countryList) {
        this.countryList = countryList;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Linear scan that returns the first item with a matching id, or null when none matches or the
     * list is empty. The other two lookups work the same way.
     */
    public Section getSectionById(int id){
        for (Section item : sectionList) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;
    }

    public Country getCountryById(int id){
        for (Country item : countryList) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;
    }

    public Pavilion getPavilionById(int id){
        for (Pavilion item : pavilionsList) {
            if(item.getId() == id){
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a new request on each call. Parsing, error mapping, the language parameter and
     * caching are all set on this one anonymous request.
     */
    private StringRequest getAllRequest(){

        return new StringRequest(Request.Method.POST, "http://api.example/ajax/Lookup/All",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray responseArray = new JSONArray(response);

                    // The reply must be a JSON array whose first object carries HasError. An empty
                    // array or a missing key throws a JSONException and ends in the generic
                    // failure below.
                    if(responseArray.getJSONObject(0).getBoolean("HasError")){
                        String errorMsg = responseArray.getJSONObject(0).getString("ErrorMessage");
                        serviceCallBack.onFail(ServiceType.GET_LIST, errorMsg);
                    }else {

                        JSONObject   returnedData = responseArray.getJSONObject(0).getJSONObject("ReturnData");

                        JSONArray secList = returnedData.getJSONArray("Sections");
                        // Both lists are cleared together, since pavilions are rebuilt from the
                        // sections. A parse error later on leaves them holding only what was
                        // parsed so far.
                        sectionList.clear();
                        pavilionsList.clear();
                        for (int i = 0; i < secList.length(); i++) {

                            JSONObject jsonObject = secList.getJSONObject(i);
                            int id = jsonObject.getInt("Id");
                            String title = jsonObject.getString("Title");

                            JSONArray pavList = jsonObject.getJSONArray("Pavilions");

                            for (int j = 0; j < pavList.length(); j++) {
                                JSONObject jObj = pavList.getJSONObject(j);
                                int pavId = jObj.getInt("Id");
                                String pavTitle = jObj.getString("Title");


                                // Coordinates arrive as strings. Each stays 0.0 until parsed, so
                                // Latitude "25.2" with Longitude "abc" gives (25.2, 0.0), and an
                                // empty string gives 0.0.
                                double lat = 0.0D, lon = 0.0D;

                                try{
                                    lat = Double.valueOf(jObj.getString("Latitude"));
                                    lon = Double.valueOf(jObj.getString("Longitude"));
                                }catch (NumberFormatException ignore){}


                                Pavilion pavItem = new Pavilion();
                                pavItem.setId(pavId);
                                pavItem.setTitle(pavTitle);
                                // Stores the enclosing section's id so pavilions, kept in one flat
                                // list, can be grouped by section.
                                pavItem.setSectorId(id);
                                pavItem.setLatitude(lat);
                                pavItem.setLongitude(lon);

                                pavilionsList.add(pavItem);
                            }

                            Section item = new Section();
                            item.setId(id);
                            item.setTitle(title);

                            sectionList.add(item);
                        }



                        JSONArray counList = returnedData.getJSONArray("Countries");
                        countryList.clear();
                        for (int i = 0; i < counList.length(); i++) {

                            JSONObject jsonObject = counList.getJSONObject(i);
                            int id = jsonObject.getInt("Id");
                            String title = jsonObject.getString("Title");
                            String flagURL = jsonObject.getString("ImageURL");

                            Country counItem = new Country();
                            counItem.setId(id);
                            counItem.setTitle(title);
                            // The server sends a relative image path, so the service's base
                            // address is put in front of it.
                            counItem.setFlagURL("http://api.example/" + flagURL);

                            countryList.add(counItem);
                        }


                        JSONArray bnrList = returnedData.getJSONArray("Banners");
                        bannerList.clear();
                        for (int i = 0; i < bnrList.length(); i++) {

                            JSONObject jsonObject = bnrList.getJSONObject(i);
                            int id = jsonObject.getInt("Id");
                            String imgURL = jsonObject.getString("ImageURL");
                            int type = jsonObject.getInt("Type");
                            String url = jsonObject.getString("URL");
                            int compId = jsonObject.getInt("CompanyId");

                            // Type is used as an ordinal into BannerType. 0 maps to the first
                            // constant, and a negative value or one at or past the number of
                            // constants skips the banner.
                            Banner.BannerType[] bannerTypes = Banner.BannerType.values();
                            if (type < 0 || type >= bannerTypes.length) {
                                continue;
                            }

                            Banner bannerItem = new Banner();
                            bannerItem.setId(id);
                            bannerItem.setImageUrl(imgURL);
                            bannerItem.setBannerType(bannerTypes[type]);
                            bannerItem.setUrl(url);
                            bannerItem.setCompanyId(compId);

                            bannerList.add(bannerItem);
                        }




                        // Reported only after sections, countries and banners have all been
                        // parsed.
                        serviceCallBack.onSucc(ServiceType.GET_LIST);
                    }
                }catch (JSONException e) {

                    e.printStackTrace();
                    // A missing key or wrong JSON shape gets the generic resource string, not the
                    // server's message.
                    serviceCallBack.onFail(ServiceType.GET_LIST, R.string.something_went_wrong);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures, and errors from parseNetworkResponse such as an unsupported
                // charset, all end here as network_error.
                serviceCallBack.onFail(ServiceType.GET_LIST, R.string.network_error);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sends "2" when the device language is Arabic and "1" otherwise. getCacheKey
                // repeats the same choice.
                params.put("lang", Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? "2" : "1");
                return params;
            }

            /**
             * The language sent is part of the key, so a reply cached in another language is not
             * served.
             */
            @Override
            public String getCacheKey() {
                // For example, under an Arabic locale the key ends in "-lang2".
                return super.getCacheKey() + "-lang"
                        + (Locale.getDefault().getLanguage().equalsIgnoreCase("ar") ? "2" : "1");
            }

            /**
             * Returns the body as a string, cached for DiffApplication.CACHE_HIT regardless of the server's cache headers.
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {

                    // Starts from the entry Volley builds from the headers, which keeps fields
                    // such as the ETag. When the headers forbid caching, Volley returns null and a
                    // blank entry is used.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }


                    final long cacheHitButRefreshed = DiffApplication.CACHE_HIT;

                    final long cacheExpired = DiffApplication.CACHE_HIT;

                    long now = System.currentTimeMillis();

                    // softTtl and ttl are equal, so there is no window where a stale reply is
                    // served while it refreshes. If CACHE_HIT were 60000, both expire at now +
                    // 60000, and after that a full network fetch is needed.
                    final long softExpire = now + cacheHitButRefreshed;

                    final long ttl = now + cacheExpired;

                    cacheEntry.data = response.data;

                    cacheEntry.softTtl = softExpire;

                    cacheEntry.ttl = ttl;

                    String headerValue;

                    headerValue = response.headers.get("Date");

                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    headerValue = response.headers.get("Last-Modified");

                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    cacheEntry.responseHeaders = response.headers;

                    // Decodes with the charset from Content-Type, or Volley's default when none is
                    // given.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    return Response.success(parsed, cacheEntry);

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }


            @Override
            protected void deliverResponse(String response) {
                // These three overrides only defer to Volley's own behaviour.
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };
    }


    /**
     * GET_LIST queues the request on the app's shared Volley queue. GET_DETAILS sends nothing and
     * produces no callback.
     */
    public void callService(ServiceType serviceType){
        switch (serviceType){
            case GET_LIST:
                DiffApplication.mInstance.requestQueue.add(getAllRequest());
                break;
            case GET_DETAILS:
                break;
        }
    }
}
