/*
 * Exposes a static init that accepts an Android Context; its body does nothing.
 */
package com.zenbevio.process;

import android.content.Context;

public class ProcessController {
    public static void init(Context context) {
    }
}
