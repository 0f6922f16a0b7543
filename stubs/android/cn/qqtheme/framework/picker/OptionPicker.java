// Stand-in for the AndroidPicker library's OptionPicker: a dialog listing the options between a blank row at each end (wheel padding), reporting row taps and the confirmed option.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker {
    private final Activity activity;
    private final List<String> options;
    private OnOptionPickListener listener;
    private int selectedIndex;
    private CharSequence title;
    private CharSequence submitText;
    private boolean cancelVisible = true;
    private Dialog dialog;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
        submitText = activity.getString(android.R.string.ok);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** An empty text hides the confirm button. */
    public void setSubmitText(CharSequence text) {
        submitText = text;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    /**
     * Unlike the AndroidPicker library, which shows the options on a scrolling wheel, this stub
     * lists them in an AlertDialog with a blank row at each end, so list position is option index
     * plus one.
     */
    public void show() {
        final List<String> rows = new ArrayList<>();
        rows.add("");
        rows.addAll(options);
        rows.add("");
        final ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, rows));
        list.setItemChecked(selectedIndex + 1, true);
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the blank end rows are wheel padding: nothing to pick there
                if (position == 0 || position > options.size()) {
                    list.setItemChecked(selectedIndex + 1, true);
                    return;
                }
                selectedIndex = position - 1;
                if (listener != null) listener.onItemClick(position, rows.get(position));
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(list);
        if (!TextUtils.isEmpty(submitText)) {
            builder.setPositiveButton(submitText, (d, which) -> {
                if (listener != null) listener.onOptionPicked(selectedIndex, options.get(selectedIndex));
            });
        }
        if (cancelVisible) builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public abstract static class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);

        /** A tap on row position (0 and size+1 are the blank end rows). */
        public void onItemClick(int position, String item) {
        }
    }
}
