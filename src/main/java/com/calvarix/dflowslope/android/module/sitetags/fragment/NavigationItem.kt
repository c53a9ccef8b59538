/*
 * A closed set of three navigation entries, each pairing a drawable resource with a fixed title.
 */
package com.calvarix.dflowslope.android.module.sitetags.fragment

import com.calvarix.dflowslope.android.R

/**
 * The icon is an Android resource id.
 */
sealed class NavigationItem(
  val icon: Int,
  val title: String
) {
  object Upload : NavigationItem(R.drawable.ic_file_upload,
      "Upload")

  object Download : NavigationItem(R.drawable.ic_file_download_24dp,
      "Download")

  object Delete : NavigationItem(R.drawable.ic_delete_forever,
			"Delete")
}
