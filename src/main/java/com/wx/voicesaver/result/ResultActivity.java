package com.wx.voicesaver.result;

import android.os.Bundle;

import com.mp3cutter.voicesoutput.R;

public class ResultActivity extends d.f.b.b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate must run before setContentView attaches the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing_result);
    }
}
