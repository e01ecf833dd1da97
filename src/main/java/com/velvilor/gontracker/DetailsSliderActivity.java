/*
 * Displays the string from the launching intent's "param" extra in the layout's text view and
 * holds no other logic or state, so the caller decides what text appears.
 */
package com.velvilor.gontracker;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DetailsSliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_layout_deetails);

        String param = getIntent().getStringExtra("param");

        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(param);
    }
}
