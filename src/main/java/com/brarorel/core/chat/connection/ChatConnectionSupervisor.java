/*
 * A single supervisor drives the chat connection. On first creation it registers as chat listener
 * and app lifecycle listener. Coming to the foreground cancels the idle timer and connects if
 * needed, and going to the background starts a five-minute IdleTimeoutTask. A disconnect schedules
 * RetryTask after two seconds and posts DisconnectedNotifier. Authorization cancels any pending
 * retry and posts ConnectedNotifier. Both notifiers run on the main thread and reach the shared
 * listeners list.
 */
package com.brarorel.core.chat.connection;

import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.main.items.LifecycleListener;
import com.brarorel.core.main.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatConnectionSupervisor extends ChatListenerAdapter implements LifecycleListener {

    static private ChatConnectionSupervisor instance;

    /**
     * A Handler built with no argument uses the looper of the thread that first calls getInstance.
     */
    private Handler idleHandler = new Handler();

    final int retryDelayMs = 2000;
    private final int idleTimeoutMs = 300000;

    Handler retryHandler = new Handler();
    /**
     * Uses the main looper, so the notifiers run on the UI thread whichever thread reports the
     * event.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    List<ConnectionStateListener> listeners = new ArrayList<ConnectionStateListener>();
    private ActivityTracker networkMonitor = ActivityTracker.getInstance();
    private Runnable idleRunnable = new IdleTimeoutTask(this);
    private Runnable retryRunnable = new RetryTask(this);

    private ChatConnectionSupervisor() {
    }

    static public ChatConnectionSupervisor getInstance() {
        if (instance == null) {
            synchronized (ChatConnectionSupervisor.class) {
                if (instance == null) {
                    instance = new ChatConnectionSupervisor();
                    // Registers inside the lock, so only the call that creates the instance
                    // registers it.
                    instance.register();
                }
            }
        }
        return instance;
    }

    private void startConnectThread() {
        new Thread(new ConnectTask(this)).start();
    }

    private void reconnectNow() {
        // Cancels the pending retry so that a connection which has succeeded is not retried again.
        cancelRetry();
        mainHandler.post(new ConnectedNotifier(this));
    }

    final void handleConnectFailure() {
        scheduleRetry();
        mainHandler.post(new DisconnectedNotifier(this));
    }


    private void scheduleRetry() {
        // Removing the callback first keeps at most one retry pending.
        cancelRetry();
        retryHandler.postDelayed(retryRunnable, retryDelayMs);
    }

    final void cancelRetry() {
        retryHandler.removeCallbacks(retryRunnable);
    }

    public void addListener(ConnectionStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void register() {
        ChatConnectionManager.getInstance().getDispatcher().addChatListener(this);
        networkMonitor.addListener(this);
    }

    public void removeListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAuthorized(HashtableHolder hashtableHolder) {
        reconnectNow();
    }

    public void connectIfNeeded() {
        // Does nothing while an attempt is under way; if already connected it only notifies the
        // listeners.
        if (!ChatConnectionManager.getInstance().isConnecting()) {
            Logger.logVerbose("Start Connection and authorization");
            if (ChatConnectionManager.getInstance().isConnected()) {
                reconnectNow();
            } else {
                startConnectThread();
            }
        }
    }

    @Override
    public void onDisconnected(HashtableHolder hashtableHolder) {
        handleConnectFailure();
    }

    @Override
    public void onForeground() {
        idleHandler.removeCallbacks(idleRunnable);
        connectIfNeeded();
    }

    @Override
    public void onBackground() {
        // 300000 ms is five minutes; onForeground removes this callback if the app returns in
        // time.
        idleHandler.postDelayed(idleRunnable, idleTimeoutMs);
    }

}
