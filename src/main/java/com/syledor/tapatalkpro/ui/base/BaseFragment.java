/*
 * Gives fragments a themed root background, an EventBus registration and an Rx lifecycle stream.
 * The background is set once the activity is created. The EventBus registration is held from
 * onCreate to onDestroy. Each lifecycle callback is pushed into one BehaviorSubject, which
 * bindToLifecycle exposes so Rx streams can end at the matching event. Setup events are emitted
 * after the super call, and teardown events are emitted before it, so bound streams stop while the
 * fragment is still intact.
 */
package com.syledor.tapatalkpro.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.ForumHost;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.adkgamerscom.R;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subjects.BehaviorSubject;

public class BaseFragment extends Fragment {
    /**
     * A BehaviorSubject replays the latest event to late subscribers, so a stream bound after
     * onResume still learns the current state and can pick its end event.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * 更换不同模式背景
     */
    public void updateBackground() {
        // getView is null before onCreateView has returned a view and after the view is destroyed,
        // so nothing is painted then.
        if (getView() == null) {
            return;
        }
        if (ThemeSettings.isLightTheme(getActivity())) {
            getView().setBackgroundResource(R.color.background_gray_l);
        } else {
            getView().setBackgroundResource(R.color.dark_bg_color);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        updateBackground();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This registration is paired with the unregister in onDestroy; the empty onEvent below
        // gives every subclass a @Subscribe method, which EventBus requires at registration.
        EventBus.getDefault().register(this);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onDestroy() {
        // Teardown events go out before the super call, while the fragment is still intact.
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        this.lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * Delivered on the main thread; subclasses override this to react to EventMessage posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
    }

    @Override
    public void onPause() {
        this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if ((getActivity() instanceof ForumHost) && ((ForumHost) getActivity()).shouldPrepareMenu()) {
            getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        this.lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // bindFragment maps the last event to its counterpart, so a stream bound after RESUME
        // completes at PAUSE, and one bound after CREATE_VIEW completes at DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
    }
}
