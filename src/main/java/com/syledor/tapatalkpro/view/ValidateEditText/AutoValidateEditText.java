/*
 * Checks its text with a TextValidator type, EMAIL by default, and keeps the last result, which is
 * NAN until the first check. validate stores the result and passes it to the callback if one is
 * set. A text watcher runs it with finished false after each edit while checkInEditing is on, and
 * losing focus runs it with finished true. Results that TextValidator never returns, such as
 * PROCESSING or the DUPLICATED ones, can only get here through setResult, which does not notify
 * the callback.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * A text field that checks its text by a TextValidator type: while typing (when asked to) and when
 * it loses focus, which finishes the check; the callback gets each result.
 */
public class AutoValidateEditText extends AppCompatAutoCompleteTextView {

    public interface Callback {
        void onResult(AutoValidateEditText editText, TextValidator.Result result, boolean finished);
    }

    private TextValidator.Type type = TextValidator.Type.EMAIL;
    private TextValidator.Result result = TextValidator.Result.NAN;
    private boolean checkInEditing;
    private Callback callback;

    public AutoValidateEditText(Context context) {
        this(context, null);
    }

    public AutoValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher is added once, here; only afterTextChanged does any work.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is read on every edit, so changing it takes effect at the next change.
                // Text set from code also passes through here.
                if (checkInEditing) {
                    validate(false);
                }
            }
        });
    }

    /**
     * Does not check again; the result from the old type stays until the next validate.
     */
    public void setValidatorType(TextValidator.Type type) {
        this.type = type;
    }

    public void setCheckInEditing(boolean checkInEditing) {
        this.checkInEditing = checkInEditing;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public TextValidator.Result getResult() {
        return result;
    }

    public void setResult(TextValidator.Result result) {
        this.result = result;
    }

    /** Checks the text now; finished tells the callback the user is done with the field. */
    public void validate(boolean finished) {
        // Overwrites whatever setResult stored earlier.
        result = TextValidator.validate(type, getText().toString());
        // Without a callback the result is only stored, for getResult.
        if (callback != null) {
            callback.onResult(this, result, finished);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus does nothing; only leaving the field finishes a check.
        if (!focused) {
            validate(true);
        }
    }
}
