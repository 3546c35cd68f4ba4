/*
 * Callback for CallService_POST; if it throws JSONException, Utils shows the connection-issue
 * dialog instead.
 */
package com.bravavan.watchamazingvideos;

import org.json.JSONException;

/**
 * Receives the body that Utils.CallService_POST got from the server, on the main thread.
 */
public interface AsyncOnTaskCompleteListener<T> {
    void onRecieveResponse(T response) throws JSONException;
}
