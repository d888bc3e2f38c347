/*
 * Reports this app installation once to a base address given at construction, sending device and
 * app details as query parameters of an HTTP GET. registerThisDownload checks a private marker
 * file, then network connectivity, and only then starts a background thread that gathers the
 * details and sends the request. A 200 reply writes the marker, so later calls on this device skip
 * the request; any other outcome leaves it unwritten and the next call tries again.
 */
package com.oblatro.registrar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Server {

    private Context context;
    private Class class_name;
    /**
     * These stay null until sendRequestToServer fills them on the worker thread.
     */
    private String url, appID, deviceIP, deviceID, appVer , deviceOS;
    private static final String TEMP_FILE_NAME = "registry.txt";
    private static final String REGISTERED_TAG ="true" ;


    /**
     * class_name is used only to look up the version name; url is the base the query string is
     * appended to.
     */
    public Server(Context context, Class class_name, String url) {
        this.context=context;
        this.class_name=class_name;
        this.url=null;
        this.appID=null;
        this.deviceIP=null;
        this.deviceID=null;
        this.appVer=null;
        this.deviceOS=null;
        this.appID=null;

        this.url = url;
    }


    /**
     * Returns at once; the request runs on a new thread because Android does not allow network
     * calls on the main thread, and its result is only logged.
     */
    public void registerThisDownload() {
        if(!isRegistered()){
            Log.d("SERVER", "Sounds like new registration! Proceeding with registration steps..." );
            if (isInternetAvailable()) {

                new Thread(){
                    @Override
                    public void run(){
                        sendRequestToServer();
                    }
                }.start();
            }
        }else {
            Log.d("SERVER", "Sounds like already registered! Skipping registration steps..." );
        }
    }



    private boolean isRegistered(){
        boolean retValue=false;
        try {
            FileInputStream fis = context.openFileInput(TEMP_FILE_NAME);
            InputStreamReader isr = new InputStreamReader(fis);


            // available() sizes the buffer for the whole small marker file, whose text is then
            // compared to the tag ignoring case.
            char[] inputBuffer = new char[fis.available()];
            isr.read(inputBuffer);
            String file_content = new String(inputBuffer);
            if(file_content.toString().equalsIgnoreCase(REGISTERED_TAG)){
                retValue=true;
            }else{
                retValue= false;
            }
            try { fis.close(); }catch (IOException e) {e.printStackTrace(); }
        }catch (Exception e) {
            e.printStackTrace();
            retValue=false;
        }
        return retValue;
    }


    private boolean setRegisteredTag(){
        boolean retValue=false;
        try {
            // MODE_PRIVATE overwrites any earlier content with just the tag text.
            FileOutputStream fos = context.openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(REGISTERED_TAG.toString().getBytes());
            // True once the bytes are written; a failure while closing still returns true.
            retValue=true;
            try {
                fos.flush();
                fos.close();
            }
            catch (IOException e) {                e.printStackTrace(); }
        }catch (Exception e) {
            e.printStackTrace();
            retValue=false;
        }
        return retValue;
    }


    private void sendRequestToServer() {
        String requestURL=null;
        deviceID = getDeviceImeiNo();
        deviceIP = getLocalIpAddress();
        appID = context.getPackageName();
        appVer = getVersionName();
        deviceOS="SDK:" + Build.VERSION.SDK_INT;
        Log.d("-----------", "---------------------------------------");
        Log.d("SERVER", "appID		: "+appID);
        Log.d("SERVER", "appVer	: "+appVer);
        Log.d("SERVER", "deviceID	: "+deviceID);
        Log.d("SERVER", "deviceIP	: "+deviceIP);
        Log.d("SERVER", "deviceOS	: "+deviceOS);
        Log.d("-----------", "---------------------------------------");
        // String.valueOf turns a null value into the text null before encoding, so every parameter
        // is present; for example SDK level 30 gives deviceOS SDK:30, sent as
        // device_os_version=SDK%3A30.
        requestURL=url+"?udid="+URLEncoder.encode(String.valueOf(deviceID), StandardCharsets.UTF_8)+"&app_id="+URLEncoder.encode(String.valueOf(appID), StandardCharsets.UTF_8)+"&device_os_version="+URLEncoder.encode(String.valueOf(deviceOS), StandardCharsets.UTF_8)+"&app_version="+URLEncoder.encode(String.valueOf(appVer), StandardCharsets.UTF_8)+"&device_ip="+URLEncoder.encode(String.valueOf(deviceIP), StandardCharsets.UTF_8);
        Log.d("SERVER:", "requestURL=> " + requestURL);

        try {
            DefaultHttpClient getClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(requestURL);
            // Connection errors and timeouts surface as exceptions and are logged by the catch
            // below.
            HttpResponse getResponse = getClient.execute(getRequest);
            if (getResponse.getStatusLine().getStatusCode() == 200) {
                boolean val=setRegisteredTag();
                Log.d("SERVER", "Successfully registered in server.."+val);
            } else {
                Log.d("SERVER", "Failed to register in server..");
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            Log.d("SERVER", "Failed to register in server..");
        }
    }

    private String getDeviceImeiNo(){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    /**
     * Returns the first non-loopback address found over all interfaces in enumeration order, which
     * may be IPv4 or IPv6, or null when none exists or enumeration fails.
     */
    private String getLocalIpAddress(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch(Exception ex){
            Log.e("IP Address",ex.toString());
        }
        return null;
    }


    private String getVersionName() {
        String s = null;
        try {
            // A ComponentName built from a Context takes that context's package name, so this
            // reads the installed version of the calling app; any lookup failure gives null.
            ComponentName comp = new ComponentName(context, class_name);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            s = pinfo.versionName;
        } catch (Exception e) {}
        return s;
    }


    /**
     * Connected means an active network exists and reports itself connected; with no active
     * network the request is not attempted.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean retValue=false;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            retValue=true;
            Log.d("SERVER", " internet connection available..., Proceeding with registration steps..");
        }
        else {
            Log.d("SERVER", "no internet connection. So failed to register..");
        }
        return retValue;
    }
}
