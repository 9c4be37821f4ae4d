package net.ib.asp.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * <p>
 * AlertDialog를 쉽게 생성하도록 구성한 클래스
 * </p>
 * <p>
 * positive, negative 버튼에 대한 처리만 핸들러에서 처리하도록 구성
 * </p>
 * 
 * 
 * 
 */
public class SimpleAlert extends AlertDialog.Builder {

	/** positive 메시지 ID */
	private int positiveResId;
	/** negative 메시지 ID */
	private int negativeResId;
	/** alert 내용 메시지 ID */
	private int msgResId;

	/** positive 메시지 */
	private String positiveMsg;
	/** negative 메시지 */
	private String negativeMsg;
	/** 내용 메시지 */
	private String msg;

	/** 이벤트 핸들러 */
	private AlertHandler handler;

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param negativeResId
	 *            negative 메시지 ID
	 * @param msgResId
	 *            내용 메시지 ID
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, int positiveResId, int negativeResId,
			int msgResId, AlertHandler handler) {
		super(context);
		this.positiveResId = positiveResId;
		this.negativeResId = negativeResId;
		this.msgResId = msgResId;
		this.handler = handler;

		// Must run after every field is assigned, because setViewElements reads the fields.
		// Calling it earlier would see only nulls and zeros, and no message or button would be
		// added.
		setViewElements();
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param negativeResId
	 *            negative 메시지 ID
	 * @param msg
	 *            내용 메시지
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, int positiveResId, int negativeResId,
			String msg, AlertHandler handler) {
		super(context);
		this.positiveResId = positiveResId;
		this.negativeResId = negativeResId;
		this.msg = msg;
		this.handler = handler;

		setViewElements();
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveMsg
	 *            positive 메시지
	 * @param negativeMsg
	 *            negative 메시지
	 * @param msg
	 *            내용 메시지
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, String positiveMsg,
			String negativeMsg, String msg, AlertHandler handler) {
		super(context);
		this.positiveMsg = positiveMsg;
		this.negativeMsg = negativeMsg;
		this.msg = msg;
		this.handler = handler;

		setViewElements();
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveMsg
	 *            positive 메시지
	 * @param msg
	 *            내용 메시지
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, String positiveMsg, String msg,
			AlertHandler handler) {
		// A null negative label means no negative button.
		this(context, positiveMsg, null, msg, handler);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param msgResId
	 *            내용 메시지 ID
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, int positiveResId, int msgResId,
			AlertHandler handler) {
		// A negative ID of 0 means no negative button.
		this(context, positiveResId, 0, msgResId, handler);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param msg
	 *            내용 메시지
	 * @param handler
	 *            버튼 이벤트 핸들러
	 */
	public SimpleAlert(Context context, int positiveResId, String msg,
			AlertHandler handler) {
		this(context, positiveResId, 0, msg, handler);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveMsg
	 *            positive 메시지
	 * @param negativeMsg
	 *            negative 메시지
	 * @param msg
	 *            내용 메시지
	 */
	public SimpleAlert(Context context, String positiveMsg,
			String negativeMsg, String msg) {
		this(context, positiveMsg, negativeMsg, msg, null);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param negativeResId
	 *            negative 메시지 ID
	 * @param msgResId
	 *            내용 메시지 ID
	 */
	public SimpleAlert(Context context, int positiveResId, int negativeResId,
			int msgResId) {
		this(context, positiveResId, negativeResId, msgResId, null);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param negativeResId
	 *            negative 메시지 ID
	 * @param msg
	 *            내용 메시지
	 */
	public SimpleAlert(Context context, int positiveResId, int negativeResId,
			String msg) {
		this(context, positiveResId, negativeResId, msg, null);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveMsg
	 *            positive 메시지
	 * @param msg
	 *            내용 메시지
	 */
	public SimpleAlert(Context context, String positiveMsg, String msg) {
		this(context, positiveMsg, null, msg, null);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param msgResId
	 *            내용 메시지 ID
	 */
	public SimpleAlert(Context context, int positiveResId, int msgResId) {
		this(context, positiveResId, 0, msgResId, null);
	}

	/**
	 * <p>
	 * 생성자
	 * </p>
	 * 
	 * @param context
	 *            메시지 출력에 필요한 컨텍스트
	 * @param positiveResId
	 *            positive 메시지 ID
	 * @param msg
	 *            내용 메시지
	 */
	public SimpleAlert(Context context, int positiveResId, String msg) {
		this(context, positiveResId, 0, msg, null);
	}

	/**
	 * <p>
	 * 각종 메시지 및 이벤트 핸들러에 대한 처리
	 * </p>
	 * 
	 */
	private void setViewElements() {
		// 클릭리스너
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			// One listener serves both buttons. The null check is needed because the constructors
			// without a handler pass null, which makes a click do nothing here.
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					handler.onClick(dialog, which);
				}
			}
		};

		// 내용 메시지에 대한 처리
		if (msg != null) {
			super.setMessage(msg);
		} else if (msgResId != 0) {
			super.setMessage(msgResId);
		}

		// positive 버튼에 대한 처리
		if (positiveMsg != null) {
			super.setPositiveButton(positiveMsg, clickListener);
		} else if (positiveResId != 0) {
			super.setPositiveButton(positiveResId, clickListener);
		}

		// negative 버튼에 대한 처리
		if (negativeMsg != null) {
			super.setNegativeButton(negativeMsg, clickListener);
		} else if (negativeResId != 0) {
			super.setNegativeButton(negativeResId, clickListener);
		}
	}
}
