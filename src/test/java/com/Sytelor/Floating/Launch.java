/*
 * Runs the app the way a home screen would, by asking the package manager which activity answers a
 * MAIN/LAUNCHER intent for this package and driving that class through its lifecycle. The decor
 * view is then drawn into an ARGB bitmap the size of the laid-out window and saved as a lossless
 * PNG.
 */
package com.Sytelor.Floating;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric creates ProgramBarApp from the manifest, the
 * launcher intent is resolved to its activity, and that screen is drawn to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// setPackage limits resolution to this app, so launcher activities of other installed
		// packages cannot match.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// A null result means the manifest declares no launcher intent filter.
		assertNotNull("no launcher activity", info);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// asSubclass throws if the resolved class is not an Activity; setup() runs create, start
		// and resume, so the views are laid out before drawing.
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();

		View root = activity.getWindow().getDecorView();
		// The decor view has a nonzero size only after setup's layout, and createBitmap rejects a
		// zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		File png = new File("target/launcher.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Launcher screen written to " + png);
	}
}
