/*
 * Stand-in for the hybrid app's runtime (the host that loads the plug-in): the web view that
 * called the plug-in. The host hands in its own implementation.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IWebview {
    Context getContext();

    void executeScript(String script);
}
