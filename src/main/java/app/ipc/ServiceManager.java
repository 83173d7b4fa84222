/*
 * Binder IPC interface with two calls, getService and removeService, in the standard AIDL shape.
 * Stub dispatches incoming transactions on the serving side, and Proxy marshals calls on the
 * client side. Both sides use the same interface token and the transaction codes 1 for
 * removeService and 2 for getService, so they must change together.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceManager
		extends IInterface
{

	IBinder getService(String p0)
			throws RemoteException;

	void removeService(String p0)
			throws RemoteException;

	abstract class Stub
			extends Binder
			implements ServiceManager
	{
		private static final String DESCRIPTOR = "org.homeplanet.coreservice.ISvcManager";

		/**
		 * Returns null for a null binder and the local Stub itself when the binder lives in this
		 * process. Otherwise it returns a Proxy that forwards each call across processes.
		 */
		public static ServiceManager asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof ServiceManager)))
			{
				return (ServiceManager) iin;
			}
			return new ServiceManager.Stub.Proxy(obj);
		}

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code)
			{
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
			{
				// enforceInterface rejects a parcel whose token is not DESCRIPTOR, before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				removeService(_arg0);
				reply.writeNoException();
				return true;
			}
			case 2:
			{
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				IBinder _result = getService(_arg0);
				reply.writeNoException();
				// A null result is written as a null binder, and the proxy reads it back as null.
				reply.writeStrongBinder(_result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		public static final class Proxy
				implements ServiceManager
		{
			public IBinder remote;

			public Proxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public final IBinder asBinder()
			{
				return remote;
			}

			@Override
			public final void removeService(String arg0)
					throws RemoteException
			{
				// Parcels come from the pool and are recycled in finally even when transact or
				// readException throws. readException rethrows an exception raised on the serving
				// side.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("org.homeplanet.coreservice.ISvcManager");
					_data.writeString(arg0);
					remote.transact(1, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public final IBinder getService(String arg0)
					throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken("org.homeplanet.coreservice.ISvcManager");
					_data.writeString(arg0);
					remote.transact(2, _data, _reply, 0);
					_reply.readException();
					return _reply.readStrongBinder();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
