/*
 * Turns map fragment lifecycle calls into Binder transactions on a remote object, identified by
 * the interface descriptor handed to BinderProxy. Each method obtains a new parcel, writes its
 * arguments in a fixed order and sends it under a fixed transaction code. The codes and the
 * argument order must match what the remote side reads. onCreateView and onSaveInstanceState use
 * transact and read the reply before recycling it. The other methods pass their parcel to
 * transactOneway and read nothing back.
 */
package maps;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import binder.BinderProxy;
import binder.ParcelUtils;
import wrapper.IObjectWrapper;

/**
 * Client-side proxy that forwards map fragment calls to the remote delegate,
 * each one identified by its transaction code.
 */
public final class MapFragmentDelegateProxy extends BinderProxy implements IMapFragmentDelegate {
    /**
     * The constructor is package-private, so only code in the maps package can wrap a binder in
     * this proxy.
     */
    MapFragmentDelegateProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final IObjectWrapper onCreateView(IObjectWrapper iObjectWrapper, IObjectWrapper iObjectWrapper2, Bundle bundle) throws RemoteException {
        // Arguments go in parameter order: the two wrappers as strong binders, then the bundle.
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcelObtainParcel, iObjectWrapper);
        ParcelUtils.writeStrongInterface(parcelObtainParcel, iObjectWrapper2);
        ParcelUtils.writeParcelable(parcelObtainParcel, bundle);
        Parcel parcelTransact = transact(4, parcelObtainParcel);
        // The reply carries a binder, which asInterface wraps as an IObjectWrapper. The reply
        // parcel is recycled only after that read.
        IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iObjectWrapperAsInterface;
    }

    @Override
    public final void onPause() throws RemoteException {
        // The lifecycle calls send an empty parcel and differ only by code: create 3, pause 5,
        // resume 6, start 7, stop 8, low memory 9, destroy view 15, destroy 16.
        transactOneway(5, obtainParcel());
    }

    @Override
    public final void onDestroyView() throws RemoteException {
        transactOneway(15, obtainParcel());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactOneway(16, obtainParcel());
    }

    @Override
    public final void onResume() throws RemoteException {
        transactOneway(6, obtainParcel());
    }

    @Override
    public final void onStart() throws RemoteException {
        transactOneway(7, obtainParcel());
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(parcelObtainParcel, bundle);
        Parcel parcelTransact = transact(10, parcelObtainParcel);
        // A nonzero int in the reply means a bundle follows, and it is read into the caller's
        // bundle in place. With 0, the bundle is left unchanged.
        if (parcelTransact.readInt() != 0) {
            bundle.readFromParcel(parcelTransact);
        }
        parcelTransact.recycle();
    }

    @Override
    public final void onStop() throws RemoteException {
        transactOneway(8, obtainParcel());
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeParcelable(parcelObtainParcel, bundle);
        transactOneway(3, parcelObtainParcel);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        transactOneway(9, obtainParcel());
    }

    @Override
    public final void onInflate(IObjectWrapper iObjectWrapper, GoogleMapOptions googleMapOptions, Bundle bundle) throws RemoteException {
        // The order is wrapper, then options, then bundle, all in one parcel under code 2.
        Parcel parcelObtainParcel = obtainParcel();
        ParcelUtils.writeStrongInterface(parcelObtainParcel, iObjectWrapper);
        ParcelUtils.writeParcelable(parcelObtainParcel, googleMapOptions);
        ParcelUtils.writeParcelable(parcelObtainParcel, bundle);
        transactOneway(2, parcelObtainParcel);
    }

    @Override
    public final void getMapAsync(IMapCallback iMapCallback) throws RemoteException {
        Parcel parcelObtainParcel = obtainParcel();
        // The callback is written as a strong binder, so the remote side gets a live reference it
        // can call back through.
        ParcelUtils.writeStrongInterface(parcelObtainParcel, iMapCallback);
        transactOneway(12, parcelObtainParcel);
    }
}
