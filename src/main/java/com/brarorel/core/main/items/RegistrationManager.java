/*
 * Singleton that runs registration on a background thread and passes the outcome to its listeners
 * on the main looper. startRegistration starts a RegistrationTask, which sets the registered flag
 * and calls notifySuccess or notifyError. Those post CompleteNotifier or ErrorNotifier, so
 * listeners always run on the main thread. The instance also listens to the app lifecycle and
 * clears registered when the app goes to background, so the next startRegistration registers
 * again.
 */
package com.brarorel.core.main.items;

import android.os.Handler;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.callbacks.ActivityCallback;

import java.util.ArrayList;
import java.util.List;

public class RegistrationManager implements LifecycleListener {
    boolean registered;
    private static Handler handler = new Handler();
    private static RegistrationManager instance = new RegistrationManager();
    List<RegistrationListener> listeners = new ArrayList<RegistrationListener>();
    private List<ActivityCallback> observers = new ArrayList<ActivityCallback>();
    /**
     * Built from the application's looper when the eager static instance is created, so the
     * application object must exist before this class is first used.
     */
    private Handler mainHandler = new Handler(BraroRelApp.getInstance().getMainLooper());

    private RegistrationManager() {
        ActivityTracker.getInstance().addListener(this);
    }

    public static RegistrationManager getInstance() {
        if (instance == null) {
            synchronized (RegistrationManager.class) {
                if (instance == null) {
                    instance = new RegistrationManager();
                }
            }
        }
        return instance;
    }

    final void notifySuccess() {
        mainHandler.post(new CompleteNotifier(this));
    }

    void notifyError(String message) {
        mainHandler.post(new ErrorNotifier(this, message));
    }

    /**
     * A listener that is already present, judged by equals, is not added twice.
     */
    public void addListener(RegistrationListener listener) {
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void startRegistration() {
        if (registered)
            return;

        Thread thread = new Thread(new RegistrationTask(this), "Main Registration");
        thread.start();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        registered = false;
    }
}
