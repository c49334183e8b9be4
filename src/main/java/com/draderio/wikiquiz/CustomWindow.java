/*
 * Base activity for the app's screens that adds a shared options menu and a banner ad area.
 * showAds builds a new ad view on top of a tappable fallback image in the given container and
 * starts an ad request. The adListener field's callback cross-fades from that image to the ad
 * view, reading the same two fields that showAds sets, so it relies on showAds having run first.
 * Any menu selection opens the about screen, and onDestroy passes the current ad view, if there is
 * one, to c() before the superclass teardown.
 */
package com.draderio.wikiquiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draderio.wikiquiz.games.base.BaseActivity;

public class CustomWindow extends BaseActivity {
    /**
     * Null until showAds first runs, then replaced on each later call; only the most recent ad
     * view is kept here.
     */
    private AdView adView;
    /**
     * Set together with adView in showAds; the listener hides this image once its fade-out
     * animation ends.
     */
    private ImageView bannerImage;

    @Override
    public void onPendingActionResolved() { }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        // Screens that never call showAds reach onDestroy with no ad view, so the null check is
        // required.
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_generic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The item id is not checked, so every menu entry, whatever the inflated menu holds, opens the
     * about screen and reports the event as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        startActivity(new Intent(this, AboutActivity.class));
        return true;
    }

    protected final void showAds(ViewGroup parent) {
        // A repeated call first passes the previous ad view to c(), and only then is the field
        // replaced with the new view.
        if (adView != null) {
            adView.c();
        }

        adView = new AdView(this);
        adView.setAdSize(AdSize.a);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Clearing the container first keeps repeated calls from stacking old images and ad views
        // in it.
        parent.removeAllViews();

        // Fallback banner shown until an ad has loaded
        bannerImage = new ImageView(this);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerImage.setImageResource(R.drawable.banner_phone_alarmzenfree_320_50_5);
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(v.getContext().getString(R.string.alarmzen_free_market_link)));
                startActivity(i);
            }
        });

        // The image goes in first and fills the container; the ad view added next is drawn above
        // it, so the image stays visible where the ad view draws nothing.
        parent.addView(bannerImage, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .a("B3EEABB8EE11C2BE770B684D95219ECB")
                .a("B53602488CC65B2F444F67DDEB301990")
                .a("E86C014357CC409805FEA1FC66C1EAFA")
                .a("E72CD73787AB92B3168C86619D0E66EE")
                .a("ECCD9AE2E5A02C8C7CBF0B191B836887")
                .a("C733883A6B0E8219D3814A55F33005D4")
                .a("25B8FCB0A36D01A83F864E6D34B29B5F")
                .a("AD1D4DF76760B15422207E0CC377C972")
                .a("7BBDD26CF42F2C1BCE4E9405CE7FD40B")
                .a("016B35CF0A187A146638B13AE5BF0864")
                .a("ECCD9AE2E5A02C8C7CBF0B191B836887")
                .a("D9436B8579E93DBAA32388129CF0F125")
                .a("0F37096602150617F4DD4D7333E269E2")
                .build();

        // The listener is attached before loadAd, so no callback from this request can be missed.
        adView.setAdListener(adListener);
        adView.loadAd(adRequest);
    }

    /**
     * One listener instance serves every ad view this activity creates, and it reads the adView
     * and bannerImage fields at call time, so it always animates the views from the latest showAds
     * call.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void a() {
            Animation fadeIn = AnimationUtils.loadAnimation(CustomWindow.this, android.R.anim.fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(CustomWindow.this, android.R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationRepeat(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation) {
                    // Hiding the image only after the fade-out ends lets it fade smoothly instead
                    // of vanishing at once; GONE also takes it out of layout.
                    bannerImage.setVisibility(View.GONE);
                }
            });

            adView.startAnimation(fadeIn);
            bannerImage.startAnimation(fadeOut);
        }
    };
}
