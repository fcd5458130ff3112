package com.evdabex.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdabex.ai.AiManager;
import com.evdabex.ecg.core.model.LeadCount;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.RecordActivityResult;
import com.evdabex.ecg.record.RecordingActivity;
import com.evdabex.ecg.record.RecordingConfig;

import org.joda.time.DateTime;

import java.util.EnumSet;
import java.util.Set;

/**
 * Entry point of the kit. initialize signs the app in to the SDK server with the partner's JWT
 * (auth/sdkClient); the answer is the licence: it must not have expired and must name the devices
 * the app may record with. Only then is get() set and the listener told onInitComplete; every
 * other outcome ends in onInitError.
 */
public class EvdaBexKitLite {
    static final String SDK_VERSION = "1.0";

    private static EvdaBexKitLite instance;

    private final Context context;
    private final Set<EvdaBexDevice> licensedDevices;
    private final EvdaBexPdfHelper pdfHelper = new EvdaBexPdfHelper();

    EvdaBexKitLite(Context context, Set<EvdaBexDevice> licensedDevices) {
        this.context = context;
        this.licensedDevices = licensedDevices;
    }

    /**
     * appName and the last flag are accepted for the partner's configuration; the sign-in
     * doesn't send them.
     */
    public static void initialize(Context context, String jwt, InitListener listener, EvdaBexServer server,
                                  String appName, boolean flag) {
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        AiManager.install(appContext);

        SdkClientRequest request = new SdkClientRequest();
        request.deviceId = DeviceIdProvider.getDeviceId(appContext);
        request.sdkVersion = SDK_VERSION;
        new RetrofitServiceFactory(server).createService()
                .postClientAuth("Bearer " + jwt, request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> main.post(() -> {
                    try {
                        instance = new EvdaBexKitLite(appContext, checkLicence(response));
                    } catch (IllegalStateException refused) {
                        listener.onInitError(refused);
                        return;
                    }
                    RecordApi.setInstance(new RecordApi(appContext, server, jwt));
                    RecordApi.getInstance().recordEvent("sdk_initialized");
                    listener.onInitComplete();
                }), error -> main.post(() -> listener.onInitError(error)));
    }

    /** The devices the licence allows; throws when it has expired or allows none. */
    static Set<EvdaBexDevice> checkLicence(SdkClientResponse response) {
        DateTime expiration = response.getExpirationDate();
        if (expiration == null) {
            throw new IllegalStateException("SDK sign-in refused: the answer holds no licence");
        }
        if (expiration.isBeforeNow()) {
            throw new IllegalStateException("SDK licence expired: " + response.getExpiration());
        }
        Set<EvdaBexDevice> devices = EnumSet.noneOf(EvdaBexDevice.class);
        if (response.getFeatures() != null) {
            DeviceTypeMapper mapper = new DeviceTypeMapper();
            for (SdkFeature feature : response.getFeatures()) {
                EvdaBexDevice device = mapper.toDeviceType(feature);
                if (device != null) {
                    devices.add(device);
                }
            }
        }
        if (devices.isEmpty()) {
            throw new IllegalStateException("SDK licence names no device");
        }
        return devices;
    }

    /** Null until initialize has succeeded. */
    public static EvdaBexKitLite get() {
        return instance;
    }

    /** The recording screen for a licensed device; throws for a device the licence doesn't name. */
    public Intent getRecordIntent(EvdaBexDevice device) {
        if (!licensedDevices.contains(device)) {
            throw new IllegalStateException(device + " is not licensed");
        }
        RecordingConfig config = new RecordingConfig(new BaseEcgConverter(context, null).toDeviceModel(device),
                LeadCount.SINGLE, device == EvdaBexDevice.TRIANGLE);
        return new Intent(context, RecordingActivity.class).putExtra(RecordingActivity.EXTRA_CONFIG, config);
    }

    /** Null when the Intent holds no recording result. */
    public RecordActivityResult getRecordActivityResult(Intent data) {
        return RecordActivityResult.fromIntent(data);
    }

    public EvdaBexPdfHelper getPdfHelper() {
        return pdfHelper;
    }
}
