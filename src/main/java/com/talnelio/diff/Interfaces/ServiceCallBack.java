package com.talnelio.diff.Interfaces;

/**
 * Results of a LookupModule request, always tagged with the ServiceType that produced them.
 */
public interface ServiceCallBack {

    /**
     * Will be called in case service response completely done.
     *
     * @param type Puts the type of service to identify the responded api
     */

    void onSucc(ServiceType type);


    /**
     * Will be called in case service response failed to response.
     *
     * @param type Puts the type of service to identify the responded api
     * @param strErrorId Puts a resource string id to display in case the user wants to display any of localization strings
     */

    void onFail(ServiceType type, int strErrorId);


    /**
     * Will be called in case service response failed with an error message.
     *
     * @param type Puts the type of service to identify the responded api
     * @param strError Puts a string error
     */

    void onFail(ServiceType type, String strError);

}
