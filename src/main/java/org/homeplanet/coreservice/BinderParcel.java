package org.homeplanet.coreservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a binder in a Bundle on systems whose Bundle has no putBinder (see
 * BinderManager.canPassBinderInBundle).
 */
public final class BinderParcel implements Parcelable {

    public final IBinder binder;

    public BinderParcel(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    public static final Parcelable.Creator<BinderParcel> CREATOR = new Parcelable.Creator<BinderParcel>() {
        @Override
        public BinderParcel createFromParcel(Parcel in) {
            return new BinderParcel(in.readStrongBinder());
        }

        @Override
        public BinderParcel[] newArray(int size) {
            return new BinderParcel[size];
        }
    };
}
