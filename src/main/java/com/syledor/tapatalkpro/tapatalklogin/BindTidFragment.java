/*
 * Signs in to an existing account from a username-or-email field and a password field. The button
 * checks that both are filled and sends either the name or the email to
 * TapatalkIdSignHelper.signInWithEmail. A successful sign-in closes the host activity with
 * RESULT_OK.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syledor.tapatalkpro.ics.tapatalkid.SignCallback;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.adkgamerscom.R;

/**
 * Binds this device to an existing account: email (or user name) and password are signed in
 * through TapatalkIdSignHelper; success closes the screen with RESULT_OK.
 */
public class BindTidFragment extends Fragment {

    public static BindTidFragment newInstance(Intent intent) {
        return new BindTidFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.layout_bind_tid_fragment, container, false);
        final EditText nameEdit = (EditText) root.findViewById(R.id.bind_tid_username);
        final EditText passwordEdit = (EditText) root.findViewById(R.id.bind_tid_password);
        root.findViewById(R.id.bind_tid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // Both inputs are trimmed first, so a field holding only spaces counts as empty: a
                // toast is shown and no request is sent.
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
                    StringUtils.showToast(getActivity(), getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
                    return;
                }
                boolean isEmail = StringUtils.isEmail(name);
                new TapatalkIdSignHelper(getActivity()).signInWithEmail(isEmail ? null : name, isEmail ? name : null,
                        password, new SignCallback() {
                            @Override
                            public void onSignResult(boolean success, NetworkResponse response) {
                                // The callback can arrive after the fragment has left its
                                // activity, when getActivity() returns null. The null check skips
                                // finishing in that case. A failed sign-in does nothing here, so
                                // the screen simply stays open.
                                Activity activity = getActivity();
                                if (success && activity != null) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            }
                        });
            }
        });
        return root;
    }
}
