/*
 * Looks up named binders across processes through a shared service manager and caches each result
 * by name. The manager comes from a cached field, from a BinderService connection, or from a
 * content-provider call that returns a binder inside a Bundle. When providerEnabled is set,
 * lookups skip the manager and go to the local providers in ServiceRegistry. All shared fields are
 * changed under lock, and death recipients clear cached entries or managers so that the next
 * lookup reconnects.
 */
package app.ipc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.NoSuchElementException;

import org.homeplanet.coreservice.BinderParcel;
import org.homeplanet.coreservice.BinderService;
import org.homeplanet.coreservice.ServiceProvider;

public class BinderManager
{

	public static void init(Application ctx)
	{
		getServiceManager(ctx);
	}

	public static void addBinderProvider(@NonNull BinderProvider provider)
	{
		ServiceRegistry.addProvider(provider);
	}

	/**
	 * serviceManager is the manager in use; connectedManager is the one delivered by
	 * onServiceConnected and serves as a fallback when the provider call gives nothing.
	 */
	public static ServiceManager serviceManager;
	public static final ArrayMap<String, IBinder> binderCache = new ArrayMap<>(4);
	/**
	 * Read without the lock; when true, getBinder asks ServiceRegistry providers instead of the
	 * manager.
	 */
	public static volatile boolean providerEnabled = false;

	public static Object lock = new Object();
	/**
	 * Set while a bindService call is outstanding or connected, so only one caller starts a bind
	 * at a time.
	 */
	public static boolean binding = false;
	public static ServiceConnection serviceConnection = new BinderServiceConnection();
	public static IBinder.DeathRecipient deathRecipient = new ManagerDeath();
	public static ServiceManager connectedManager;

	private static class ManagerDeath
			implements IBinder.DeathRecipient
	{
		@Override
		public final void binderDied()
		{
			// On manager death both manager references and the whole binder cache are dropped, so
			// the next getServiceManager call reconnects.
			synchronized (BinderManager.getLock())
			{
				BinderManager.serviceManager = null;
				BinderManager.connectedManager = null;
				BinderManager.getBinderCache().clear();
				return;
			}
		}
	}

