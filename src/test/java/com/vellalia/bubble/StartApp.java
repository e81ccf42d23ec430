package com.vellalia.bubble;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does, under Robolectric, and prints what its window holds.
 * The plain test run leaves it out; README.md gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		System.out.println("Started " + activity.getClass().getName() + " in " + activity.getApplication().getClass().getName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		String[] visibility = {"visible", "invisible", "gone"};
		System.out.println(indent + view.getClass().getName() + " " + visibility[view.getVisibility() / 4]);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
