/*
 * TextWatcher for a SecurityQuestionPopup's answer field that updates the popup's views on each
 * text change. It shows the clear button for any non-empty text, shows the tip once the text
 * reaches 30 characters, and resets the input background; each view is skipped while the popup has
 * not set it.
 */
package talberex.allsocialmediaapps.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import talberex.allsocialmediaapps.R;

public final class InputVisibilityWatcher implements TextWatcher {
    public final SecurityQuestionPopup owner;

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (this.owner.clearAnswerButton != null) {
            boolean condition;
            if (charSequence != null) {
                if (charSequence.length() > 0) {
                    condition = true;
                } else {
                    condition = false;
                }
            } else {
                condition = false;
            }
            // 0 and 8 are View.VISIBLE and View.GONE; null text counts as empty.
            this.owner.clearAnswerButton.setVisibility(condition ? 0 : 8);
        }
        if (this.owner.answerTip != null) {
            // Example: 29 characters keeps the tip gone, while 30 or more shows it.
            this.owner.answerTip.setVisibility((charSequence != null ? charSequence.length() : 0) >= 30 ? 0 : 8);
        }
        if (this.owner.answerInput != null) {
            this.owner.answerInput.setBackgroundResource(R.drawable.bg_f7f8f9_corner10);
        }
    }

    @Override
    public final void afterTextChanged(Editable charSequence) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int after, int count) {
    }

    public InputVisibilityWatcher(SecurityQuestionPopup securityQuestionPopup) {
        this.owner = securityQuestionPopup;
    }
}
