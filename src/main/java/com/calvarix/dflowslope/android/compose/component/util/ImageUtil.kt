/*
 * Yields a Compose bitmap state that starts as a drawable resource and is replaced by an image
 * downloaded from a signed URL. The download runs in an effect on the IO dispatcher, and its
 * success callback writes the decoded bytes into the state so readers recompose. Failures leave
 * the placeholder.
 */
package com.calvarix.dflowslope.android.compose.component.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.calvarix.dflowslope.android.module.base.RetrofitBaseDelegate
import com.calvarix.dflowslope.android.repository.DocumentRepositoryNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun loadImageFromServer(context: Context, url: String, resId: Int): MutableState<Bitmap?> {
    // Holds the placeholder drawable until the downloaded image replaces it
    val bitmap = remember {
        val drawable = ResourcesCompat.getDrawable(
            context.resources, resId, null
        )

        mutableStateOf<Bitmap?>(drawable?.toBitmap())
    }
    if (url.isNotBlank())
    // Keyed on a constant, so the download runs once each time this enters composition, and a
    // later url change does not restart it.
    LaunchedEffect(true) {
        withContext(Dispatchers.IO) {
                (DocumentRepositoryNew.getInstance(context)).downloadFromSignedUrl(
                    url,
                    object : RetrofitBaseDelegate<ByteArray>() {
                        override fun success(value: ByteArray) {
                            if (value != null) {
                                // decodeByteArray returns null for undecodable bytes, which
                                // replaces the placeholder with null.
                                bitmap.value = BitmapFactory.decodeByteArray(value,0,value.size)
                            }
                        }

                        override fun failure(error: Throwable) {
                        }
                    })

        }
    }
    return bitmap
}
