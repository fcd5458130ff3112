/*
 * Checks the kit's server paths against the StubServer started before each test. These are an
 * initialisation refused at the licence step, the expiry check on its own, event upload, and
 * events kept in SharedPreferences when the network is gone or the connection fails. Work runs on
 * real background threads and the main looper, so tests poll with waitFor instead of asserting at
 * once. Tests share the server's sdk_events store, so counts are taken relative to a starting
 * size.
 */
package com.evdabex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Sign-in/licence (the stand-in refuses) and usage events, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
    }

    @Test
    public void refusedSignInLeavesTheKitUninitialised() throws Exception {
        // Clears the kit singleton so that the later null check reflects this initialisation, not
        // a kit left behind by another test.
        ReflectionHelpers.setStaticField(EvdaBexKitLite.class, "instance", null);
        AtomicReference<Throwable> error = new AtomicReference<>();
        EvdaBexKitLite.initialize(app, "partner-jwt", new InitListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onInitError(Throwable throwable) {
                error.set(throwable);
            }
        }, EvdaBexServer.STAGING, "MyApplication", true);

        waitFor(() -> error.get() != null);
        assertTrue(error.get().getMessage().contains("licence"));
        assertNull(EvdaBexKitLite.get());
    }

    @Test
    public void expiredLicenceIsRefused() {
        SdkClientResponse response = new SdkClientResponse();
        response.setExpiration("2020-01-01T00:00:00.000000000Z");
        try {
            EvdaBexKitLite.checkLicence(response);
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("expired"));
            return;
        }
        throw new AssertionError("expired licence accepted");
    }

    @Test
    public void usageEventsReachTheServer() throws Exception {
        // The store may already hold events from other tests, so success is measured as growth
        // past this count.
        int before = Store.all("sdk_events").size();
        new RecordApi(app, EvdaBexServer.STAGING, "partner-jwt").recordEvent("recording_started");

        waitFor(() -> Store.all("sdk_events").size() > before);
        JsonObject event = Store.all("sdk_events").get(0);
        assertEquals(DeviceIdProvider.getDeviceId(app), event.get("deviceId").getAsString());
    }

    @Test
    public void eventsKeptOfflineAreKeptAgainWhenTheirUploadFails() throws Exception {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        RecordApi api = new RecordApi(app, EvdaBexServer.STAGING, "partner-jwt");
        // With no active network, the event is kept locally instead of being sent.
        shadowOf(network).setActiveNetworkInfo(null);
        api.recordEvent("pdf_created");
        shadowOf(network).setActiveNetworkInfo(online);

        // the connection drops while the kept event and a new one are being sent
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection is routed through a proxy on a local port, so uploads fail while the
        // network still reports itself as active.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        SharedPreferences kept = app.getSharedPreferences("evdabex.sdk", Context.MODE_PRIVATE);
        try {
            api.recordEvent("recording_error");
            waitFor(() -> kept.getString("list_json", "").contains("recording_error"));
        } finally {
            // Restored in finally so that a timeout or assertion here does not break connections
            // for later tests in the same JVM.
            ProxySelector.setDefault(direct);
        }
        // both are kept for the next upload
        String next = kept.getString("list_json", "");
        assertTrue(next, next.contains("pdf_created") && next.contains("recording_error"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, with 100 ms of real sleep plus 100 ms of looper time each round,
        // about 10 s in all. It returns quietly on timeout, so the caller's assertion reports the
        // failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
