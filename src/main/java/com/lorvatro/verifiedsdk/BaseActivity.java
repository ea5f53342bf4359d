/*
 * Base screen for the SDK: the toolbar's Up button (android.R.id.home) finishes the page, and
 * every other menu item gets AppCompat's default handling.
 */
package com.lorvatro.verifiedsdk;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 各页面的基类：标题栏的返回键关闭页面
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
