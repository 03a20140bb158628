package com.zalsadex.settamilcallertunesong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen: its one button opens the song screen, which starts this screen again on
 * back, so this one finishes.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Throws at startup if activity_main has no view with id open.
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Setcaller.class));
                // Finishing here leaves no copy of this screen under the song screen.
                finish();
            }
        });
    }
}
