/*
 * Builds the app's dialogs: an animated waiting dialog that is shown at once, and confirm dialogs
 * with done and cancel buttons that are returned unshown. Callers own each returned Dialog and
 * must dismiss it when their work ends, as gainBadge in BadgeAdapter does for the waiting dialog
 * on every response path.
 */
package com.gartaro.school.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.gartaro.school.R;

public class DialogProvider {

    /**
     * Shows the dialog before returning, so the caller keeps the handle only to dismiss it later.
     * The title argument becomes the message text, because the window's own title bar is removed.
     */
    public static Dialog getWaitingDialog(Context context, String title) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_waiting);
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.dialog_waiting_logos);
        // Each child of the logo group gets its own set, staggered by index. Child 0 runs 2300 ms
        // from offset 0, child 1 runs 2000 ms from 300, and child 2 runs 1700 ms from 600, so
        // their first cycles all end at 2300 ms.
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            AnimationSet anim = new AnimationSet(true);
            anim.setInterpolator(new DecelerateInterpolator(12));
            anim.setDuration(2300 - i * 300);
            anim.setStartOffset(i * 300);
            // Swings from 30 degrees back to upright about a point at half the width and three
            // quarters of the height. The alpha part fades in from transparent, and both parts
            // restart forever.
            RotateAnimation rAnim = new RotateAnimation(30, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.75f);
            rAnim.setRepeatCount(Animation.INFINITE);
            rAnim.setRepeatMode(Animation.RESTART);
            AlphaAnimation aAnim = new AlphaAnimation(0, 1);
            aAnim.setRepeatCount(Animation.INFINITE);
            aAnim.setRepeatMode(Animation.RESTART);
            anim.addAnimation(rAnim);
            anim.addAnimation(aAnim);
            view.startAnimation(anim);
        }
        TextView message = (TextView) dialog.findViewById(R.id.dialog_waiting_message);
        message.setText(title);
        dialog.show();
        return dialog;
    }

	/**
	 * A null listener falls back to one that only dismisses, and the cancel button always
	 * dismisses. The dialog is created but not shown.
	 */
	public static Dialog getAlertDialog(Context context, String title, Dialog.OnClickListener listener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton(R.string.normal_done,
                listener == null ? new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : listener);
        alertDialogBuilder.setNegativeButton(R.string.normal_cancel, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		return alertDialogBuilder.create();
	}

	/**
	 * Works like the three-argument form, but the cancel action can also be replaced; each null
	 * listener falls back to dismissing.
	 */
	public static Dialog getAlertDialog(Context context, String title, Dialog.OnClickListener listener, Dialog.OnClickListener negativeListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setMessage(title);
        alertDialogBuilder.setPositiveButton(R.string.normal_done,
                listener == null ? new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : listener);
        alertDialogBuilder.setNegativeButton(R.string.normal_cancel,
                negativeListener == null ? new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : negativeListener);
		return alertDialogBuilder.create();
	}
}
