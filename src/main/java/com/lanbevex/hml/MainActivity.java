package com.lanbevex.hml;

import android.app.Activity;
import android.util.Log;

/**
 * Stands in for the game's screen: the engine that fills it is not part of this project, so this
 * is a plain screen. Print writes the log lines that the other screens use.
 */
public class MainActivity extends Activity {

    public static void Print(String msg) {
        Log.d("lylx", msg);
    }
}
