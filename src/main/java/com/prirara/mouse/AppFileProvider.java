/*
 * Serves app files through the AndroidX FileProvider without changing its behaviour, logging each
 * requested content URI before the parent class opens the file descriptor.
 */
package com.prirara.mouse;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;

public class AppFileProvider extends FileProvider {

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        Log.i("ZY_AppFileProvider", "openFile: " + uri);
        return super.openFile(uri, mode);
    }
}
