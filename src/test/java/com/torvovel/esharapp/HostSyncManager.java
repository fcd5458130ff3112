package com.torvovel.esharapp;

import android.accounts.Account;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's sync manager for the test classes that name it in their @Config (Robolectric only
 * records ContentResolver.requestSync): like the system's SyncManager, it binds the sync adapter
 * service that the app's manifest declares and hands it each request, one after another, waiting
 * for the adapter to report the sync finished.
 */
@Implements(ContentResolver.class)
public class HostSyncManager extends ShadowContentResolver {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();
    private static final AtomicInteger FINISHED = new AtomicInteger();
    private static volatile Class<?> adapterService;

    @Implementation
    protected static void requestSync(Account account, String authority, Bundle extras) {
        ShadowContentResolver.requestSync(account, authority, extras);
        final Bundle copy = new Bundle(extras);
        QUEUE.execute(() -> run(account, authority, copy));
    }

    /**
     * Called after each test (custom shadows get no automatic reset), like a new app process: the
     * app's sync service keeps its adapter in a static field (bound to the test's application).
     */
    public static void forgetAdapter() {
        if (adapterService != null) {
            for (java.lang.reflect.Field f : adapterService.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
                        && android.content.AbstractThreadedSyncAdapter.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    try {
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** How many requested syncs the adapter has reported finished. */
    public static int finished() {
        return FINISHED.get();
    }

    private static void run(Account account, String authority, Bundle extras) {
        Semaphore done = new Semaphore(0);
        try {
            ISyncAdapter adapter = bind();
            // the adapter takes requests from the system only
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            adapter.startSync(new ISyncContext.Stub() {
                @Override
                public void sendHeartbeat() {
                }

                @Override
                public void onFinished(SyncResult result) {
                    done.release();
                }
            }, authority, account, extras);
            ShadowBinder.reset();
            done.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FINISHED.incrementAndGet();
        }
    }

    /** Binds the service on the main thread, as the system delivers onBind there. */
    private static ISyncAdapter bind() throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return bindHere();
        }
        ISyncAdapter[] out = new ISyncAdapter[1];
        Semaphore bound = new Semaphore(0);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                out[0] = bindHere();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bound.release();
        });
        bound.acquire();
        return out[0];
    }

    private static ISyncAdapter bindHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            adapterService = cls;
            Service service = Robolectric.buildService(cls, intent).create().get();
            return ISyncAdapter.Stub.asInterface(service.onBind(intent));
        }
        throw new IllegalStateException("no sync adapter service");
    }
}
