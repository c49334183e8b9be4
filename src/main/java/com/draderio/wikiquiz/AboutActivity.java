/*
 * Shows the about screen: an underlined privacy link that opens in an external viewer, an ad area
 * filled by the inherited showAds, and analytics view and stop reports tied to onStart and onStop.
 */
package com.draderio.wikiquiz;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draderio.wikiquiz.analytics.AnalyticsTracker;

public class AboutActivity extends CustomWindow {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Privacy link
        TextView privacy = (TextView) findViewById(R.id.privacy);
        // OR-ing in the underline flag keeps the paint flags the TextView already had, so the link
        // looks clickable without losing its other text styling.
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://app-developer.example/privacy/wikiquiz.html")));
            }
        });

        // Ads
        FrameLayout container = (FrameLayout) findViewById(R.id.containerAds);
        container.setVisibility(View.VISIBLE);
        showAds(container);
    }

    /**
     * Returning true without calling super skips CustomWindow's menu inflation, so this screen
     * adds none of the generic menu items, and so has none that would open another about screen.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackActivityView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.trackActivityStop(this);
    }
}
