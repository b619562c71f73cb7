/*
 * Builder collects texts, the button layout and listeners. create puts the texts and the type in
 * the arguments Bundle and puts the listeners in fields, and onCreateView reads the Bundle back to
 * fill the views. For each text, a literal string wins over a string id, and the left, right and
 * sure buttons fall back to default strings. A button first calls its listener, if any, and then
 * closes the dialog.
 */
package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zennoria.meeting.app.R;

/**
 * Confirm dialog of the meeting screens: a title, an optional tip and either one "sure" button
 * (ProcessType.SINGLE) or a left and a right button. Every button closes the dialog; the sure and
 * right buttons first call their listener. Built with Builder.
 */
public class MeetingDialogFragment extends DialogFragment {

    /**
     * A tag for callers to use when showing the dialog; nothing in this class reads it.
     */
    public static final String TAG = "MeetingDialogFragment";

    /**
     * Each key also has a "Res" form (for example "titleRes") that holds a string id.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_TIP = "tip";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";
    private static final String KEY_SURE = "sure";
    private static final String KEY_TYPE = "type";

    public enum ProcessType {
        /** One sure button. */
        SINGLE,
        /** Left and right buttons. */
        DOUBLE
    }

    /**
     * Kept only in fields, not in the arguments, so a fragment that the system recreates from its
     * arguments has no listeners, and its buttons then only close it.
     */
    private Builder.OnButtonClickListener onSureClickListener;
    private Builder.OnButtonClickListener onRightClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be called before any content is set on the dialog, which is why it comes right
        // after creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_common_meeting_dialog_fragment, container, false);
        // Without arguments, an empty Bundle is used: no title, no tip and the two-button layout.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = view.findViewById(R.id.ui_common_dialog_title);
        TextView tip = view.findViewById(R.id.ui_common_dialog_tip);
        TextView left = view.findViewById(R.id.ui_common_dialog_left);
        TextView right = view.findViewById(R.id.ui_common_dialog_right);
        TextView sure = view.findViewById(R.id.ui_common_dialog_sure);
        View buttonLine = view.findViewById(R.id.ui_common_dialog_button_line);

        // The title has no default id, so with neither a text nor an id it is set to null and
        // shows empty.
        title.setText(text(args, KEY_TITLE, 0));
        CharSequence tipText = text(args, KEY_TIP, 0);
        tip.setText(tipText);
        // The tip takes no space when it has no text or it is empty.
        tip.setVisibility(tipText == null || tipText.length() == 0 ? View.GONE : View.VISIBLE);

        // Enum values are singletons, so comparing by identity works. A missing type fails the
        // test and gives the two-button layout.
        boolean single = args.getSerializable(KEY_TYPE) == ProcessType.SINGLE;
        left.setVisibility(single ? View.GONE : View.VISIBLE);
        // The divider between left and right follows their visibility.
        buttonLine.setVisibility(single ? View.GONE : View.VISIBLE);
        right.setVisibility(single ? View.GONE : View.VISIBLE);
        sure.setVisibility(single ? View.VISIBLE : View.GONE);
        // All three texts are set whatever the type; the hidden buttons simply are not shown.
        left.setText(text(args, KEY_LEFT, R.string.ui_common_dialog_left));
        right.setText(text(args, KEY_RIGHT, R.string.ui_common_dialog_right));
        sure.setText(text(args, KEY_SURE, R.string.ui_common_dialog_sure));

        // Left has no listener: it only closes the dialog.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike dismiss, this does not throw if the host's state has already been saved.
                dismissAllowingStateLoss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(onRightClickListener);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(onSureClickListener);
            }
        });
        return view;
    }

    /** The text under key, else the string id under key + "Res", else defaultRes (0: none). */
    private CharSequence text(Bundle args, String key, @StringRes int defaultRes) {
        // A stored text wins. For example, with setTitle("Hi") and setTitle(id) both called, "Hi"
        // is shown.
        CharSequence text = args.getCharSequence(key);
        if (text != null) {
            return text;
        }
        // getInt returns defaultRes only when the "Res" key is absent, which is why create leaves
        // out unset button ids.
        int res = args.getInt(key + "Res", defaultRes);
        // An id of 0 means no text, so null is returned.
        return res != 0 ? getString(res) : null;
    }

    /**
     * The listener runs before dismissal, so it still sees the dialog open and may act on it.
     */
    private void onButton(Builder.OnButtonClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        }
        dismissAllowingStateLoss();
    }

    /**
     * Collects the dialog's texts (given as text or string id), its process type, back handling and
     * button listeners. Without setProcessType the dialog has left and right buttons.
     */
    public static class Builder {

        public interface OnButtonClickListener {
            void onClick(MeetingDialogFragment dialog);
        }

        private CharSequence title;
        private int titleRes;
        private CharSequence tip;
        private int tipRes;
        private int leftRes;
        private int rightRes;
        private int sureRes;
        /**
         * The default layout has two buttons; the sure listener is then never called.
         */
        private ProcessType processType = ProcessType.DOUBLE;
        private boolean disableBack;
        private OnButtonClickListener onSureClickListener;
        private OnButtonClickListener onRightClickListener;

        /**
         * Title and tip keep both the string and the id; the string wins when both are set.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setTip(@StringRes int tipRes) {
            this.tipRes = tipRes;
            return this;
        }

        /**
         * The left, right and sure buttons take only string ids, 0 meaning the default text.
         */
        public Builder setLeft(@StringRes int leftRes) {
            this.leftRes = leftRes;
            return this;
        }

        public Builder setRight(@StringRes int rightRes) {
            this.rightRes = rightRes;
            return this;
        }

        public Builder setSure(@StringRes int sureRes) {
            this.sureRes = sureRes;
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            this.processType = processType;
            return this;
        }

        /** true: back and taps outside do not close the dialog. */
        public Builder setDisableBack(boolean disableBack) {
            this.disableBack = disableBack;
            return this;
        }

        public Builder setOnSureClickListener(OnButtonClickListener listener) {
            this.onSureClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(OnButtonClickListener listener) {
            this.onRightClickListener = listener;
            return this;
        }

        public MeetingDialogFragment create() {
            MeetingDialogFragment fragment = new MeetingDialogFragment();
            Bundle args = new Bundle();
            args.putSerializable(KEY_TYPE, processType);
            // A null text is stored as null and falls back to the id.
            args.putCharSequence(KEY_TITLE, title);
            // The title and tip ids are stored even when 0, since neither has a default to keep.
            args.putInt(KEY_TITLE + "Res", titleRes);
            args.putCharSequence(KEY_TIP, tip);
            args.putInt(KEY_TIP + "Res", tipRes);
            putRes(args, KEY_LEFT, leftRes);
            putRes(args, KEY_RIGHT, rightRes);
            putRes(args, KEY_SURE, sureRes);
            fragment.setArguments(args);
            fragment.onSureClickListener = onSureClickListener;
            fragment.onRightClickListener = onRightClickListener;
            // setCancelable(false) blocks both the back key and taps outside.
            fragment.setCancelable(!disableBack);
            return fragment;
        }

        /** A button text id is stored only when set, so the default text stays otherwise. */
        private static void putRes(Bundle args, String key, int res) {
            // Storing 0 would make text return null and leave the button blank instead of showing
            // the default.
            if (res != 0) {
                args.putInt(key + "Res", res);
            }
        }
    }
}
