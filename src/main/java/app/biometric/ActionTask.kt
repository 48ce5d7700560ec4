/*
 * Wraps an action kind and its argument in an object that can be called with no parameters. On
 * each call it casts the payload to the type that kind expects, runs one step, and returns that
 * step's result or Unit.
 */
package app.biometric

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import androidx.lifecycle.N_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.t
import app.dalrivik.DalrivikActivity
import camera.CameraInfoHolder
import host.HostController
import host.HostScreen
import share.EncoderSetup
import state.StateObserver
import state.StateOwner
import strings.ActionNames

class ActionTask(@JvmField val kind: Int, @JvmField val payload: Any?) : () -> Any? {
    /**
     * A payload of the wrong type throws ClassCastException. Any kind other than 0 to 5 goes to
     * the share-provider branch.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> { val activity = payload as DalrivikActivity; activity.bridge?.send("away", null); Unit }
        // Any exception while reading the keyguard state is reported as false, the same as a
        // device without a secure lock.
        1 -> { val ctx = payload as Context; try { (ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure } catch (e: Exception) { false } }
        2 -> N_2.e(payload as Y_2)
        3 -> HostController(payload as HostScreen)
        4 -> ((payload as EventBridge).infoHolder as CameraInfoHolder).lookup(34)
        5 -> { val owner: t = payload as StateOwner; owner.k().a(StateObserver(0, owner)); Unit }
        else -> {
            val setup = payload as EncoderSetup
            val activity = setup.activity as Activity?
            // FileProvider authority of the share provider
            ActionNames.concat((activity ?: setup.context as Context).packageName, ".flutter.share_provider")
        }
    }
}
