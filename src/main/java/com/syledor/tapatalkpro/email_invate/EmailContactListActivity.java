/*
 * Lets the user pick phone contacts to follow on Tapatalk or to invite by email. onCreate sets up
 * the list and starts a worker thread running loadContacts. That method reads up to 500 distinct
 * named contacts with an email address, plus the first Google account's address and display name,
 * then posts to InviteHandler. lookupTapatalkUsers sends the collected emails to EmailInviter with
 * a TapatalkUserCallback, and showContacts lays out tapaUsers and nonTapaUsers as two titled
 * sections. The done menu item follows the selected Tapatalk users, emails invites to the selected
 * others and closes the screen.
 */
package com.syledor.tapatalkpro.email_invate;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.UserFollowAction;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PermissionHelper;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.tapatalk.adkgamerscom.R;

import java.util.ArrayList;
import java.util.List;

public class EmailContactListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    RelativeLayout selectAllLayout;
    TextView selectAllText;
    EmailInviter emailInviter;
    private UserFollowAction tapaUserInviter;
    ContactAdapter adapter;
    private LinearLayoutManager layoutManager;
    private InviteHandler handler;
    /**
     * Starts true. Each tap on the select-all row flips it and either clears both selections or
     * selects every listed user.
     */
    boolean allSelected = true;
    /**
     * These stay empty unless GET_ACCOUNTS is granted and a Google account exists. They are passed
     * to sendInvites as the sender details either way.
     */
    private String accountDisplayName = "";
    private String accountEmail = "";

    /**
     * contacts holds every entry read from the phone, while tapaUsers and nonTapaUsers hold the
     * split shown in the two sections.
     */
    ArrayList<UserBean> contacts = new ArrayList<>();
    ArrayList<UserBean> tapaUsers = new ArrayList<>();
    ArrayList<UserBean> nonTapaUsers = new ArrayList<>();

    private static String joinEmails(ArrayList<UserBean> userList) {
        if (StringUtils.isEmpty(userList)) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder("");
            boolean isEnter = true;
            for (UserBean user : userList) {
                if (!StringUtils.isEmpty(user.getEmail())) {
                    // Calculate comma
                    if (isEnter) isEnter = false;
                    else sb.append(",");
                    sb.append(user.getEmail());
                }
            }
            return sb.toString();
        }
    }

    // Fills the list with the Tapatalk users first and the other contacts below, each under a title row
    static void showContacts(EmailContactListActivity activity) {
        if (activity.adapter != null) {
            activity.selectAllLayout.setVisibility(View.VISIBLE);
            // Cleared first so repeated calls replace the rows instead of appending. A title is
            // added only for a non-empty group; for example, two Tapatalk users and no others give
            // [ON_TAPATALK_TITLE, u1, u2].
            activity.adapter.getItems().clear();
            if (!StringUtils.isEmpty(activity.tapaUsers)) {
                activity.adapter.getItems().add(ContactAdapter.ON_TAPATALK_TITLE);
                activity.adapter.getItems().addAll(activity.tapaUsers);
            }
            if (!StringUtils.isEmpty(activity.nonTapaUsers)) {
                activity.adapter.getItems().add(ContactAdapter.NOT_ON_TAPATALK_TITLE);
                activity.adapter.getItems().addAll(activity.nonTapaUsers);
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    static void lookupTapatalkUsers(EmailContactListActivity activity) {
        // With no contacts, the adapter shows its empty state and no lookup is made.
        if (StringUtils.isEmpty(activity.contacts)) {
            activity.adapter.showNoData("");
        } else {
            // Every contact's email goes out in one comma-joined request, whose result arrives in
            // TapatalkUserCallback.
            String emails = joinEmails(activity.contacts);
            System.currentTimeMillis();
            activity.emailInviter.lookupUsers(emails, new TapatalkUserCallback(activity));
        }
    }

    /**
     * Runs on a worker thread started in onCreate, so the UI must not be touched here; the result
     * is reported by posting to handler. After any exception the message is still sent with the
     * contacts read so far, so the loading view is replaced.
     */
    public final void loadContacts() {

        try {
            long time = System.currentTimeMillis();
            // The email data table has one row per address, so a contact with two addresses can
            // produce two entries.
            String PROJECTION[] = { ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA, };
            String myemail = UserSession.getInstance().getEmail();
            ContentResolver cr = this.getContentResolver();
            Cursor emailcursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, null, null, null);
            if (emailcursor != null) {
                int nameFieldColumnIndex = emailcursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                int emailFieldColumnIndex = emailcursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                while (emailcursor.moveToNext()) {
                    final String name = emailcursor.getString(nameFieldColumnIndex);
                    final String email = emailcursor.getString(emailFieldColumnIndex);
                    if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(name)) {
                        UserBean userBean = new UserBean();
                        userBean.setUserName(name);
                        userBean.setEmail(email);
                        // Duplicates are found through UserBean equality. The signed-in user's own
                        // address is skipped so they are not offered to themselves.
                        if (!contacts.contains(userBean) && !userBean.getEmail().equals(myemail)) {
                            contacts.add(userBean);
                        }
                    }
                    // short cut
                    if (contacts.size() >= 500) {
                        break;
                    }
                }
                emailcursor.close();
            }
            long time1 = System.currentTimeMillis();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                AccountManager accountManager = AccountManager.get(this);
                Account[] accounts = accountManager.getAccountsByType("com.google");

                // Only the first Google account is used, and its name becomes accountEmail.
                if (accounts.length > 0 && accounts[0].name != null) {
                    accountEmail = accounts[0].name;
                    Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.DATA + " = ?", new String[]{accountEmail}, null);
                    // If several contact rows carry that address, the last row's display name is
                    // kept. If none do, accountDisplayName keeps its previous value.
                    while (cur.moveToNext()) {
                        accountDisplayName = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    }
                    cur.close();
                }
            }

            // Posted only after both reads finish, so the handler sees the complete contacts list
            // and account fields.
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);

        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //Adjust the recycleview margin according to different devices.
        if (recyclerView != null) {
            // Read again on each configuration change so that a dimension value specific to the
            // new configuration is applied.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so that every inflated view uses the
        // chosen theme.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_email_contact_list);

        if (ThemeSettings.isLightTheme(this)) {
            findViewById(R.id.root).setBackgroundResource(R.color.background_gray_l);
        } else {
            findViewById(R.id.root).setBackgroundResource(R.color.dark_bg_color);
        }
        View toolbar = findViewById(R.id.toolbar);
        this.setToolbar(toolbar);

        setBackIcon(R.drawable.navigation_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.find_friends));
        }
        recyclerView = (RecyclerView) findViewById(R.id.email_contact_recycleview);

        selectAllLayout = (RelativeLayout) findViewById(R.id.selectall_layout);
        selectAllText = (TextView) findViewById(R.id.selectall_text);
        // Kept hidden until showContacts makes it visible.
        selectAllLayout.setVisibility(View.GONE);
        // Created before the worker thread starts, because loadContacts posts to it.
        handler = new InviteHandler(this);
        emailInviter = new EmailInviter(this);
        tapaUserInviter = new UserFollowAction(this);
        adapter = new ContactAdapter(this);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.showFullScreenLoading();
        new Thread() {
            @Override
            public void run() {
                loadContacts();
            }
        }.start();

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (allSelected) {
                        allSelected = false;
                        selectAllText.setText(getString(R.string.select_all));
                        adapter.getSelectedNonTapaUsers().clear();
                        adapter.getSelectedTapaUsers().clear();
                    } else {
                        allSelected = true;
                        selectAllText.setText(getString(R.string.deselect_all));
                        // These setters copy the lists, so later single toggles leave tapaUsers
                        // and nonTapaUsers unchanged.
                        adapter.setSelectedTapaUsers(tapaUsers);
                        adapter.setSelectedNonTapaUsers(nonTapaUsers);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else if (77777 == item.getItemId()) {
            if (adapter != null) {
                String auids = "";
                String emails = "";
                ArrayList<UserBean> list = adapter.getSelectedTapaUsers();
                if (StringUtils.isEmpty(list)) {
                    auids = "";
                } else {
                    StringBuilder sb = new StringBuilder("");
                    boolean isEnter = true;
                    for (UserBean user : list) {
                        // Users already followed are skipped. For example, selected users with
                        // auids 11 and 12, where 12 is already followed, give "11".
                        if (!user.isFollowing()) {
                            // Calculate comma
                            if (isEnter) isEnter = false;
                            else sb.append(","); 
                            sb.append(user.getAuid());
                        }
                    }
                    auids = sb.toString();
                }

                emails = joinEmails(adapter.getSelectedNonTapaUsers());
                // Each action runs only when its joined string is non-empty. The tracker event is
                // still recorded, and the screen still closes, when nothing was sent.
                if (!StringUtils.isEmpty(auids)) {
                    tapaUserInviter.followUsers(auids, null);
                }
                if (!StringUtils.isEmpty(emails)) {
                    emailInviter.sendInvites(emails, accountDisplayName, accountEmail);
                }
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEvent("email_invite", TrackerType.ALL);
            }
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so the done item is never added twice and
        // disappears when both lists are empty.
        menu.clear();
        if (!StringUtils.isEmpty(tapaUsers) || !StringUtils.isEmpty(nonTapaUsers)) {
            MenuItem item;
            item = menu.add(Menu.NONE, 77777, 0, getString(R.string.done).toLowerCase());
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            // The denied dialog is shown only when a result exists and the first one was not
            // granted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // permission was not granted
                new PermissionHelper(this, 4).showDeniedDialog();
            }
        }
    }
}
