package com.syledor.tapatalkpro.activity;

import com.tapatalk.adkgamerscom.R;

/**
 * The styleable attribute sets that custom views read in their constructors.
 */
public final class StyleableAttrs {
    /** followButtonSize: 1 is the large button. */
    public static final int[] FollowButton = R.styleable.FollowButton;
    /** loadingStyle: 0 to 3, see TapaTalkLoading. */
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;
    /** snackTip (index 0), snackAction (index 1). */
    public static final int[] TapatalkSnackView = R.styleable.TapatalkSnackView;
}
