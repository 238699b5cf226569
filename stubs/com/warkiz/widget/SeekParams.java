// Stand-in for the IndicatorSeekBar library (see IndicatorSeekBar): one progress change.
package com.warkiz.widget;

public class SeekParams {
    /** True when the change comes from the user's touch, false when the code set the progress. */
    public final boolean fromUser;

    SeekParams(boolean fromUser) {
        this.fromUser = fromUser;
    }
}
