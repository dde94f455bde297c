package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Facebook SDK's LoginButton: a click logs in through the LoginManager. */
public class LoginButton extends Button {
    private List<String> permissions;

    public LoginButton(Context context) {
        super(context);
    }

    /**
     * The CallbackManager is ignored here, whereas the Facebook SDK routes the login outcome
     * through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().setCallback(callback);
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    @Override
    public boolean performClick() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
        return true;
    }
}
