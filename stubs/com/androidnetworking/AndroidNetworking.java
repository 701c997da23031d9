/*
 * Stand-in for Fast Android Networking (not served by any registry here):
 * the entry point that starts a GET request.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    /**
     * This stub can be used without AndroidNetworking.initialize, which the library needs to be
     * called once before any request.
     */
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
