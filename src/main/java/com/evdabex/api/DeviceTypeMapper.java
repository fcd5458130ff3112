/*
 * Maps the feature name the server reports for an SDK feature to one of three device values, and
 * gives null for any name it does not recognise.
 */
package com.evdabex.api;

class DeviceTypeMapper {
    private static final String KARDIA_MOBILE_NAME = "device-kardia-mobile";
    private static final String KARDIA_TRIANGLE_NAME = "device-kardia-triangle";
    private static final String OMRON_SAKURA_NAME = "device-omron-sakura";

    public EvdaBexDevice toDeviceType(SdkFeature feature) {
        String featureName = feature.featureName;

        // A string switch on null would throw, so a null name is handled here the same way as an
        // unknown one.
        if (featureName == null) {
            return null;
        }
        switch (featureName) {
            case KARDIA_MOBILE_NAME:
                return EvdaBexDevice.KARDIA_MOBILE;
            case KARDIA_TRIANGLE_NAME:
                return EvdaBexDevice.TRIANGLE;
            case OMRON_SAKURA_NAME:
                return EvdaBexDevice.OMRON_COMPLETE;
            default:
                return null;
        }
    }
}
