package com.fenrevik.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The app's dialogs. Callers show a dialog and then set the button listener, so the listener
 * is read when a button is tapped, from the one set last. The two-button dialogs never close on
 * their own: the listener decides (the play dialog stays open while it reads aloud).
 */
public class AlertDialogUtils {

    private static final AlertDialogUtils INSTANCE = new AlertDialogUtils();

    private static OnButtonClickListener sListener;

    public interface OnButtonClickListener {
        void onPositiveButtonClick(AlertDialog dialog);

        void onNegativeButtonClick(AlertDialog dialog);
    }

    public static AlertDialogUtils getInstance() {
        return INSTANCE;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        sListener = listener;
    }

    public static void showConfirmDialog(Context context, String msg) {
        showListenerDialog(context, "提示", msg, "确定", "取消");
    }

    public static void showUpdateDialog(Context context, String msg) {
        showListenerDialog(context, "发现新版本", msg, "立即更新", "以后再说");
    }

    /**
     * HTML content with a read-aloud button (positive) and a close button (negative).
     */
    public static void showPlayDialog(Context context, String title, String html) {
        showListenerDialog(context, title, Html.fromHtml(html), "朗读", "关闭");
    }

    /**
     * HTML content with the advice (positive) and training (negative) buttons of the talk screen.
     */
    public static void showDialog1(Context context, String html) {
        showListenerDialog(context, "对话", Html.fromHtml(html), "建议", "训练");
    }

    /**
     * HTML content with one button that just closes the dialog; no listener is involved.
     */
    public static void shownoPlayDialog(Context context, String title, String html) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(Html.fromHtml(html))
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * A list of choices; the chosen one is written into textView.
     */
    public static void showSpinner(Context context, final TextView textView, final List<String> items) {
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(items.get(which));
                    }
                })
                .show();
    }

    public static void showSpinner2(Context context, TextView textView, List<String> items) {
        showSpinner(context, textView, items);
    }

    private static void showListenerDialog(Context context, String title, CharSequence msg,
                                           String positive, String negative) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, null)
                .create();
        dialog.show();
        // Replacing the buttons' click handlers after show() stops the automatic dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sListener.onPositiveButtonClick(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sListener.onNegativeButtonClick(dialog);
            }
        });
    }
}
