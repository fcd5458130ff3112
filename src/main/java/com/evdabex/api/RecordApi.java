/*
 * Sends named SDK events to the server, or queues them as one JSON list in shared preferences
 * while the device is offline. When online, recordEvent drains the whole stored queue, appends the
 * new event and posts them all in one request. A failed request writes each event back into the
 * queue. Both the drain and every append lock on this object, and the static instance stays null
 * until setInstance stores one.
 */
package com.evdabex.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Records SDK events, uploading them when a network is available and
 * storing them in shared preferences otherwise.
 */
public class RecordApi {
    /**
     * Shared instance; getInstance returns null until setInstance has been called.
     */
    private static RecordApi instance;

    private final Context context;
    private final EvdaBexServer server;
    private final String authToken;

    private static final String PREFS_LIST_KEY = "list_json";

    protected RecordApi(Context context, EvdaBexServer server, String authToken) {
        this.authToken = authToken;
        this.context = context;
        this.server = server;
    }

    public static RecordApi getInstance() {
        return instance;
    }

    private synchronized void saveEventLocally(RecordEvent event) {
        List<RecordEvent> existingEvents = loadSavedEvents();
        existingEvents.add(event);
        EventListHolder listHolder = new EventListHolder();
        listHolder.eventList = existingEvents;
        String json = new Gson().toJson(listHolder);
        getPreferences().edit().putString(PREFS_LIST_KEY, json).apply();
    }

    protected static void setInstance(RecordApi recordApi) {
        instance = recordApi;
    }

    private static void logResponse(String response) throws Exception {
        Log.d("RecordApi", "Response " + response);
    }

    private static void logError(Throwable t) throws Exception {
        Log.e("RecprdApi", "Error", t);
    }

    /**
     * The request runs on the io scheduler and its response is only logged. On an error the events
     * are stored again, so the next online call sends them; nothing is retried here.
     */
    private void uploadEvents(List<RecordEvent> eventRecords) {
        EventUploadRequest uploadRequest = new EventUploadRequest();
        uploadRequest.deviceId = DeviceIdProvider.getDeviceId(context);
        uploadRequest.events = eventRecords;

        // A fresh Retrofit client is built for every upload, pointed at the host chosen by server.
        SdkApiService sdkApiService = new RetrofitServiceFactory(server).createService();
        sdkApiService.postEvents("Bearer " + authToken, uploadRequest)
                .subscribeOn(Schedulers.io())
                .subscribe(RecordApi::logResponse, error -> {
                    logError(error);
                    // Each re-save reloads and rewrites the whole stored list, and this callback
                    // runs on an io thread, so it relies on the lock in saveEventLocally.
                    for (RecordEvent event : eventRecords) {
                        saveEventLocally(event);
                    }
                });
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("evdabex.sdk", Context.MODE_PRIVATE);
    }

    private List<RecordEvent> loadSavedEvents() {
        // A missing key reads as the empty string, which gives a new empty list that callers can
        // append to.
        String json = getPreferences().getString(PREFS_LIST_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        EventListHolder holder = new Gson().fromJson(json, EventListHolder.class);
        return holder.eventList;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void recordEvent(String type) {
        RecordEvent event = RecordEvent.fromString(type);
        if (isNetworkConnected()) {
            List<RecordEvent> recordEvents;
            // Reading and removing under one lock gives these events to this upload alone, and a
            // concurrent save cannot slip in between the two steps and be dropped.
            synchronized (this) {
                recordEvents = loadSavedEvents();
                getPreferences().edit().remove(PREFS_LIST_KEY).apply();
            }
            recordEvents.add(event);
            uploadEvents(recordEvents);
        } else {
            saveEventLocally(event);
        }
    }

    /**
     * Wraps the list so Gson stores it as an object with an eventList array and reads it back
     * using the element type from the field.
     */
    private static class EventListHolder {
        @SerializedName("eventList")
        List<RecordEvent> eventList;
    }
}
