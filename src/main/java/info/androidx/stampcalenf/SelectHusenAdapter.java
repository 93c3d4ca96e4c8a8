package info.androidx.stampcalenf;

/**
 * Sticky-note (husen) images. MainListAdapter indexes mThumbIds 1..5 for husen1..husen5; index 0
 * means no note and holds no image.
 */
public class SelectHusenAdapter {

	public static final Integer[] mThumbIds = { 0, R.drawable.husen1,
			R.drawable.husen2, R.drawable.husen3, R.drawable.husen4,
			R.drawable.husen5 };
}
