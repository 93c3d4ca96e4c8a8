package info.androidx.stampcalenf;

/**
 * Implemented by every Activity that opens a DialogCalc. The dialog calls back through the
 * Activity it was given, passing back the intRet it was created with so one screen can tell
 * several keypads apart.
 */
public interface DialogCalcImple {

	/**
	 * OK was pressed. result is the entered number without leading zeros ("" when nothing was
	 * typed), resultin the digits exactly as typed.
	 */
	public void execCalc(String result, String resultin, int intRet);

	/**
	 * The keypad was closed with cancel or the back key.
	 */
	public void backCalc(int intRet);
}
