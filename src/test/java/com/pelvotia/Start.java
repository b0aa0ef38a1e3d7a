/*
 * Starts the app's launcher screen the way a home-screen tap would, then reads back its first
 * state after posted work has run: which activity and layout came up, whether the content and
 * progress views show, and the greeting card image, which it saves as a PNG.
 */
package com.pelvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under its host, Robolectric: resolves the launcher activity from the manifest,
 * starts it, lets the main looper run until the ad stand-in has answered, and reports the screen.
 * Run it with the README's start command; it is the start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity returns null when no activity matches, so a manifest without a launcher
        // entry fails on the next line.
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // idle() runs only tasks already due, not delayed ones, so any timed splash is still
        // pending when the views below are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The content frame's first child is the root that setContentView inflated.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("launcher: " + info.activityInfo.name);
        System.out.println("layout: " + activity.getResources().getResourceEntryName(root.getSourceLayoutResId()));
        System.out.println("content visible: " + (activity.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE));
        System.out.println("progress visible: " + (activity.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE));
        // The cast holds only while getDay shows a BitmapDrawable.
        Bitmap card = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.getDay)).getDrawable()).getBitmap();
        // The path is relative to the working directory, whose target folder must already exist.
        File png = new File("target/greeting.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("greeting " + card.getWidth() + "x" + card.getHeight() + " written to " + png.getAbsolutePath());
    }
}
