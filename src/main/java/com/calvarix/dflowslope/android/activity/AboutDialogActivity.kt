package com.calvarix.dflowslope.android.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.util.CommonUtil

class AboutDialogActivity : DialogBaseActivity() {

	@SuppressLint("NewApi")
	override fun onCreate(savedInstanceState: Bundle?) {
		// Assigned before super.onCreate, so the inherited context is already in place while the
		// base class's onCreate runs.
		context = this
		super.onCreate(savedInstanceState)

		val packageInfo = CommonUtil.getAppInfo()
		// From Android P on, the long version code is narrowed to Int; older releases read the
		// deprecated int field. For example, name "2.1" and code 45 give "v2.1 (build 45)".
		val versionCode = when {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
				packageInfo.longVersionCode.toInt()
			} else -> {
				@Suppress("DEPRECATION")
				packageInfo.versionCode
			}
		}

		val title = resources.getString(R.string.about)
		val copyrightPart = resources.getString(R.string.copyright_text)
		val versionPart = "v"+packageInfo.versionName+" (build "+versionCode+")"

		builder.setTitle(title)
		builder.setMessage("$copyrightPart\n\n$versionPart")

		val dialogClickListener = DialogInterface.OnClickListener { dialog, _ ->
			dialog.dismiss()
			finish()
		}

		builder.setPositiveButton(R.string.notification_ok, dialogClickListener)
		alert = builder.create()

		alert!!.setCanceledOnTouchOutside(false)
		// A finishing activity must not show a window, so the dialog is only shown while the
		// activity is alive; otherwise the reference is dropped.
		if (!this.isFinishing()) {
			alert!!.show()
		} else {
			alert = null
		}

	}

}
