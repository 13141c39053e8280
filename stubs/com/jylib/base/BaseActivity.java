/*
 * Stand-in for the maker's helper library com.jylib, which no registry serves: the screens' base
 * activity.
 */
package com.jylib.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
