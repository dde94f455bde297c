package com.syledor.tapatalkpro.ics.advancesearch;

import com.syledor.tapatalkpro.ui.base.BaseFragment;

/**
 * The search within one thread, first of an advanced search screen's fragments.
 */
public class ThreadSearchFragment extends BaseFragment {
}
