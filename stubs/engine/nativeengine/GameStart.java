/*
 * The start: it does Android's part for the game on this machine. Robolectric stands in for the
 * device; the real GameActivity is created, started and resumed as Android does, then 1 s of the
 * main looper runs. It prints the screen it shows, the requested orientation and what reached the
 * engine stand-in (NativeEngine), and writes target/screen.png. It is not a test.
 */
package nativeengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.renvelio.games.orcs.world.GameActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class GameStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible().get();
		View content = activity.findViewById(android.R.id.content);
		System.out.println("Screen after resume:");
		print(content, "  ");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Thread.sleep(200); // lets the GL thread run what the lifecycle queued
		System.out.println("Screen 1 s later:");
		print(content, "  ");
		System.out.println("Requested orientation: " + orientation(activity.getRequestedOrientation()));
		System.out.println("Engine calls: " + NativeEngine.calls);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static void print(View view, String indent) {
		String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + view.getId() + " " + visibility + " "
				+ view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	private static String orientation(int requested) {
		return requested == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "sensor landscape" : String.valueOf(requested);
	}
}
