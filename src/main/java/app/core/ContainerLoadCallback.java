package app.core;

import android.os.RemoteException;

/** Told, across processes, whether a container was loaded. */
public interface ContainerLoadCallback {
    /**
     * containerId tells which load this reports; RemoteException covers a receiving process that
     * has died.
     */
    void onContainerLoaded(boolean loaded, String containerId) throws RemoteException;
}
