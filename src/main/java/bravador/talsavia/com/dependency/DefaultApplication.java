package bravador.talsavia.com.dependency;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import yd.util.net.http.Context;
import yd.util.net.http.HttpException;

/**
 * The app's one Volley queue and one HTTP session (cookies without a domain,
 * so one session spans every host the app talks to).
 */
public class DefaultApplication extends Application {
    private static DefaultApplication sInstance;
    private final Context mSession = new Context();
    private RequestQueue mQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static DefaultApplication getInstance() {
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mQueue == null) {
            // Volley.newRequestQueue would reach for the Apache client on old SDKs
            mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            mQueue.start();
        }
        return mQueue;
    }

    /** The Cookie header value, "" when there is no session. */
    public String getCookie() {
        synchronized (mSession) {
            return mSession.getCookieData();
        }
    }

    /** Keeps the JSESSIONID of a Set-Cookie header value, if it has one. */
    public void keepCookie(String setCookie) {
        synchronized (mSession) {
            if (!setCookie.contains(mSession.keyOfSessionId + "=")) {
                return;
            }
            try {
                if (mSession.isSessionInited()) {
                    mSession.sessionExpired();
                }
                mSession.sessionInit(setCookie);
            } catch (HttpException e) {
                // not reached: the session was ended first and the key is present
            }
        }
    }

    /** Ends the session: the next request starts a new one. */
    public void clearCookie() {
        synchronized (mSession) {
            try {
                if (mSession.isSessionInited()) {
                    mSession.sessionExpired();
                }
            } catch (HttpException e) {
                // not reached: checked just before
            }
        }
    }
}
