/*
 * Offers two fixed servers and keeps the chosen base URL in the default shared preferences under
 * "base_url". getServerList builds a new list on every call, and setServerBaseUrl saves
 * synchronously with commit. getServerBaseUrl reloads the preferences from the application context
 * and returns Server_1's URL when none has been saved.
 */
package com.velvilor.gontracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvilor.gontracker.application.GlobalApplication;
import com.velvilor.gontracker.model.ServerModel;

import java.util.ArrayList;

public class ServerUtils {
    /**
     * Shared by both methods. If reloading in getServerBaseUrl throws, the last instance that
     * loaded is read instead.
     */
    static SharedPreferences prefs;


    public static ArrayList<ServerModel> getServerList() {
        ArrayList<ServerModel> serverModelList = new ArrayList<>();
        ServerModel server1 = new ServerModel();
        server1.setName("Server 1");
        server1.setDomain(Server.Server_1);
        serverModelList.add(server1);

        ServerModel server2 = new ServerModel();
        server2.setName("Server 2");
        server2.setDomain(Server.Server_2);
        serverModelList.add(server2);

        return serverModelList;
    }


    public static void setServerBaseUrl(Context context, String baseUrl) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("base_url", baseUrl);
        editor.commit();
    }

    public static String getServerBaseUrl() {

        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getAppContext());

        } catch (Exception ex) {
            // keeps the previously loaded preferences
        }
        return prefs.getString("base_url", Server.Server_1);
    }

    /**
     * The URLs stored and returned are these exact strings, including the trailing slash.
     */
    private static class Server {
        public static final String Server_1 = "http://203.0.113.10/";
        public static final String Server_2 = "http://203.0.113.20/";
    }

}
