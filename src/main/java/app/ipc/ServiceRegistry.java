/*
 * Serves binders from locally registered providers. findBinder asks the providers in insertion
 * order and returns the first non-null answer. getManager lazily creates one ServiceManagerImpl:
 * its removeService fetches a binder from the providers and stores it by name, and its getService
 * reads the stored binder. A stored binder is dropped when its process dies.
 */
package app.ipc;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import app.prefs.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public final class ServiceRegistry
{
	public static ServiceManagerImpl managerInstance;
	/**
	 * Guarded by its own monitor in both addProvider and findBinder.
	 */
	public static final List<app.ipc.BinderManager.BinderProvider> providers = new ArrayList<>(6);

	static
	{
		PrefsUtils.initialize(null);
	}

	public static IBinder findBinder(Context context, String name)
	{
		IBinder binder = null;

		synchronized (providers)
		{
			for (app.ipc.BinderManager.BinderProvider provider : providers)
			{
				binder = provider.getBinder(context, name);

				if (binder != null)
				{
					break;
				}
			}
			return binder;
		}
	}

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static ServiceManagerImpl getManager(Context paramContext)
	{
		synchronized (app.ipc.ServiceRegistry.ServiceManagerImpl.class)
		{
			if (null == managerInstance)
			{
				managerInstance = new app.ipc.ServiceRegistry.ServiceManagerImpl(paramContext);
			}
		}
		return managerInstance;
	}

	public static class ServiceManagerImpl
			extends app.ipc.ServiceManager.Stub
	{
		public Context context;
		/**
		 * Static, so every ServiceManagerImpl instance shares it.
		 */
		public static final ArrayMap<String, IBinder> bindersByName = new ArrayMap<>();

		public ServiceManagerImpl(Context context)
		{
			this.context = context;
		}

		@Override
		public final void removeService(String name)
				throws RemoteException
		{
			// Looks the name up among providers and stores the binder, replacing any earlier
			// entry; nothing is stored when no provider has it or linkToDeath throws.
			if (TextUtils.isEmpty(name))
			{
				return;
			}
			synchronized (bindersByName)
			{
				IBinder binder = app.ipc.ServiceRegistry.findBinder(context, name);

				if (binder != null)
				{
					try
					{
						binder.linkToDeath(
								new ServiceDeathRecipient(name),
								0
						);
						bindersByName.put(name, binder);
					}
					catch (Exception ex) {}
				}
			}
		}

		@Override
		public final IBinder getService(String name)
				throws RemoteException
		{
			// Returns only what removeService stored, and null for unknown names.
			return (IBinder) bindersByName.get(name);
		}

		public static ArrayMap getBinders()
		{
			return bindersByName;
		}

		public static final class ServiceDeathRecipient
				implements IBinder.DeathRecipient
		{
			public String serviceName = null;

			public ServiceDeathRecipient(String serviceName)
			{
				this.serviceName = serviceName;
			}

			@Override
			public final void binderDied()
			{
				synchronized (app.ipc.ServiceRegistry.ServiceManagerImpl.getBinders())
				{
					app.ipc.ServiceRegistry.ServiceManagerImpl.getBinders().remove(serviceName);
				}
			}
		}
	}

	public static void addProvider(@NonNull app.ipc.BinderManager.BinderProvider provider)
	{
		synchronized (providers)
		{
			providers.add(provider);
		}
	}
}
