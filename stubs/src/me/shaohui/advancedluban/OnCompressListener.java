/* Stand-in for advanced Luban (me.shaohui.advancedluban:library, not served): see Luban. */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
