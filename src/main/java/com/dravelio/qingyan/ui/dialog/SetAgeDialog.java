/*
 * Bottom-anchored dialog offering four age options. Tapping an option passes its displayed text to
 * the listener set with setOnSetAgeResultListener and then closes the dialog. The themed
 * constructors set the layout, wire the four option views to this dialog as their click handler,
 * and pin the window to the bottom at full width. The protected cancelable constructor skips all
 * of that setup.
 */
package com.dravelio.qingyan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravelio.qingyan.R;

public class SetAgeDialog extends Dialog  implements View.OnClickListener {

	
	public SetAgeDialog(Context context) {
		this(context,R.style.dialogButtom);
	}
	
	public SetAgeDialog(Context context, int theme) {
		super(context, theme);
		
		initDialog(context) ;
	}

	protected SetAgeDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private void initDialog(Context context) {
		setContentView(R.layout.dialog_set_age_layout) ;
		
		initView() ;
		
		initListener() ;
		
		// Window gravity and size are set after setContentView, so the dialog spans the full width
		// at the bottom and is only as tall as its content.
		getWindow().setGravity(Gravity.BOTTOM) ;
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT) ;
	}
	
	private void initView(){
		
	}
	
	private void initListener(){
		findViewById(R.id.set_age_1822).setOnClickListener(this) ;
		findViewById(R.id.set_age_2335).setOnClickListener(this) ;
		findViewById(R.id.set_age_3655).setOnClickListener(this) ;
		findViewById(R.id.set_age_other).setOnClickListener(this) ;
	}

	@Override
	public void onClick(View v) {
		if(onActionListener != null){
			// The result is the option's label text, so only TextView options report a value.
			if(v instanceof TextView){
				String result = ((TextView)v).getText().toString() ;
				onActionListener.result(result) ;
			}
		}
		// The dialog closes on every tap, even when no listener is set.
		dismiss() ;
	}
	
	public void setOnSetAgeResultListener(OnSetAgeResultListener listener){
		onActionListener = listener ;
	}
	
	/**
	 * 接口回调
	 */
	private OnSetAgeResultListener onActionListener;
	
	public interface OnSetAgeResultListener {
		public void result(String result);
		
	}

}
