/*
 * Runnable that makes sure one container is in the owner's cache, loading it when absent. It then
 * reports success or failure to an optional listener.
 */
package app.core;

import android.os.RemoteException;

import app.ads.AdLog;

public final class ContainerLoadTask implements Runnable {
    public final ContainerRegistry owner;
	public final String containerId;

	public final String configKey;
	public final String configPath;

	public final ContainerLoadCallback listener;

	public ContainerLoadTask(ContainerRegistry owner, String containerId, String configKey, String configPath, ContainerLoadCallback listener) {
		this.owner= owner;
		this.containerId= containerId;
		this.configKey= configKey;
		this.configPath= configPath;
		this.listener= listener;
	}

	@Override
	public final void run() {
		boolean loaded;
		try {
			// A cached container counts as success without reloading. If load throws, nothing is
			// stored and false is reported.
			if (owner.containers.containsKey(containerId)) {
				loaded= true;
			} else {
				Container container= owner.loader.load(containerId, configKey, configPath);
				owner.containers.put(containerId, container);
				loaded= true;
			}
		} catch (Exception e) {
			AdLog.warn("Fail to load container: ", e, owner.logTag);
			loaded= false;
		}
		// A RemoteException from the listener is logged rather than rethrown, so run() still
		// completes.
		try {
			if (listener != null) {
				listener.onContainerLoaded(loaded, containerId);
			}
		} catch (RemoteException e2) {
			AdLog.warn("Error relaying callback: ", e2, owner.logTag);
		}
	}
}
