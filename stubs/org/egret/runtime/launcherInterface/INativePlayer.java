/*
 * Stand-in for the Egret runtime's player interface, which no registry serves: only the callback
 * type through which the game's JS calls native code.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
