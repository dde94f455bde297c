package com.syledor.tapatalkpro.activity.directory.ics;

/**
 * Base of the fragments that browse a forum's directory of subforums and topics; they get the
 * app's EventMessage posts in onEvent.
 */
public class BaseDirectoryFragment extends BaseFragment {
}
