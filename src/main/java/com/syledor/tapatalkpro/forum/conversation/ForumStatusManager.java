package com.syledor.tapatalkpro.forum.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.syledor.tapatalkpro.action.ConfigCallback;
import com.syledor.tapatalkpro.action.ForumConfigLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.forum.EngineResponseListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Keeps each forum's status by id, and loads one: the forum's config (get_config), then the
 * sign-in (login) with the account saved for the forum.
 */
public class ForumStatusManager {

    private static final ForumStatusManager INSTANCE = new ForumStatusManager();

    // the statuses loaded in this run, by forum id
    private final SparseArray<ForumStatus> statuses = new SparseArray<ForumStatus>();

    public static ForumStatusManager getInstance() {
        return INSTANCE;
    }

    /** The loaded status of a forum, or null when it has not been loaded in this run. */
    public synchronized ForumStatus getForumStatus(int forumId) {
        return statuses.get(forumId);
    }

    public synchronized void putForumStatus(ForumStatus status) {
        // A later status for the same id replaces the earlier one.
        statuses.put(status.getId(), status);
    }

    /** Forgets the loaded status of a forum (its session of this run). */
    public synchronized void removeForumStatus(int forumId) {
        // After this, the next loadForumStatus loads the config and signs in again.
        statuses.remove(forumId);
    }

    /** The forum's status: the loaded one, else loaded now. Runs where it is subscribed. */
    public Observable<ForumStatus> loadForumStatus(final Context context, final TapatalkForum forum) {
        // fromCallable defers the work until subscription. Nothing loads unless something
        // subscribes, and each subscription checks the held status again.
        return Observable.fromCallable(new Callable<ForumStatus>() {
            @Override
            public ForumStatus call() throws Exception {
                ForumStatus status = getForumStatus(forum.getId());
                return status != null ? status : load(context, forum);
            }
        });
    }

    /** Loads the forum's status in the background and tells the listener on the main thread. */
    public void loadForumStatus(Context context, TapatalkForum forum, OnForumStatusLoadListener listener) {
        deliver(loadForumStatus(context, forum), listener);
    }

    /** Loads the forum's config again and signs in with the forum's saved account. */
    public void loginForum(final Activity activity, final TapatalkForum forum, OnForumStatusLoadListener listener) {
        // Unlike loadForumStatus, this always loads and ignores any held status. On success the
        // new status replaces it.
        deliver(Observable.fromCallable(new Callable<ForumStatus>() {
            @Override
            public ForumStatus call() throws Exception {
                return load(activity, forum);
            }
        }), listener);
    }

    private static void deliver(Observable<ForumStatus> observable, final OnForumStatusLoadListener listener) {
        // The work runs on io threads and the listener is called on the main thread, so it may
        // touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    // The message may be null, since the load throws with whatever text the config
                    // or sign-in gave, if any.
                    @Override
                    public void onError(Throwable e) {
                        // a forum that cannot be reached or refuses the account stays unloaded
                        listener.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        // Called once per load, because fromCallable emits a single value.
                        listener.onSuccess(status);
                    }
                });
    }

    /**
     * Loads a new status of the forum on the calling thread, keeps it, and returns it. Signs in
     * when the forum has a saved user name and password; a refused sign-in fails the load.
     */
    ForumStatus load(Context context, TapatalkForum forum) throws Exception {
        // Each load builds a new status, so a held one is replaced rather than updated.
        final ForumStatus status = new ForumStatus(context);
        status.tapatalkForum = forum;
        // the connection settings that last reached this forum
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = status.getForumId();
        // Each key is the forum id plus a suffix; for example, id 42 reads "42|response_zip". When
        // a key is missing, the status keeps its own default.
        status.setUseZip(prefs.getBoolean(id + "|response_zip", status.getUseZip()));
        status.setAgent(prefs.getBoolean(id + "|agent", status.isAgent()));
        status.setRequestZip(prefs.getBoolean(id + "|request_zip", status.isRequestZip()));
        status.setContentType(prefs.getBoolean(id + "|content_type", status.isContentType()));

        // One-element arrays let the callback hand back results. They are read right after
        // start(), so the load counts on the callback having run by then. If no callback ran, the
        // load fails.
        final String[] error = new String[1];
        final boolean[] loaded = new boolean[1];
        new ForumConfigLoader(context, status, TapatalkEngine.CallMethod.SNC).start(new ConfigCallback() {
            @Override
            public void onConfigLoaded(ForumStatus forumStatus) {
                loaded[0] = true;
            }

            @Override
            public void onError(boolean fromServer, String message, boolean fatal) {
                error[0] = message;
            }
        });
        if (!loaded[0]) {
            // error[0] is still null when onError never ran, so the exception may carry no
            // message.
            throw new Exception(error[0]);
        }

        String userName = forum.getUserName();
        String password = forum.getPassword();
        // Both values must be non-empty. Otherwise the status is kept without signing in.
        if (userName != null && userName.length() > 0 && password != null && password.length() > 0) {
            login(context, status, userName, password);
        }
        // The status is stored only after the config and sign-in succeed. A failed load throws
        // first and leaves any earlier status in place.
        putForumStatus(status);
        return status;
    }

    private static void login(Context context, final ForumStatus status, String userName, String password)
            throws Exception {
        // The reply is read right after callSync() returns. If no reply arrived by then, the
        // sign-in fails.
        final EngineResponse[] reply = new EngineResponse[1];
        ArrayList<Object> params = new ArrayList<Object>();
        // Both parameters go as UTF-8 bytes, the user name first.
        params.add(userName.getBytes(StandardCharsets.UTF_8));
        // getConfig() is read here, so the config must already be loaded; load() does that first.
        params.add((status.getConfig().isMd5() ? md5(password) : password).getBytes(StandardCharsets.UTF_8));
        new TapatalkEngine(new EngineResponseListener() {
            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                reply[0] = engineResponse;
            }
        }, status, context).callSync("login", params);
        // Any reply other than a successful map fails the sign-in. The message is null when there
        // was no reply at all.
        if (reply[0] == null || !reply[0].isSuccess() || !(reply[0].getResponse() instanceof Map)) {
            throw new Exception(reply[0] == null ? null : reply[0].getErrorMessage());
        }
        Map<?, ?> result = (Map<?, ?>) reply[0].getResponse();
        // The result is stored before the check, so a refused sign-in also leaves it on the
        // status. That status is never kept, because load() throws before putForumStatus.
        status.setLoginResult(result);
        if (!status.isLogin()) {
            Object text = result.get("result_text");
            // result_text may come as UTF-8 bytes or as any other value. A missing one gives the
            // text "null".
            throw new Exception(text instanceof byte[] ? new String((byte[]) text, StandardCharsets.UTF_8) : String.valueOf(text));
        }
    }

    // forums that ask for it (support_md5) take the password's MD5, in hex
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero and prints negative bytes unsigned: 10 gives "0a" and -1
            // gives "ff". The 16-byte digest always gives 32 lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