	private static class BinderServiceConnection
			implements ServiceConnection
	{
		@Override
		public final void onServiceConnected(ComponentName name, IBinder service)
		{
			synchronized (BinderManager.getLock())
			{
				// Marks binding so that no new bindService is started while this connection is
				// live.
				BinderManager.setBinding(true);
			}
			ServiceManager svrManager = ServiceManager.Stub.asInterface(service);

			if (null != svrManager)
			{
				synchronized (BinderManager.getLock())
				{
					BinderManager.connectedManager = svrManager;
				}
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name)
		{
			synchronized (BinderManager.getLock())
			{
				BinderManager.connectedManager = null;
				BinderManager.setBinding(false);
			}
		}

		BinderServiceConnection()
		{
		}
	}

	public interface BinderProvider
	{
		IBinder getBinder(Context ctx, String name);
	}

	public interface InterfaceFactory
	{
		<TS extends IInterface> TS create(IBinder binder);
	}

	/**
	 * Retries the lookup at most twice: once if no binder came back and once if the binder fails a
	 * ping. With providerEnabled, a binder that already is an IInterface is cast directly; every
	 * other binder goes through factory. The result is null when no binder is found.
	 */
	public static <TS extends IInterface> TS getInterface(Context ctx, String name, InterfaceFactory factory)
	{
		if (null != ctx.getApplicationContext())
		{
			ctx = ctx.getApplicationContext();
		}
		IBinder binder = getBinder(ctx, name);

		if (binder == null)
		{
			binder = getBinder(ctx, name);
		}
		if ((binder != null) && (!binder.pingBinder()))
		{
			binder = getBinder(ctx, name);
		}
		return binder != null ? providerEnabled ? (binder instanceof IInterface) ? (TS) binder
		                                                       : factory.create(binder)
		                                          : factory
				                      .create(binder)
		                         : null;
	}

	/**
	 * Returns a cached binder while it is alive. With providerEnabled it asks the providers and
	 * caches the answer, even a null one. Otherwise it asks the manager, and if the manager has no
	 * entry it calls removeService and retries once. The ServiceManagerImpl in ServiceRegistry
	 * answers removeService by fetching the binder from its providers and storing it.
	 */
	public static IBinder getBinder(Context ctx, String name)
	{
		IBinder service = null;
		synchronized (lock)
		{
			service = (IBinder) binderCache.get(name);
		}

		if ((null != service) && (service.isBinderAlive()))
		{
			return service;
		}
		if (providerEnabled)
		{
			service = ServiceRegistry.findBinder(ctx, name);
			synchronized (lock)
			{
				binderCache.put(name, service);
			}
			return service;
		}

		ServiceManager manager = getServiceManager(ctx);

		if (null == manager)
		{
			return null;
		}
		// Any remote failure returns service as it stands, so a binder fetched but not linked to
		// death comes back uncached.
		try
		{
			service = manager.getService(name);
			if ((null == service) && (unregisterService(manager, name)))
			{
				service = manager.getService(name);
			}
			if (null != service)
			{
				// Each binder gets its own recipient, which removes only that name from the cache.
				service.linkToDeath(new BinderDeathRecipient(name), 0);
				synchronized (lock)
				{
					binderCache.put(name, service);
				}
			}
		}
		catch (Exception ex) {}
		return service;
	}

	// Obtains the service manager from the bound service or, failing that, through the content provider
	public static ServiceManager getServiceManager(Context ctx)
	{
		ServiceManager manager = null;

		synchronized (lock)
		{
			manager = serviceManager;

			if (null == manager)
			{
				manager = connectedManager;
				serviceManager = manager;
			}
		}

		if (null == manager)
		{
			// Only the caller that flips binding from false starts bindService; a failed or
			// throwing bind clears it so a later call can retry. The connection arrives later
			// through the callback, so this call goes on to the provider.
			boolean bindServiceResult = false;
			synchronized (lock)
			{
				if (!binding)
				{
					binding = true;
					bindServiceResult = true;
				}
			}
			if (bindServiceResult)
			{
				try
				{
					Intent intent = new Intent(ctx, BinderService.class);
					if (!ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
					{
						synchronized (lock)
						{
							binding = false;
						}
					}
				}
				catch (Exception ex)
				{
					synchronized (lock)
					{
						binding = false;
					}
				}
			}
			IBinder binder;
			try
			{
				// The provider method "gs" returns the manager binder under key "bd". The binder
				// is stored directly, or wrapped in BinderParcel when a Bundle cannot carry
				// binders.
				Uri uri = Uri.parse("content://" + ServiceProvider.getAuthority(ctx));

				Bundle args = ctx.getContentResolver().call(uri, "gs", null, null);

				if (null != args)
				{
					if (canPassBinderInBundle())
					{
						binder = args.getBinder("bd");
					}
					else
					{
						args.setClassLoader(
								BinderParcel.class.getClassLoader());

						binder = ((BinderParcel) args.getParcelable("bd")).binder;
					}
				}
				else
				{
					binder = null;
				}
			}
			catch (Exception ex)
			{
				binder = null;
			}
			if (binder != null)
			{
				manager = ServiceManager.Stub.asInterface(binder);
			}

			synchronized (lock)
			{
				// If the provider gave nothing, a connection that arrived in the meantime is used.
				if (manager == null)
				{
					manager = connectedManager;
				}
				serviceManager = manager;
			}
		}

		if (manager != null)
		{
			try
			{
				// A manager that cannot be linked to death is treated as unusable and gives a null
				// result. Unlinking first keeps one registration; a binder not linked yet throws
				// NoSuchElementException there, which is no failure.
				try
				{
					manager.asBinder().unlinkToDeath(deathRecipient, 0);
				}
				catch (NoSuchElementException ignored)
				{
				}
				manager.asBinder().linkToDeath(deathRecipient, 0);
			}
			catch (Exception ex)
			{
				manager = null;
			}
		}

		synchronized (lock)
		{
			// The manager is returned only if the field is still set; a death recipient clearing
			// it concurrently makes this call return null.
			if (manager == null)
			{
				serviceManager = null;
			}
			if (null != serviceManager)
			{
				return manager;
			}
		}
		return null;
	}

	public static final class BinderDeathRecipient
			implements IBinder.DeathRecipient
	{
		public String serviceName = null;

		public BinderDeathRecipient(String serviceName)
		{
			this.serviceName = serviceName;
		}

		@Override
		public final void binderDied()
		{
			synchronized (BinderManager.getLock())
			{
				BinderManager.getBinderCache().remove(serviceName);
			}
		}
	}

	// Bundle.putBinder is missing on older platform versions
	public static boolean canPassBinderInBundle()
	{
		// Any Throwable, including a missing-method error, makes this return false.
		try
		{
			Bundle b = new Bundle();
			b.putBinder("", null);
			return true;
		}
		catch (Throwable err) {}
		return false;
	}

	/**
	 * Returns false for an empty name, a null manager or a remote failure. On success it also
	 * drops the local cache entry, so getBinder fetches the name again.
	 */
	public static boolean unregisterService(ServiceManager manager, String name)
	{
		if (TextUtils.isEmpty(name))
		{
			return false;
		}
		if (null == manager)
		{
			return false;
		}

		try
		{
			manager.removeService(name);

			synchronized (lock)
			{
				binderCache.remove(name);
			}
			return true;
		}
		catch (Exception err) {}
		return false;
	}

	/**
	 * Returns the value it assigned; both callers shown hold lock.
	 */
	public static boolean setBinding(boolean isBinding)
	{
		return binding = isBinding;
	}

	public static Object getLock()
	{
		return lock;
	}

	public static ArrayMap getBinderCache()
	{
		return binderCache;
	}
}
