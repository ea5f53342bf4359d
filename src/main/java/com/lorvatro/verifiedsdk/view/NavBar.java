/*
 * LinearLayout subclass that offers only the two-argument constructor, which is the one XML layout
 * inflation uses.
 */
package com.lorvatro.verifiedsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面底部的导航条
 */
public class NavBar extends LinearLayout {

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
