package app.device3;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

public class ProviderHelper {

    public static boolean providerFlag;

    static public final String getAuthority(final Context context){
        return "com.fantasy.provider_"+context.getPackageName();
    }

    static public final String buildUri(final Context context,final String type){
        return "content://"+getAuthority(context)+"/"+type+"/";
    }

    public static int providerState = 0;

    public static boolean isProviderAvailable(final Context context){
        if(providerState == 0) {
            Cursor cursor = null;
            Uri uri = Uri.parse(buildUri(context, "pref_string")+"");
            try {
                cursor = context.getContentResolver().query(uri,null,null,null,null);
                providerState = cursor == null ? 2 : 1;
            }catch (Exception e){
                // 查询失败时保持未检测状态,下次调用时重新检测
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }

        return (1 == providerState);
    }

    public static class Prefs {

        public static boolean getBoolean(final Context context,final String k,final boolean def){
            String value = getString(context,k,String.valueOf(def));

            try {
                return Boolean.valueOf(value);
            } catch (Exception e) {
                return false;
            }
        }

        public static void putBoolean(final Context context,final String k,final boolean v){
            final String value = String.valueOf(v);
            putString(context,k,value);
        }

        public static String getString(Context context,final String k,final String def){
            return getPrefs(context).getString(k,def);
        }

        public static void putString(Context context,final String k ,final String v){
            SharedPreferences prefs = getPrefs(context);
            prefs.edit().putString(k,v).commit();
        }

        public static SharedPreferences getPrefs(final Context context) {
            Context appC = context.getApplicationContext();// maybe null,but very rarely.
            if(appC == null){
                appC = context;
            }
            return appC.getSharedPreferences("pref_fantasy",Context.MODE_MULTI_PROCESS);
        }
    }

}
