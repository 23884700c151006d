/*
 * Unpacks zip response bodies before the wrapped converter sees them. For an application/zip body,
 * convert builds a ZipResponseBody. It writes the raw bytes to a temp file whose path is borrowed
 * from a shared pool of five, opens that file as a ZipFile and copies the first entry into an
 * in-memory buffer that becomes the new body. The pool list and each path string are locked
 * separately, so threads holding their own path work in parallel and threads sharing the last path
 * take turns.
 */
package com.prirara.mouse.network;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

class ZipResponseConverter<T> implements Converter<ResponseBody, T> {
    private Type type;
    private Converter<ResponseBody, T> delegate;

    ZipResponseConverter(Type type, Converter<ResponseBody, T> delegate) {
        this.type = type;
        this.delegate = delegate;
    }

    private static class ZipResponseBody extends ResponseBody {
        ResponseBody source;
        /**
         * Filled once in the constructor; contentLength and source both serve this buffer, not the
         * original body.
         */
        okio.Buffer buffer = new okio.Buffer();

        ZipResponseBody(ResponseBody source) {
            long time = SystemClock.uptimeMillis();
            this.source = source;

            boolean needPush = false;
            String cachePath = null;

            // Borrow a temp file path from the pool; the last one is shared instead of removed
            synchronized (cachePaths) {
                // Trace: the pool starts as [4, 3, 2, 1, 0]. Four concurrent calls remove 0, 1, 2
                // and 3 and keep them to themselves; then the size is 1, and any further call
                // reuses path 4 under its lock.
                int index = cachePaths.size();
                if (index > 1) {
                    cachePath = cachePaths.remove(index - 1);
                    needPush = true;
                } else {
                    cachePath = cachePaths.get(0);
                }
            }

            // Locking the path string makes the write and the unzip of one response finish before
            // another thread can overwrite the same file.
            synchronized (cachePath) {
                //拿到这个缓存文件
                File colFile = new File(cachePath);
                File folder = new File("/sdcard/Android/data/com.vendor.smarthome/zip_tmp/");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                //将数据写入
                try (FileOutputStream fos = new FileOutputStream(colFile, false)) {
                    // bytes() reads the whole body into memory and consumes the source.
                    fos.write(source.bytes());
                } catch (Exception e) {
                    Log.w("SM_ZipConverter", "", e);
                    // An earlier response's archive must not be read as this one's
                    colFile.delete();
                }

                //使用ZIp读写流将其解开
                try (ZipFile file = new ZipFile(colFile)) {
                    //得到这个压缩文件里的entry
                    Enumeration en = file.entries();
                    // Only the first entry of the archive is read; any others are ignored.
                    ZipEntry entry = (en != null) ? (ZipEntry) en.nextElement() : null;
                    try (InputStream inputStream = file.getInputStream(entry)) {
                        this.buffer.readFrom(inputStream);
                    }
                } catch (Exception e) {
                    // On failure the buffer keeps whatever was read, possibly nothing, and that is
                    // what the delegate parses.
                    Log.w("SM_ZipConverter", "", e);
                }
            }
            // Only a path that was removed from the pool goes back; the shared last path never
            // left it.
            if (needPush) {
                synchronized (cachePaths) {
                    cachePaths.add(cachePath);
                }
            }
            Log.d("SM_ZipConverter", "ZipResponseBody() time = " + (SystemClock.uptimeMillis() - time));
        }

        @Override
        public MediaType contentType() {
            return source.contentType();
        }

        @Override
        public long contentLength() {
            return buffer.size();
        }

        @Override
        public okio.BufferedSource source() {
            return buffer;
        }
    }

    private static final List<String> cachePaths = new ArrayList<>();

    static {
        cachePaths.addAll(Arrays.asList(
                "/sdcard/Android/data/com.vendor.smarthome/zip_tmp/4",
                "/sdcard/Android/data/com.vendor.smarthome/zip_tmp/3",
                "/sdcard/Android/data/com.vendor.smarthome/zip_tmp/2",
                "/sdcard/Android/data/com.vendor.smarthome/zip_tmp/1",
                "/sdcard/Android/data/com.vendor.smarthome/zip_tmp/0"));
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        MediaType mediaType = null;
        if (value != null) {
            mediaType = value.contentType();
        }
        // The match is exact on the full type string, so a type with parameters, such as a
        // charset, takes the plain path.
        if (mediaType != null && "application/zip".equals(mediaType.toString())) {
            return delegate.convert(new ZipResponseBody(value));
        }
        return delegate.convert(value);
    }
}
