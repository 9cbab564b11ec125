// Stand-in for Flutter's io.flutter.app.FlutterApplication (Flutter embedding, not rebuilt here).
package io.flutter.app;

import android.app.Application;

/**
 * Adds nothing to Application, whereas Flutter's class starts the Flutter loader in onCreate.
 */
public class FlutterApplication extends Application {
}
