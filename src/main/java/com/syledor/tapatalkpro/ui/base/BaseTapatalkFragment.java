package com.syledor.tapatalkpro.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the sign-in and onboarding fragments, which draw their own backgrounds.
 */
public class BaseTapatalkFragment extends Fragment {
}
