/*
 * Text-entry dialog with cancel and confirm buttons, built through its nested Builder. The Builder
 * inflates the layout in its constructor, create wires the buttons, and onClick either dismisses
 * the dialog or passes the trimmed text to the MyClickListener. create must run before the buttons
 * respond. setOnListener can be called before or after create, because the listener field is read
 * at click time.
 */
package com.evvilor.eli.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvilor.eli.R;
import com.devin.util.ToastUtils;

public class CompanySelectDialog extends Dialog {

    public CompanySelectDialog(Context context) {
        super(context, R.style.CommonStyleDialog);
    }

    public interface MyClickListener {
        /**
         * Receives the dialog, so the listener decides whether to dismiss it.
         */
        void onPositiveClick(CompanySelectDialog dialog, String projectName);
    }

    public static class Builder implements View.OnClickListener {
        private View layout;
        CompanySelectDialog dialog;
        LinearLayout llCancel;
        LinearLayout llConfirm;
        EditText editText;
        MyClickListener listener;

        public Builder(Context context) {
            dialog = new CompanySelectDialog(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 加载文件布局
            layout = inflater.inflate(R.layout.dialog_company_select, null);
            // The layout is inflated without a parent, so addContentView supplies full-width,
            // content-height layout params.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Looks up the views and makes this Builder their click handler; until this runs, neither
         * button responds.
         */
        public CompanySelectDialog create() {
            llCancel = layout.findViewById(R.id.ll_dialog_cancel);
            llConfirm = layout.findViewById(R.id.ll_dialog_confirm);
            editText = layout.findViewById(R.id.et_dialog);

            llCancel.setOnClickListener(this);
            llConfirm.setOnClickListener(this);
            return dialog;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_dialog_cancel:
                    dialog.dismiss();
                    break;
                case R.id.ll_dialog_confirm:
                    // Input is trimmed first, so text made only of whitespace counts as empty: a
                    // toast is shown and the dialog stays open.
                    String trim = editText.getText().toString().trim();
                    if (trim.equals("")) {
                        ToastUtils.show(R.string.please_input_project_name);
                        return;
                    }
                    // Confirm never dismisses the dialog itself; with no listener set, a valid
                    // click does nothing.
                    if (listener != null) {
                        listener.onPositiveClick(dialog, trim);
                    }
                    break;
            }
        }

        public Builder setOnListener(MyClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
