/*
 * Interface for a crash-report store that is both Parcelable and Serializable, records a
 * ReportType for each throwable string, and exposes two serializable sub-stores. StreamStore
 * writes named files, streams and strings, can append to a string, and reads bytes back by name;
 * FileStore saves a file under a name and resolves a name to a File.
 */
package org.zalronor.crash;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface HeraStore extends Parcelable , Serializable {
    void  setReportType( String throwable , ReportType type) ;
    FileStore getFileStore();
    StreamStore getStreamStore();

    interface StreamStore extends Serializable{
         /**
          * writeFile is the only StreamStore method that declares a checked exception.
          */
         void writeFile(String name , File file) throws FileNotFoundException;
         void writeStream(String name , @NonNull final InputStream inputStream);
         void writeString(String name , String value) ;
         void appendString(String name , String value);
         byte[] getFile(String name);
    }

    interface FileStore extends Serializable {
        void saveFile (@NonNull  String name ,@NonNull  File target) throws IOException;
        File resolveFile(@NonNull String name) ;
    }

    enum ReportType {STACK , REPORT , BOTH , ANY}
}
