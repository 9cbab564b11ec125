package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies bundled assets into the app's files directory.
 */
public class AssetCopier {
    public final Context context;
    public final FlutterPlugin.FlutterPluginBinding pluginBinding;
    public final AssetManager assets;

    public AssetCopier(Context context,
                       FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.context = context;
        this.pluginBinding = pluginBinding;
        assets = context.getAssets();
    }

    @SuppressLint("Assert")
    public String getAssetFilePath(String key) {
        // A null or empty key gives an empty string.
        if (!isNotEmpty(key)) return "";
        // The key is prefixed with "assets/" before it is passed to getAssetFilePathByName.
        key = "assets/" + key;
        return pluginBinding.getFlutterAssets().getAssetFilePathByName(key);
    }

    @SuppressLint("Assert")
    public InputStream open(String key) {
        String assetPath;
        InputStream is = null;
        if (!isNotEmpty(key)) return null;
        try {
            // assets.open receives the string resolved by getAssetFilePath, not the raw key. Any
            // IOException returns null.
            assetPath = getAssetFilePath(key);
            is = assets.open(assetPath);
        } catch (IOException ignore) {
        }
        return is;
    }

    public final boolean isNotEmpty(String input) {
        return input != null && input.length() != 0;
    }

    @SuppressLint("Assert")
    public void copyAssetToFiles(String from, String destFilePath) {
        if (!isNotEmpty(from) || !isNotEmpty(destFilePath)) return;
        InputStream is = open(from);
        if (is == null) return;
        long available = 0L;
        try {
            // The asset's available() value is used as its size. If it fails, the size stays 0.
            available = is.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // destFilePath is relative to the app's files directory.
        File destinationFile = new File(context.getFilesDir(), destFilePath);
        // An existing file is replaced only when the asset is larger. An equal, smaller or unknown
        // (0) size keeps the file, and the asset is closed unread.
        if (destinationFile.exists()) {
            if (available != 0 && available > destinationFile.length()) {
                destinationFile.delete();
            } else {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
                return;
            }
        }
        StreamUtils.copyStream(is, destinationFile);
    }
}
