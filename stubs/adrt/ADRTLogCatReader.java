/*
 * Stand-in for the Android IDE's log forwarder (adrt.ADRTLogCatReader), a host tool that is not
 * part of this project. The app calls onContext first in MainActivity and DirList; here it does
 * nothing, so the app runs without that IDE.
 */
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String debuggerPackageName) {
    }
}
