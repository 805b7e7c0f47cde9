/*
 * Checks LookupModule's GET_LIST call against the backend, and ImagesModule's single image loads.
 * lookUp registers a Recorder as the callback, calls the service, waits until a result string is
 * set and returns it. The expected strings show the result as the service type, a space, and
 * either ok or the message. The error cases replace the reply through serveOnly or stop the
 * backend.
 */
package com.talnelio.diff;

import android.graphics.Bitmap;

import com.talnelio.diff.Interfaces.ServiceType;
import com.talnelio.diff.Module.ImagesModule;
import com.talnelio.diff.Module.LookupModule;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LookupTest extends AppTestBase {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh Recorder and
     * no result carries over.
     */
    private final Recorder recorder = new Recorder();

    private String lookUp() throws InterruptedException {
        LookupModule lookupModule = DiffApplication.mInstance.lookupModule;
        lookupModule.setServiceCallBack(recorder);
        lookupModule.callService(ServiceType.GET_LIST);
        waitFor(() -> recorder.result != null);
        return recorder.result;
    }

    @Test
    public void fillsTheFourListsFromTheBackend() throws Exception {
        assertEquals("GET_LIST ok", lookUp());

        LookupModule lookupModule = DiffApplication.mInstance.lookupModule;
        assertEquals(8, lookupModule.getSectionList().size());
        assertEquals("Health", lookupModule.getSectionById(7).getTitle());
        assertEquals(9, lookupModule.getPavilionsList().size());
        assertEquals(4, lookupModule.getPavilionById(3).getSectorId());
        assertEquals(25.2261, lookupModule.getPavilionById(3).getLatitude(), 1e-9);
        // Flag URLs are absolute on the api host, while banner images come from another host.
        assertEquals("http://api.example/images/flags/jp.png", lookupModule.getCountryById(3).getFlagURL());
        // The third banner's type is out of range, so it is skipped.
        assertEquals(2, lookupModule.getBannerList().size());
        assertEquals("http://app-backend.example/images/banners/2.png",
                lookupModule.getBannerList().get(1).getImageUrl());
    }

    @Test
    public void reportsTheServersErrorMessage() throws Exception {
        serveOnly("[{\"HasError\":true,\"ErrorMessage\":\"Down for maintenance\",\"ReturnData\":null}]");
        assertEquals("GET_LIST Down for maintenance", lookUp());
    }

    @Test
    public void reportsAMalformedReply() throws Exception {
        // HasError is false, but ReturnData has only Sections, and that is reported as the general
        // error text.
        serveOnly("[{\"HasError\":false,\"ReturnData\":{\"Sections\":[]}}]");
        assertEquals("GET_LIST Something went wrong, please try again", lookUp());
    }

    @Test
    public void reportsANetworkError() throws Exception {
        backend.stop();
        assertEquals("GET_LIST No connection to the server, please check your network", lookUp());
    }

    @Test
    public void loadsAnImage() throws Exception {
        // One-element arrays let the anonymous callback set values the test then reads, since
        // captured locals must be effectively final.
        final Bitmap[] loaded = new Bitmap[1];
        final boolean[] failed = new boolean[1];
        ImagesModule.MyCallBack callBack = new ImagesModule.MyCallBack() {
            @Override
            public void onSucc(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        };
        new ImagesModule().callService("http://api.example/images/flags/de.png", callBack);
        waitFor(() -> loaded[0] != null);
        // The de flag is 64 pixels wide. The second call reuses the same callback, so loaded[0]
        // still holds that bitmap, and only failed[0] is waited on.
        assertEquals(64, loaded[0].getWidth());

        new ImagesModule().callService("http://api.example/images/flags/none.png", callBack);
        waitFor(() -> failed[0]);
    }
}
