/*
 * Lists the users grouped in a notification and opens the profile of the one tapped. openUserList
 * passes the NotificationData as the "notification" extra. onCreate reads it back, builds the name
 * rows in the same order as the users, and on a tap picks the public or the forum profile
 * depending on the user's directory id.
 */
package com.syledor.tapatalkpro.activity.forum.forumuserlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.base.BaseActivity;

import java.util.ArrayList;

/**
 * The users of a grouped notification (extra "notification"); a tap opens that user's profile.
 */
public class ForumUserListActivity extends BaseActivity {

    /**
     * The only data the screen needs is the NotificationData; the screen reads nothing else from
     * the intent.
     */
    public static void openUserList(Context context, NotificationData data) {
        Intent intent = new Intent(context, ForumUserListActivity.class);
        intent.putExtra("notification", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present; data and its user list are used without a null check.
        final NotificationData data = (NotificationData) getIntent().getSerializableExtra("notification");
        final ArrayList<UserInfo> users = data.getUserList();
        // The names follow the order of users, so a row's position indexes the matching UserInfo.
        ArrayList<String> names = new ArrayList<String>();
        for (UserInfo user : users) {
            names.add(user.getUsername());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = users.get(position);
                // A user with a directory id above 0 opens the directory's public profile, tagged
                // with the notification source.
                if (user.getUserAuid() > 0) {
                    PublicProfilesActivity.start(ForumUserListActivity.this, String.valueOf(user.getUserAuid()),
                            "data_from_notification_metab");
                } else {
                    // Otherwise the forum profile is opened inside the notification's forum, by
                    // user name and forum user id, and marked as coming from a notification.
                    new OpenForumProfileBuilder(ForumUserListActivity.this, data.getTapatalkForum().getId())
                            .setUsername(user.getUsername()).setUserId(user.getUserid())
                            .setForum(data.getTapatalkForum()).setFromNotification(true).open();
                }
            }
        });
        // The list itself is the whole content view, with no toolbar or empty view.
        setContentView(listView);
    }
}
