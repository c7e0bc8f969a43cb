/*
 * Activity base that only forwards onCreate to AppCompatActivity, leaving all setup to subclasses.
 */
package com.lorsatix.max.common.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
