/*
 * Abstract base for toolbar activities: a subclass sets contentViewId, bottomNavId and tagName
 * before calling super.onCreate, which then inflates the layout, looks up the optional bottom
 * navigation and installs the toolbar as the action bar. Permission results for request code 123
 * go to the overridable granted and denied hooks, followed by an explanatory toast on denial.
 * Shared helpers show toasts and dialogs and route failed responses either to a logout or to a
 * toast.
 */
package com.calvarix.dflowslope.android.activity

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.util.DLog
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

@SuppressLint("Registered")
abstract class BaseMaterialActivity : AppCompatActivity() {

	var tagName : String = TAGNAMES.BaseMaterialActivity.name
		/**
		 * The setter gets another JVM name so that the explicit setTagName below does not clash
		 * with the setter Kotlin would generate.
		 */
		@JvmName("assignTagName") set

	/** Sets tagName; the subclasses call it before super.onCreate. */
	fun setTagName(name: String) {
		tagName = name
	}

	/**
	 * Must be above zero before onCreate runs, or the activity finishes instead of inflating a
	 * layout; bottomNavId stays optional.
	 */
	var contentViewId = 0
	var bottomNavId = 0
	var menuItemId = 0
		@JvmName("assignMenuItemId") set

	/** Sets menuItemId; the fragments of the nav host call it on their activity. */
	fun setMenuItemId(id: Int) {
		menuItemId = id
	}

	var bottomNav : BottomNavigationView? = null
		/**
		 * Set only in onCreate, and only when bottomNavId is positive; otherwise it stays null.
		 */
		private set

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		when {
			( contentViewId > 0 ) -> setContentView( contentViewId )
			else -> finish()
		}

		when {
			( bottomNavId > 0 ) -> bottomNav = findViewById( bottomNavId )
		}

		// The inflated layout is expected to contain a Toolbar with the id material_toolbar.
		setSupportActionBar( findViewById<Toolbar>( R.id.material_toolbar ) )
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only request code 123 is handled, and only when results arrived; an empty array does
		// nothing beyond the superclass call, and the first entry alone decides between granted
		// and denied.
		when {
			( requestCode == 123 && grantResults.isNotEmpty() ) -> {
				when {
					( grantResults.first() == PackageManager.PERMISSION_GRANTED ) -> {
						permissionGranted()
						permissionGrantedResult()
					}
					( grantResults.first() == PackageManager.PERMISSION_DENIED ) -> {
						permissionDenied()
						when {
							( Build.VERSION.SDK_INT < Build.VERSION_CODES.S ) -> {
								var toastMsg = StringBuilder("")
								var manualEnable = false
								if(permissions.isNotEmpty()){
									permissions.forEach {
										if(ActivityCompat.shouldShowRequestPermissionRationale(this, it)){
											toastMsg.append(resources.getString(R.string.permission_revoke_toast, it))
										} else {
											manualEnable = true
										}
									}
									if(manualEnable){
										// The newline is added only after an existing revoke line,
										// so the message never begins with a blank line.
										if(toastMsg.toString() != ""){ toastMsg.append("\n") }
										toastMsg.append(resources.getString(R.string.permission_never_again_toast))
									}
								}
								Toast.makeText(this, toastMsg.toString(), Toast.LENGTH_SHORT).show()
							} else -> {
							// From Android 12 on, one fixed long toast replaces the per-permission
							// text.
							Toast.makeText(this, getString(R.string.permission_disabled_toast), Toast.LENGTH_LONG).show()
						}
						}
					}
				}
			}
		}
	}

	abstract fun toggleProgressBar(bool: Boolean)

	open fun permissionGranted(){ DLog.i(tagName, "Permission has been granted") }
	open fun permissionGrantedResult(){}
	open fun permissionDenied(){ DLog.i(tagName, "Permission has been denied or request cancelled") }

	fun showToast(toastMsg : String){
		Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show()
	}

	fun showValidationError(title: String, message: String) {
		AlertDialog
			.Builder(this, R.style.AppTheme_AlertDialog)
			.setTitle(title)
			.setMessage(message)
			.create()
			.show()
	}

	/**
	 * Logs the user out when the pretty message contains "kicked" or the class name contains the
	 * login-exception string; any other failure only shows the pretty message as a toast.
	 */
	fun defaultFailure(result: ResponseJSONObjectFactory.ResponseJSONObject?){

		var shouldKickToLogin = false
		if(
			( result!!.getPrettyMessage().contains("kicked") )
			|| (
				( result.getClassName().contains( getString(R.string.mb_login_exception) ) )
			)
		){ shouldKickToLogin = true }

		when {
			( shouldKickToLogin ) -> {
				CalvarixApp.LOGOUT(this, result.getPrettyMessage())
			} else -> {
				showToast(result.getPrettyMessage())
			}
		}
	}

	/**
	 * Treats the view's first child as its menu view, forces labelled mode and rebuilds the menu
	 * so that every item shows its title.
	 */
	@SuppressLint("RestrictedApi")
	fun showAllBottomNavTitles(nav: BottomNavigationView){
		val bnv : BottomNavigationMenuView = nav.getChildAt(0) as BottomNavigationMenuView
		bnv.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
		bnv.buildMenuView()
	}
}
