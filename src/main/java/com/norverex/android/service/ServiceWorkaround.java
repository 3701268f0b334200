package com.norverex.android.service;

import android.app.Activity;
import android.os.Bundle;

public class ServiceWorkaround extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
