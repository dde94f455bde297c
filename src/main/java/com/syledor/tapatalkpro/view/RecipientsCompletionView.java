/*
 * Adds a pre-IME key hook and the token views and fallback objects for UserBean recipients.
 * addRecipient lets code add a token as if the user had picked it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.CommUtil;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The recipients field of the compose screen: each chosen user is a token showing their name;
 * typed text becomes a user of that name.
 */
public class RecipientsCompletionView extends TokenCompleteTextView<UserBean> {
    private CommUtil.OnEditTextKeyPreImeListener keyPreImeListener;

    public RecipientsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRecipient(UserBean user) {
        addObject(user);
    }

    public void setOnKeyPreImeListener(CommUtil.OnEditTextKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener sees each key before the input method does. A true reply consumes the key
        // and skips the field's own handling.
        if (keyPreImeListener != null && keyPreImeListener.onEditTextKeyPreIme(keyCode, this, event)) return true;
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected View getViewForObject(UserBean user) {
        TextView token = new TextView(getContext());
        // The token is a plain TextView with no styling, showing whatever
        // getUserDisplayNameOrUserName returns for the user.
        token.setText(user.getUserDisplayNameOrUserName());
        return token;
    }

    @Override
    protected UserBean defaultObject(String completionText) {
        // A recipient made from typed text carries only the forum username, with no id or avatar
        // set.
        UserBean user = new UserBean();
        user.setForumUsername(completionText);
        return user;
    }
}
