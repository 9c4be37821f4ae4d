package net.ib.asp.android.widget;

import android.content.DialogInterface;

/**
 * 
 * <p>
 * AlertDialog를 사용할때 버튼 클릭시 발생하는 메서드를 일원화하기 위한 인터페이스
 * </p>
 * 
 * 
 */
public interface AlertHandler {
	/**
	 * Receives clicks from both buttons; which is DialogInterface.BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE.
	 */
	public void onClick(DialogInterface dialog, int which);
}
