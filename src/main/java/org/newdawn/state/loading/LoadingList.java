package org.newdawn.state.loading;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The list of deferred resources, in the order they were queued, so that a
 * game can load them ahead of use, e.g. during a loading screen
 */
public class LoadingList {
    /** The resources still to be loaded */
    private static ArrayList loadables = new ArrayList();

    /**
     * Queue a deferred resource
     * 
     * @param loadable The resource to queue
     */
    public static void addLoadable(Loadable loadable) {
        loadables.add(loadable);
    }

    /**
     * Load the next queued resource
     * 
     * @return True if a resource was loaded, false if none was left
     * @throws IOException Indicates a failure to load the resource
     */
    public static boolean loadNext() throws IOException {
        if (loadables.isEmpty()) {
            return false;
        }
        ((Loadable) loadables.remove(0)).load();
        return true;
    }
}
