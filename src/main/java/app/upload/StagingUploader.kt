/*
 * Builds Graph API POST requests to me/staging_resources that carry one image as the file
 * parameter, typed image/png. newUriUploadRequest sends file URIs that have a path to
 * newFileUploadRequest, which opens the file read-only as a descriptor, and puts content URIs
 * straight into the bundle. Any other URI throws a FacebookException. The returned request is not
 * executed here.
 */
package app.upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import com.facebook.FacebookException
import java.io.File
import java.io.FileNotFoundException

object StagingUploader {

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newUriUploadRequest(accessToken: AccessToken?, imageUri: Uri, callback: GraphRequest.Callback?): GraphRequest {
        // The path can be null, and then the first branch is skipped even when Utility.isFileUri holds.
        val imageUriPath = imageUri.path
        when {
            // This branch is checked before Utility.isContentUri, so it wins when both hold.
            Utility.isFileUri(imageUri) && imageUriPath != null -> {
                return newFileUploadRequest(accessToken, File(imageUriPath), callback)
            }

            Utility.isContentUri(imageUri) -> {
                // Unlike the file branch, nothing is opened here, and the Uri itself goes into the
                // bundle with a fixed image/png type.
                val processedMedia = GraphRequest.ParcelableResourceWithMimeType<Uri>(imageUri, "image/png")
                // Capacity 1 matches the single file entry.
                val bundle = Bundle(1)
                bundle.putParcelable("file", processedMedia)

                return GraphRequest(
                    accessToken = accessToken,
                    graphPath = "me/staging_resources",
                    parameters = bundle,
                    httpMethod = HttpMethod.POST,
                    callback = callback
                )
            }

            else -> throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun newFileUploadRequest(accessToken: AccessToken?, file: File?, callback: GraphRequest.Callback?): GraphRequest {
        // A missing or unreadable file throws FileNotFoundException, which @Throws declares for
        // Java callers.
        val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // The descriptor is handed to the request, and this method never closes it.
        val parcelable = GraphRequest.ParcelableResourceWithMimeType<ParcelFileDescriptor>(fileDescriptor, "image/png")
        val parameters = Bundle(1)
        parameters.putParcelable("file", parcelable)

        // Same endpoint, method and parameter key as the content branch, so both routes build
        // matching requests.
        return GraphRequest(
            accessToken = accessToken,
            graphPath = "me/staging_resources",
            parameters = parameters,
            httpMethod = HttpMethod.POST,
            callback = callback
        )
    }

}
