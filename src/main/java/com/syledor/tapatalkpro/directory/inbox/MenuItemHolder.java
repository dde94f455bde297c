package com.syledor.tapatalkpro.directory.inbox;

import android.widget.TextView;

/**
 * The label view of one row of the chat room options menu.
 */
final class MenuItemHolder {
    TextView label;
}
