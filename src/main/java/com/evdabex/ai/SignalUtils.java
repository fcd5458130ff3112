/*
 * Helpers for ECG sample arrays. They convert between 16-bit and double samples, map enum
 * constants to and from their Gson SerializedName strings by reflection, and run an offline
 * filter. filterSignal treats its input as 300 Hz raw samples, converts them to millivolts,
 * removes mains interference, resamples and returns 16-bit samples.
 */
package com.evdabex.ai;

import com.evdabex.ecg.core.model.MainsFilterFrequency;
import com.evdabex.ecg.core.signal.SignalConverter;
import com.evdabex.ecgcore.ECGSignalATC;
import com.evdabex.ecgcore.MainsFrequency;
import com.evdabex.ecgcore.SampleRate;
import com.evdabex.kardia_ai.StandardOfflineFilter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class SignalUtils {

    /**
     * Only public fields carrying SerializedName are checked, and the first whose value equals the
     * name wins; an unmatched name returns null, and a null name throws a NullPointerException
     * when a match is tried.
     */
    public static <E extends Enum<E>> E findEnumByName(Class<E> enumDataClass, String name) {
        Field[] fields = enumDataClass.getFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                SerializedName ann = f.getAnnotation( SerializedName.class );
                if (ann != null) {
                    if (ann.value().equals(name)) return Enum.valueOf(enumDataClass, f.getName() );
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as SerializedNameUtils.serializedNameOf.
     */
    public static String getSerializedName(Enum<?> e) {
        try {
            SerializedName annotation = e.getClass().getField(e.name()).getAnnotation( SerializedName.class );
            return annotation != null ? annotation.value() : null;
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }

    public static double[] toDoubles(short[] sSamples) {
        int count = sSamples.length;
        double[] dSamples = new double[count];
        for( int i = 0; i < count; i++ ) {
            dSamples[i] = sSamples[i];
        }
        return dSamples;
    }

    public static short[] toShorts(double[] dSamples) {
        int count = dSamples.length;
        short[] sSamples = new short[count];
        for( int i = 0; i < count; i++ ) {
            double d = dSamples[i];
            // Clamps before the cast, so 40000.0 becomes 32767 rather than wrapping; the cast then
            // drops the fraction toward zero (-1.7 gives -1), and NaN passes both tests and
            // becomes 0.
            if( d > Short.MAX_VALUE ) d = Short.MAX_VALUE;
            else if( d < Short.MIN_VALUE ) d = Short.MIN_VALUE;
            sSamples[i] = (short)d;
        }
        return sSamples;
    }

    public static short[] filterSignal(short[] rawSamples, int lineFrequency) {

        StandardOfflineFilter offlineFilter = new StandardOfflineFilter( );
        // The rate is fixed at 300 Hz for both the millivolt conversion and the filter, so input
        // at any other rate is filtered as if it were 300 Hz.
        ECGSignalATC atcSignal = new ECGSignalATC( rawSamples, SampleRate.RATE_300_HZ );

        double[] mvSamples = atcSignal.getMVSamples();
        MainsFilterFrequency mff = MainsFilterFrequency.fromFrequency( lineFrequency );
        // Any result other than MAINS_60_HZ, null included, selects 50 Hz filtering.
        MainsFrequency frequency = mff == MainsFilterFrequency.MAINS_60_HZ ? MainsFrequency.MAINS_60_HZ : MainsFrequency.MAINS_50_HZ;
        double[] output = offlineFilter.filter( mvSamples, SampleRate.RATE_300_HZ, frequency );

        // resample the filtered signal, then convert it to 16-bit samples
        return SignalConverter.convert( SignalConverter.resample( output, 500 ) );

    }

}
