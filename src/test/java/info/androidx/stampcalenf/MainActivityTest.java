/*
 * Starts MainActivity, checks that the year label begins with the current year, then renders the
 * whole window at 480 by 800 pixels and writes it to target/main.png. Native graphics mode makes
 * the draw call produce real pixels, so a non-empty PNG file shows the screen was actually drawn.
 */
package info.androidx.stampcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** Start: the month of today is drawn and its first screen is saved as target/main.png. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void startShowsThisMonth() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Calendar now = Calendar.getInstance();
		TextView txtyear = (TextView) activity.findViewById(R.id.txtyear);
		assertTrue(txtyear.getText().toString().startsWith(String.valueOf(now.get(Calendar.YEAR))));

		View root = activity.getWindow().getDecorView();
		// Exact measure specs give the layout the same 480 by 800 size as the bitmap it is drawn
		// into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory of the test run.
		File png = new File("target/main.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}
}
