/*
 * Stand-in for the AllShare framework (phone side and TVs), which is not published: connects to
 * the framework's service. The setting allshare.framework=missing stands for a phone without it.
 */
package com.sec.android.allshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ServiceConnector {

    public enum ServiceState {
        ENABLED
    }

    public interface IServiceConnectEventListener {
        void onCreated(ServiceProvider sprovider, ServiceState state);

        void onDeleted(ServiceProvider sprovider);
    }

    /** Answers at once; the provider follows on the main looper, as from a bound service. */
    public static ERROR createServiceProvider(Context context, IServiceConnectEventListener listener) {
        if ("missing".equals(System.getProperty("allshare.framework"))) {
            return ERROR.FRAMEWORK_NOT_INSTALLED;
        }
        ServiceProvider provider = new ServiceProvider();
        new Handler(Looper.getMainLooper()).post(() -> listener.onCreated(provider, ServiceState.ENABLED));
        return ERROR.SUCCESS;
    }
}
