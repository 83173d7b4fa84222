/*
 * Service that takes start intents whose action passes ActionMatcher against a fixed key and
 * passes the string array extra "c_e_d" to CloudController.addCloudEssentialDesignators.
 * ServiceStarter points any given intent at this service using SdkFacade's context and ignores any
 * exception from startService. onBind returns null, so clients cannot bind to it.
 */
package org.cc.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.common.ActionMatcher;
import app.cloudsync.CloudController;
import app.config2.SdkFacade;

import java.util.Arrays;

public final class CCService extends Service {

    public static final ServiceStarter STARTER = new ServiceStarter();

    public CCService( ) {
        super();
    }

    @Override
    public int onStartCommand( final Intent intent, final int flags, final int startId ) {
        // don't make assumption about `intent` null or not
        if( intent != null ) {
            final String action = intent.getAction();
            if( ActionMatcher.matches( "raRMDFOXQJuXu", action ) ) {
                final String[] arr = intent.getStringArrayExtra( "c_e_d" );
                if( arr != null ) {
                    // Arrays.copyOf gives the controller its own array, separate from the one held
                    // in the intent.
                    CloudController.addCloudEssentialDesignators( Arrays.copyOf( arr, arr.length ) );
                }
            }
        }
        // The Service default start mode is returned, also for a null intent.
        return super.onStartCommand( intent, flags, startId );
    }

    @Override
    public IBinder onBind( final Intent intent ) {
        return null;
    }

    public static final class ServiceStarter {
        public ServiceStarter() { }

        public static void start( final Intent intent ) {
            final Context context = SdkFacade.getContext2();
            // setClass overwrites any component already set on the caller's intent.
            intent.setClass( context, CCService.class );
            try {
                context.startService( intent );
            } catch( Exception ignored ) { }
        }
    }
}
