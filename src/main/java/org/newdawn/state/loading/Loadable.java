package org.newdawn.state.loading;

import java.io.IOException;

/**
 * A resource whose loading has been deferred until it is needed
 */
public interface Loadable {
    /**
     * Load the resource now, if it has not been loaded already
     * 
     * @throws IOException Indicates a failure to load the resource
     */
    public void load() throws IOException;
}
