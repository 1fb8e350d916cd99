/*
 * The Application subclass, which keeps a static reference to itself so that code without a
 * Context can reach one lazily created Volley RequestQueue through getInstance().
 */
package dictionary.english.freeapptck_premium.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application: holds the one Volley request queue the data layer sends its requests through.
 */
public class App extends Application {
    private static App mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this has run, so it must not be called before the
        // Application is created.
        mInstance = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use from the application context, so the queue is not tied to any
            // one Activity's lifetime.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
