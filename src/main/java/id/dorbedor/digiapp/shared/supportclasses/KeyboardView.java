/*
 * Builds a four-row grid of TextViews in code: each row is a horizontal LinearLayout of
 * equal-weight cells, and the last row holds a blank cell, 0 and the delete key. Digit and delete
 * clicks both go to one KeyboardClickListener field. The KeyboardListener setter adapts the other
 * interface onto that field. keyDelete is kept so its visibility can be toggled.
 */
package id.dorbedor.digiapp.shared.supportclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import id.dorbedor.digiresto.R;

/**
 * A numeric keypad for PIN entry: digits 1-9 and 0 in a phone layout, and a delete key that can be
 * hidden while there is nothing to delete.
 */
public class KeyboardView extends LinearLayout {

    public interface KeyboardListener {
        void onKeyClick(String value);

        void onDeleteClick();
    }

    public interface KeyboardClickListener {
        void onNumberInput(String value);

        void onDelete();
    }

    private KeyboardClickListener onClickKeyboard;
    private TextView keyDelete;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // An empty key makes a blank spacer that keeps 0 in the middle column; null marks the
        // delete cell.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", null}};
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            for (String key : keys) {
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(ContextCompat.getColor(context, R.color.colorLabelPrimary));
                // The delete text is smaller, 16sp against 24sp for the digits.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, key == null ? 16 : 24);
                // Converts 56dp to pixels, e.g. 168 px at density 3.0.
                view.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
                if (key == null) {
                    keyDelete = view;
                    view.setText(R.string.keyboard_delete);
                    view.setOnClickListener(v -> {
                        // The listener is read at click time, so it can be set after construction;
                        // clicks before that do nothing.
                        if (onClickKeyboard != null) onClickKeyboard.onDelete();
                    });
                } else if (!key.isEmpty()) {
                    view.setText(key);
                    view.setOnClickListener(v -> {
                        if (onClickKeyboard != null) onClickKeyboard.onNumberInput(key);
                    });
                }
                row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public KeyboardClickListener getOnClickKeyboard() {
        return onClickKeyboard;
    }

    public void setOnClickKeyboard(KeyboardClickListener listener) {
        onClickKeyboard = listener;
    }

    /**
     * Wraps the KeyboardListener so both setters fill the same field; a later call to either
     * replaces the other.
     */
    public void setOnClickKeyboard(KeyboardListener listener) {
        onClickKeyboard = new KeyboardClickListener() {
            @Override
            public void onNumberInput(String value) {
                listener.onKeyClick(value);
            }

            @Override
            public void onDelete() {
                listener.onDeleteClick();
            }
        };
    }

    public boolean getVisibleDelete() {
        return keyDelete.getVisibility() == View.VISIBLE;
    }

    public void setVisibleDelete(boolean visible) {
        // INVISIBLE rather than GONE keeps the cell's space, so 0 stays in place.
        keyDelete.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
