/*
 * Connects the Messages.Api handler to a ScreenAwakeController. Engine attachment registers this
 * object with the messenger and creates the controller; engine detachment unregisters it and drops
 * the controller. Activity attach and detach callbacks pass the current activity to the
 * controller, and config-change detach and reattach reuse those same paths. API calls made while
 * the controller is null throw on the !! dereference.
 */
package app.screen

import app.screen.Messages.Api
import app.screen.Messages.Message
import app.screen.Messages.Result
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * Flutter plugin that controls whether the screen is kept on.
 */
internal class ScreenAwakePlugin : FlutterPlugin, Api, ActivityAware {
    private var controller: ScreenAwakeController? = null

    override fun setKeepScreenOn(message: Message?) {
        controller!!.setKeepScreenOn(message!!)
    }

    override fun isEnabled(): Result {
        return controller!!.keepScreenOnState
    }

    /**
     * The ?. skips the assignment when no controller exists, so the activity is only recorded if
     * onAttachedToEngine has already created the controller.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        controller?.activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Api.setUp(flutterPluginBinding.binaryMessenger, this)
        controller = ScreenAwakeController()
    }

    override fun onDetachedFromActivity() {
        controller?.activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Api.setUp(binding.binaryMessenger, null)
        controller = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}
