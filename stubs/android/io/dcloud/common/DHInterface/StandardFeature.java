/*
 * Stand-in for the hybrid app's runtime (the host that loads the plug-in): the base class of a
 * native plug-in. The host calls onStart once, then the plug-in's methods by name from JavaScript.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {
    public void onStart(Context context, Bundle savedInstanceState, String[] runtimeArgs) {
    }
}
