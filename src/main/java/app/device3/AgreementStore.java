package app.device3;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AgreementStore {
    public static String buildSelection(final List<Pair<String,String>> items){
        final StringBuffer sb = new StringBuffer();
        for (int i= 0; i < items.size(); i++){
            sb.append("(");
            sb.append("").append("=").append("'").append(items.get(i).first).append("'").append(" and ");
            sb.append("").append("=").append("'").append(items.get(i).second).append("'");
            sb.append(")");
            if(i + 1 < items.size())
                sb.append("");
        }
        return sb.toString();
    }

    public static List<AgreementRecord> queryRecords(final Context context){
        final List<Pair<String,String>> allSaveValues = new ArrayList<>(6);
        allSaveValues.add(new Pair<>("", ""));
        allSaveValues.add(new Pair<>("", ""));
        allSaveValues.add(new Pair<>("", ""));
        allSaveValues.add(new Pair<>("", ""));
        final String selection = buildSelection(allSaveValues);

        final Uri allSaveUri = Uri.parse(ProviderHelper.buildUri(context, "query"));
        final List<AgreementRecord> queryResultList = new ArrayList<>(4);
        final Cursor cursor = context.getContentResolver().query(allSaveUri, null, selection, null, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    String dataId = cursor.getString(cursor.getColumnIndex(""));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int hasUp = cursor.getInt(cursor.getColumnIndex("has_up"));

                    queryResultList.add(new AgreementRecord(dataId,status,hasUp));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        return queryResultList;
    }

    //设置是否同意
    public static void setAgreed(final Context context, final boolean agreed){
        // provider 不可用,走SP
        if(!ProviderHelper.isProviderAvailable(context)) {
            ProviderHelper.Prefs.putBoolean(context, "", agreed);
            sendAgreeBroadcast(context, "", agreed ? 1 :0);
            return;
        }

        final String wsDataId = "";
        final int status = agreed ? 1 : 0;
        saveRecord(context,wsDataId,status);
    }

    // 是否同意了
    public static boolean isAgreed(final Context context){

        // provider 不可用,走SP
        if(!ProviderHelper.isProviderAvailable(context)) {
            return ProviderHelper.Prefs.getBoolean(context, "", false);
        }

        final List<AgreementRecord> queryResultList = queryRecords(context);

        for(AgreementRecord agreementRecord : queryResultList){
            if(agreementRecord.dataId.equals("")){
                return agreementRecord.status == 1 ;
            }
        }

        for(AgreementRecord agreementRecord : queryResultList){
            if(agreementRecord.dataId.equals("") && agreementRecord.status == 1){
                return true ;
            }
        }
        return false;

    }

    public static boolean hasPersonalContentConsent(Context context) {
        if (ProviderHelper.Prefs.getBoolean(context, "p_k_per_cont", false)) {
            return true;
        }

        if(!ProviderHelper.isProviderAvailable(context)) {
            return ProviderHelper.Prefs.getBoolean(context, "p_k_per_cont", false);
        }

        final List<AgreementRecord> queryResultList = queryRecords(context);

        for(AgreementRecord agreementRecord : queryResultList){
            if(agreementRecord.dataId.equals("")){
                return agreementRecord.status == 1 ;
            }
        }

        for(AgreementRecord agreementRecord : queryResultList){
            if(agreementRecord.dataId.equals("") && agreementRecord.status == 1){
                return true ;
            }
        }
        return false;
    }

    public static void sendAgreeBroadcast(Context context, String wsDataId, int status){
        Intent intent = new Intent();
        intent.setAction("fantasy.google.ad.agree");
        intent.putExtra("extra_dataid",wsDataId);
        intent.putExtra("extra_status",status);
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    public static void saveRecord(final Context context, final String wsDataId, final int status){
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri allDeleteUri = Uri.parse(ProviderHelper.buildUri(context, "delete"));
        if(status == 1 && !wsDataId.equals("") ){
            ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(allDeleteUri).withSelection("f_id = ? AND d_id = ?", new String[]{"", ""}).build();
            operations.add(deleteOp);
        }

        // 插入记录
        ContentValues allAgreeValues = new ContentValues();
        allAgreeValues.put("", "");
        allAgreeValues.put("", wsDataId);
        allAgreeValues.put("status", status);
        allAgreeValues.put("", System.currentTimeMillis()/1000);
        allAgreeValues.put("", 0);
        allAgreeValues.put("has_up", 0);
        Uri allSaveUri = Uri.parse(ProviderHelper.buildUri(context, "insert"));
        operations.add(ContentProviderOperation.newInsert(allSaveUri).withValues(allAgreeValues).build());
        try {
            context.getContentResolver().applyBatch(ProviderHelper.getAuthority(context),operations);
        } catch (Exception e) {
        }
        sendAgreeBroadcast(context, wsDataId, status);
    }

    public static class AgreementRecord{

        public String dataId;
        public int status;

        public AgreementRecord(final String dataId, final int status, final int hasUp) {
            this.dataId = dataId;
            this.status = status;
        }
    }

}
