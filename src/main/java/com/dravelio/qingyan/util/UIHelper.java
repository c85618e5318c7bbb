/*
 * Shows a message as a short toast in the given context.
 */
package com.dravelio.qingyan.util;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

    public static void toastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
