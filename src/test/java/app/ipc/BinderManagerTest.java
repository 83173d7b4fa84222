package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderManagerTest {
    Application app;
    final List<String> asked = new ArrayList<>();
    final Binder service = new Binder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // static registry state lives on between tests of one sandbox; ServiceProvider comes from the manifest
        BinderManager.serviceManager = null;
        BinderManager.connectedManager = null;
        BinderManager.binding = false;
        BinderManager.providerEnabled = false;
        BinderManager.binderCache.clear();
        ServiceRegistry.providers.clear();
        ServiceRegistry.managerInstance = null;
        ServiceRegistry.ServiceManagerImpl.bindersByName.clear();
        BinderManager.addBinderProvider(new BinderManager.BinderProvider() {
            @Override
            public IBinder getBinder(Context ctx, String name) {
                asked.add(name);
                return "svc".equals(name) ? service : null;
            }
        });
    }

    /** Init as BaseSylaTecProvider does; a binder a provider registers is found by name through the service manager. */
    @Test
    public void binderOfAProviderIsFoundThroughBinderManager() throws Exception {
        BinderManager.init(app);
        assertSame(service, BinderManager.getBinder(app, "svc"));
        assertSame(service, ServiceRegistry.getManager(app).getService("svc"));
    }

    /** A missing name gives null (factory not called); a found binder is cached; with providers enabled a local interface is returned as is. */
    @Test
    public void missingBinderCacheAndLocalInterface() {
        final List<IBinder> created = new ArrayList<>();
        BinderManager.InterfaceFactory factory = new BinderManager.InterfaceFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <TS extends IInterface> TS create(IBinder binder) {
                created.add(binder);
                return (TS) ServiceManager.Stub.asInterface(binder);
            }
        };
        assertNull(BinderManager.getInterface(app, "none", factory));
        assertEquals(0, created.size());

        BinderManager.getBinder(app, "svc");
        BinderManager.getBinder(app, "svc");
        assertEquals(1, count("svc"));

        BinderManager.providerEnabled = true;
        final ServiceManager local = ServiceRegistry.getManager(app);
        BinderManager.addBinderProvider(new BinderManager.BinderProvider() {
            @Override
            public IBinder getBinder(Context ctx, String name) {
                return "local".equals(name) ? local.asBinder() : null;
            }
        });
        ServiceManager found = BinderManager.getInterface(app, "local", factory);
        assertSame(local, found);
        assertEquals(0, created.size());
    }

    int count(String name) {
        int n = 0;
        for (String s : asked) {
            if (s.equals(name)) {
                n++;
            }
        }
        return n;
    }
}
