package info.androidx.stampcalenf;

/**
 * State of one stamp on the editor and viewer, kept in the ImageView's tag (R.string.keymove).
 * resid is the index into ImageAdapter.mImageIds, currentX/currentY the left and top margins,
 * offsetX/offsetY the last raw touch point, rotate the angle in degrees, scale the size factor,
 * and bmpWidth/bmpHeight the natural size of the stamp's bitmap.
 */
public class Movedata {

	private int resid = 0;
	private int currentX = 0;
	private int currentY = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private int rotate = 0;
	private float scale = 1.0f;
	private int bmpWidth = 0;
	private int bmpHeight = 0;

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public int getCurrentX() {
		return currentX;
	}

	public void setCurrentX(int currentX) {
		this.currentX = currentX;
	}

	public int getCurrentY() {
		return currentY;
	}

	public void setCurrentY(int currentY) {
		this.currentY = currentY;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getBmpWidth() {
		return bmpWidth;
	}

	public void setBmpWidth(int bmpWidth) {
		this.bmpWidth = bmpWidth;
	}

	public int getBmpHeight() {
		return bmpHeight;
	}

	public void setBmpHeight(int bmpHeight) {
		this.bmpHeight = bmpHeight;
	}
}
