/*
 * Starts whatever activity the manifest marks as launcher and prints the texts in the newest
 * dialog's view tree, with buttons in brackets. The launcher intent comes from Robolectric's
 * package manager reading the manifest, so changing the launcher changes what runs here without
 * touching this code.
 */
package com.xz.sqsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as the host: launches the launcher activity with the launcher
 * intent, as a phone's launcher does, and prints what the screen shows. Surefire's default run
 * leaves it out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherActivity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcherActivity, launcher).setup();
        System.out.println("== " + launcherActivity.getSimpleName() + " shows:");
        // Assumes the launcher shows a dialog on start; with none, getLatestDialog gives null and
        // this throws.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Button is tested before TextView because Button extends TextView; any other view that is
        // not a group prints nothing.
        if (view instanceof Button)
            System.out.println("[ " + ((Button) view).getText() + " ]");
        else if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
