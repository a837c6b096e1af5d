/*
 * An EditText for rupiah amounts. While the field has focus, a text watcher rewrites each edit as
 * "Rp " followed by digits grouped with "." and an optional "," decimal part. Losing focus
 * detaches the watcher and clears a lone prefix so the hint shows again. getNominal strips the
 * prefix and the dots to give the bare number string.
 */
package id.dorbedor.digiapp.shared.supportclasses.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import id.dorbedor.digiresto.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

public class CurrencyEditText extends AppCompatEditText {
    /**
     * The prefix is static and shared by all instances, and each watcher copies the value current
     * at construction.
     */
    private static String currencyPrefix = "Rp ";
    private CurrencyTextWatcher watcher = new CurrencyTextWatcher(this, currencyPrefix);

    private static class CurrencyTextWatcher implements TextWatcher {
        private final EditText editText;
        /**
         * Holds the last digit string that was formatted, so an edit that leaves the digits
         * unchanged is skipped.
         */
        private String previousNominal;
        private String prefix;

        CurrencyTextWatcher(EditText editText, String prefix) {
            this.editText = editText;
            this.prefix = prefix;
        }

        private String decimalZeros(String str) {
            // Counts the digits after the decimal "," and returns that many zeros, capped at 3.
            int length = (str.length() - str.indexOf(",")) - 1;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length && i < 3; i++) {
                sb.append("0");
            }
            return sb.toString();
        }

        private String formatWithDecimals(String str) {
            if (str.equals(",")) {
                return this.prefix + ",";
            }
            // For "1234,5" the pattern becomes "Rp #,###.0", which gives "Rp 1.234,5", and
            // "1234,5678" is cut to three places as "Rp 1.234,567".
            BigDecimal bigDecimal = new BigDecimal(str.replace(",", "."));
            // Groups with Indonesian symbols, "." for thousands and "," for decimals, keeping a
            // trailing ",". Truncation comes from RoundingMode.DOWN.
            DecimalFormat decimalFormat = new DecimalFormat(this.prefix + "#,###." + decimalZeros(str), new DecimalFormatSymbols(new Locale("in", "ID")));
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            return decimalFormat.format(bigDecimal);
        }

        private String formatWholeNumber(String str) {
            BigDecimal bigDecimal = new BigDecimal(str);
            // The US locale groups with "," and the replace turns that into ".", so "1234567"
            // gives "Rp 1,234,567" and then "Rp 1.234.567".
            return new DecimalFormat(this.prefix + "#,###", new DecimalFormatSymbols(Locale.US)).format(bigDecimal).replace(",", ".");
        }

        private void moveCursorToEnd() {
            // Caps the cursor at 20, the same limit as the length filter.
            if (this.editText.getText().length() <= 20) {
                this.editText.setSelection(this.editText.getText().length());
                return;
            }
            this.editText.setSelection(20);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                String text = editable.toString();
                // The prefix was partly deleted, so it is put back whole.
                if (text.length() < this.prefix.length()) {
                    this.editText.setText(this.prefix);
                    this.editText.setSelection(this.prefix.length());
                } else if (text.equals(this.prefix)) {
                    this.editText.setSelection(this.prefix.length());
                } else {
                    // Strips the prefix and the grouping dots, so "Rp 1.2345" becomes "12345".
                    String nominal = text.replace(this.prefix, "").replaceAll("[.]", "");
                    if (nominal.equals(this.previousNominal) || nominal.isEmpty()) {
                        return;
                    }
                    this.previousNominal = nominal;
                    String formatted = nominal.contains(",") ? formatWithDecimals(nominal) : formatWholeNumber(nominal);
                    // Detaching the watcher while the formatted text is set stops that setText
                    // from re-entering afterTextChanged.
                    this.editText.removeTextChangedListener(this);
                    this.editText.setText(formatted);
                    moveCursorToEnd();
                    this.editText.addTextChangedListener(this);
                }
            } catch (Exception e) {
                // Unparseable input, such as "1,2,3", makes BigDecimal throw and resets the field
                // to the prefix, which the next callback only positions the cursor after.
                this.editText.setText(this.prefix);
                this.editText.setSelection(this.prefix.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    public CurrencyEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.editTextStyle);
    }

    /**
     * On focus an empty field gets the prefix, and on blur a field holding only the prefix is
     * emptied so the hint shows.
     */
    private void togglePrefix(boolean focused) {
        if (focused) {
            if (getText().toString().isEmpty()) {
                setText(currencyPrefix);
            }
        } else if (getText().toString().equals(currencyPrefix)) {
            setText("");
        }
    }

    public String getNominal() {
        Objects.requireNonNull(getText());
        // "Rp 1.234,5" gives "1234,5", because the decimal comma is kept.
        return getText().toString().replace(currencyPrefix, "").replace(".", "");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);
        // The watcher is attached before togglePrefix and removed before it, so the blur-time
        // setText("") is not turned back into the prefix by the short-text branch.
        if (focused) {
            addTextChangedListener(this.watcher);
        } else {
            removeTextChangedListener(this.watcher);
        }
        togglePrefix(focused);
    }

    public CurrencyEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setHint(currencyPrefix);
        // The 20-character limit counts the prefix too.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }
}
