package app.chat.plugin;

import g.a.d.b.i.a_2;
import g.a.e.a.i_2;
import g.a.e.a.j_2;

public class ChatLibraryPlugin implements a_2, j_2.c_2 {
    public j_2 channel;


    @Override
    public void onAttachedToEngine(a_2.b_2 flutterPluginBinding) {
        // The channel name must match the Dart side exactly.
        channel = new j_2(flutterPluginBinding.d().e(), "flutter_chat_library");
        channel.a(this);
    }

    @Override
    public void onMethodCall(i_2 call, j_2.d_2 result) {
        // Only getPlatformVersion is answered with a value. Every other name gets result.a() with
        // no argument.
        if (call.a.equals("getPlatformVersion")) {
            result.a("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            result.a();
        }
    }

    @Override
    public void onDetachedFromEngine(a_2.b_2 binding) {
        // Clearing the handler stops calls from reaching this instance after detach.
        channel.a((j_2.c_2) null);
    }
}
