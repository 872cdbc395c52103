/*
 * Activity whose only own work is showing the processing-result layout when it is created.
 */
package com.wx.voicesaver.result;

import android.os.Bundle;

import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.BaseActivity;

public class ResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call; leaving it out throws at runtime.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing_result);
    }
}
