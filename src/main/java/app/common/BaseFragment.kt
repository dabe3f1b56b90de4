/*
 * Gives subclassing fragments shared helpers: toasts, an optional centred progress loader,
 * run-time permission requests and access to the application's dependency component. Android calls
 * onViewCreated, which hands the new view to onViewReady for subclasses to fill in. onDestroyView
 * then unbinds any Unbinder registered through setUnBinder and drops the loader, so setupLoader
 * has to run again for each new view. Permissions are asked through requestPermissions, and each
 * answer comes back to onPermissionResult as a single granted flag.
 */
package app.common

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.di.ApplicationComponent
import butterknife.Unbinder
import co.valmera.app.ValmeraApplication
import s.a.c

/**
 * The app's fragments: messages, a loader over the screen, run-time permissions and the Dagger
 * graph. onViewReady runs once the fragment's view exists.
 */
open class BaseFragment : Fragment() {

    /**
     * Set by setUnBinder, then released and cleared in onDestroyView so the bindings do not
     * outlive the view.
     */
    private var unBinder: Unbinder? = null
    /**
     * Null until setupLoader runs, and null again after onDestroyView; setLoading does nothing
     * while it is null.
     */
    private var loader: ProgressBar? = null

    open fun onViewReady(view: View) {}

    open fun onPermissionResult(requestCode: Int, isGranted: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
    }

    override fun onDestroyView() {
        unBinder?.unbind()
        unBinder = null
        loader = null
        super.onDestroyView()
    }

    fun setUnBinder(unBinder: Unbinder) {
        this.unBinder = unBinder
    }

    /**
     * Casts the application to ValmeraApplication; requireActivity throws when the fragment is not
     * attached.
     */
    fun getApplicationComponent(): ApplicationComponent = (requireActivity().application as ValmeraApplication).component

    fun getBaseApplication(): Application = requireActivity().application

    // A hidden loader centred over the given layout; setLoading shows and hides it.
    fun setupLoader(root: ViewGroup) {
        // Starts GONE, so nothing shows until setLoading(true). Gravity.CENTER in the FrameLayout
        // params centres it when root is a FrameLayout.
        loader = ProgressBar(root.context).apply { visibility = View.GONE }
        root.addView(loader, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setLoading(isLoading: Boolean) {
        loader?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    // Tells the screen that opened this one that its data changed.
    fun setDataChanged(changed: Boolean) {
        // True gives RESULT_OK and false gives RESULT_CANCELED; nothing happens when the fragment
        // has no activity.
        activity?.setResult(if (changed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Open so a screen can show connection errors its own way; by default it is a short toast.
     */
    open fun showNoConnection(message: String) {
        showToast(message)
    }

    /**
     * A long toast, where showToast uses a short one.
     */
    fun showPermissionMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Same as requestPermissions below.
     */
    fun askPermissions(requestCode: Int, vararg permissions: c) = requestPermissions(requestCode, *permissions)

    // The answer comes back through onPermissionResult with the same request code.
    fun requestPermissions(requestCode: Int, vararg permissions: c) {
        // Collects each request's permission property into an array for the Fragment API, with the
        // same request code.
        requestPermissions(permissions.map { it.permission }.toTypedArray(), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counts as granted only when the result array is non-empty and every entry is
        // PERMISSION_GRANTED. An interrupted request arrives with an empty array, so it counts as
        // denied.
        onPermissionResult(requestCode, grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
