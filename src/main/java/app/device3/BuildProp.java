package app.device3;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildProp {

    public static BuildProp instance = null;

    public final Properties props = new Properties();

    public BuildProp() {
        InputStream is = null;
        try {
            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            props.load(is);
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public static BuildProp getInstance() {
        if (instance == null) {
            synchronized (BuildProp.class) {
                if (instance == null) {
                    instance = new BuildProp();
                }
            }
        }
        return instance;
    }

    public String getProperty(String key) {
        return this.props.getProperty(key);
    }
}
