/*
 * Holds debug options for consent requests: a debug geography number, default 0, and a flag that
 * the builder computes from test-device checks.
 */
package consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.consent_sdk.zzct;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final int debugGeography;
    private final boolean isEUaOrUnknown;

    private ConsentDebugSettings(boolean isEUaOrUnknown, DebugSettingsBuilder builder) {
        this.isEUaOrUnknown=isEUaOrUnknown;
        this.debugGeography =builder.geography;
    }

    public int getDebugGeography() {
        return debugGeography;
    }

    public boolean isInEeaOrUnknown() {
        return isEUaOrUnknown;
    }

    public static class DebugSettingsBuilder {
        private int geography=0;
        private final List testDeviceIds=new ArrayList<>();
        private boolean forceEea;
        private final Context appContext;

        public DebugSettingsBuilder(@RecentlyNonNull Context context) {
            // Keeps the application context rather than the one passed in, so an Activity given
            // here is not held by the builder.
            this.appContext = context.getApplicationContext();
        }

        @RecentlyNonNull
        public ConsentDebugSettings build() {
            // True when zzct.zza(true) returns true, when testDeviceIds contains
            // zzcl.zza(appContext), or when forceEea is set. This value is what isInEeaOrUnknown
            // returns later.
            boolean isTestDevice = zzct.zza(true)||testDeviceIds.contains(zzcl.zza(appContext))||forceEea;
            return new ConsentDebugSettings(isTestDevice, this);
        }
    }
}
