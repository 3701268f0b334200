/*
 * Implements the profile-edit view model. requestAvatarImageType runs an image request on the IO
 * dispatcher, reads the downloaded file's bytes, guesses a MIME type from them and posts it as a
 * single event. A failure or an empty file posts an empty string instead. getAvatarUrl builds the
 * avatar URL on the first non-null result and keeps it in a field for later calls.
 */
package com.norverex.android.gui.fragment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norverex.android.base.profiles.ContactableAvatarSizes
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.util.GlideAvatarUrlBuilder
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.android.util.ImageRequestBuilder
import com.norverex.common.Logger
import java.io.ByteArrayInputStream
import java.io.File
import java.net.URLConnection
import java.nio.file.Files
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserProfileEditViewModelImpl(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel(), UserProfileEditViewModel {

    private var cachedAvatarUrl: String? = null

    override val avatarImageType = MutableLiveData<SingleEvent<String>>()
    override fun requestAvatarImageType(glideRequest: ImageRequestBuilder<*>) {
        viewModelScope.launch(ioDispatcher) {
            runCatching {
                // The cast is unchecked; if the request does not yield a File, the error surfaces
                // inside runCatching and takes the failure path.
                detectAvatarType(glideRequest as ImageRequestBuilder<File>)
            }.onSuccess { contentType ->
                avatarImageType.postValue(SingleEvent(contentType))
            }.onFailure { throwable ->
                throwable.printStackTrace()
                Logger.info(TAG, "showAvatarSourceSelectionDialog(): $throwable")
                // postValue is needed because this runs on the IO dispatcher, not the main thread.
                avatarImageType.postValue(SingleEvent(""))
            }
        }
    }

    override fun getAvatarUrl(context: Context, subscriber: Subscriber): String? {
        // Once a URL is cached, later context and subscriber arguments are ignored; a null result
        // is not cached, so building is retried on the next call.
        if(cachedAvatarUrl != null) return cachedAvatarUrl

        val avatarUrl = GlideAvatarUrlBuilder(
            context = context,
            contactable = subscriber
        ).buildUrl(ContactableAvatarSizes.Size2.max.px)
        cachedAvatarUrl = avatarUrl
        return avatarUrl
    }

    private fun detectAvatarType(glideRequest: ImageRequestBuilder<File>): String {
        // submit().get() blocks until the image request finishes, which is why this runs on the IO
        // dispatcher.
        val bytes = Files.readAllBytes(glideRequest.submit().get().toPath())
        return when {
            bytes.isEmpty() -> ""
            else -> {
                // The type is guessed from the stream's leading bytes, not from a file name.
                val contentType = URLConnection.guessContentTypeFromStream(ByteArrayInputStream(bytes))
                Logger.debug(TAG, "showAvatarSourceSelectionDialog(): contentType - $contentType")
                contentType
            }
        }
    }

    companion object {
        private const val TAG = "fUserProfileEdit"
    }
}
