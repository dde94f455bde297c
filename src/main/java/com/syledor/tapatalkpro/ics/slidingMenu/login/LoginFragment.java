/*
 * Sends the account change the user typed to the forum and reports the reply. The submit button
 * packs the two fields as bytes into one engine call, with this fragment as its listener.
 * onEngineResponse then either finishes the host activity when "result" is true, or toasts the
 * forum's or the network's message. The two fields set in newInstance decide both the screen texts
 * and the method called. For a password change, the saved forum record takes the new password
 * before the activity closes.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.chatroom.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in forum account's password change, or with isUpdate its email change, through the
 * forum's update_password / update_email (current password first).
 */
public class LoginFragment extends Fragment implements EngineResponseListener {
    private boolean isUpdate;
    private ForumStatus forumStatus;
    private EditText passwordView;
    private EditText newValueView;

    /**
     * The mode picks both the texts shown in onCreateView and the method sent on submit: true
     * sends update_email, false sends update_password.
     */
    public static LoginFragment newInstance(boolean isUpdate, ForumStatus forumStatus) {
        LoginFragment fragment = new LoginFragment();
        fragment.isUpdate = isUpdate;
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_account_update, container, false);
        ((TextView) view.findViewById(R.id.forum_account_title)).setText(isUpdate ? R.string.forum_account_update_email : R.string.forum_account_change_password);
        passwordView = view.findViewById(R.id.forum_account_password);
        newValueView = view.findViewById(R.id.forum_account_new_value);
        newValueView.setHint(isUpdate ? R.string.forum_account_new_email : R.string.forum_account_new_password);
        view.findViewById(R.id.forum_account_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Object> params = new ArrayList<>();
                // The current password is sent exactly as typed, while the new value is trimmed,
                // so spaces at the ends of a new password or email are dropped.
                params.add(passwordView.getText().toString().getBytes());
                params.add(newValueView.getText().toString().trim().getBytes());
                new TapatalkEngine(LoginFragment.this, forumStatus, getActivity()).call(isUpdate ? "update_email" : "update_password", params);
            }
        });
        return view;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // The reply can arrive after the fragment has left its activity; with no activity there is
        // nothing to toast or finish, so the reply is dropped.
        if (getActivity() == null) {
            return;
        }
        Object reply = engineResponse.getResponse();
        // Success needs both a network-level success and the reply's "result" being Boolean.TRUE;
        // a missing or non-boolean "result" is shown as a refusal.
        if (engineResponse.isSuccess() && Boolean.TRUE.equals(((HashMap) reply).get("result"))) {
            // the forum is signed in with the new password from now on
            if (!isUpdate) {
                // Trimming again gives the same value that was sent, so the stored password
                // matches the forum's new one; an email change leaves the stored account as it is.
                forumStatus.tapatalkForum.setPassword(newValueView.getText().toString().trim());
                ForumManager.updateForum(forumStatus.tapatalkForum);
            }
            Toast.makeText(getActivity(), R.string.forum_account_saved, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            // A forum refusal shows its "result_text", which the reply carries as bytes, decoded
            // with the platform default charset; a failed call shows the engine's error message
            // instead.
            Toast.makeText(getActivity(), engineResponse.isSuccess() ? new String((byte[]) ((HashMap) reply).get("result_text"))
                    : engineResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
