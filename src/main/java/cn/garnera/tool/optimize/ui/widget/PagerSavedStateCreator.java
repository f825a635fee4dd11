/*
 * Parcelable creator that rebuilds the tab strip's saved state from a parcel and allocates typed
 * arrays of it for the framework.
 */
package cn.garnera.tool.optimize.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class PagerSavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PagerSlidingTabStrip.SavedState(parcel, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PagerSlidingTabStrip.SavedState[size];
    }
}
