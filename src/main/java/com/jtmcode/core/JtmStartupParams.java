package com.jtmcode.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Startup settings, read once from the Java properties file startup_params.properties in the
 * working directory. One shared instance, obtained through getInstance(); the constructor is
 * private.
 */
public class JtmStartupParams {

    private static final String PARAMS_FILE = "startup_params.properties";
    private final Properties params = new Properties();
    public String serviceName;

    /**
     * Returns the named setting, or defaultValue when the file lacks it or could not be read.
     */
    public String getParam(String name, String defaultValue){
        return params.getProperty(name, defaultValue);
    } // getParam

    // SINGLETON PATTERN // HIDE the default CONSTRUCTOR
    private JtmStartupParams() {
        try (InputStream in = new FileInputStream(PARAMS_FILE)) {
            params.load(in);
        } catch (IOException e) {
            // A missing file leaves every setting at the caller's default.
            System.err.println("no startup params read from " + PARAMS_FILE + ", " + e.toString());
        } // try catch
        serviceName = getParam("service_name", "jtm");
    } // constructor

    public static JtmStartupParams getInstance() {
        return jtmStartupParamsHolder.INSTANCE;
    }

    private static class jtmStartupParamsHolder {
        private static final JtmStartupParams INSTANCE = new JtmStartupParams();
    }
} // class JtmStartupParams
