/*
 * Shows a screen whose switch displays and edits the stored toast preference, which
 * SmartGlobalKeyDispatcher reads before toasting key events. Each toggle writes the new state
 * straight back to PreferenceUtil.
 */
package com.smart.osservice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class MainActivity extends AppCompatActivity {
    private Switch mToastSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before getToastSwitch below, because the preference store only exists after
        // init.
        PreferenceUtil.getInstance().init(this);

        mToastSwitch = findViewById(R.id.main_switch_toast);
        mToastSwitch.setChecked(PreferenceUtil.getInstance().getToastSwitch());
        mToastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mToastSwitch.setChecked(isChecked);
                PreferenceUtil.getInstance().setToastSwitch(isChecked);
            }
        });
    }
}
