/*
 * Builds the client for a Google Play services Api: buildClient passes the context, looper, client
 * settings and both connection callbacks to zzw, and ignores the options object. The class is
 * final and package-private, so only code in the phoneauth package can use it.
 */
package phoneauth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api_phone.zzw;

final class PhoneAuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object object, ConnectionCallbacks callback, OnConnectionFailedListener listener) {
        return new zzw(context, looper, clientSettings, callback, listener);
    }
}
