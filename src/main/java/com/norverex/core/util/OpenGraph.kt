/*
 * Downloads a page with Jsoup and turns its head meta tags into an OpenGraphInfo, following meta
 * refresh or og:url targets. getInfo checks the shared cache, fetches, then either recurses on the
 * target with the same traversed list or extracts tags and caches the result under every URL in
 * the chain. Fetch failures are rethrown as OpenGraphException.
 */
package com.norverex.core.util

import androidx.collection.LruCache
import com.norverex.common.Logger
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

object OpenGraph {
    /**
     * Exposed so callers can pass one as userAgent; the first entry is the default.
     */
    @JvmField
    val USER_AGENTS = listOf(
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36",
        "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.105 Mobile Safari/537.36",
        "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/86.0.4240.185 Mobile Safari/537.36 [FB_IAB/FB4A;FBAV]",
        "facebookexternalhit/1.1",
        "Mozilla/5.0 (iPhone; CPU iPhone OS 14_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/14.0.2 Mobile/15E148 Safari/604.1",
    )

    private val DEFAULT_USER_AGENT = USER_AGENTS[0]
    /**
     * Matches refresh content such as 0;URL='/next' and captures the target without its quotes,
     * here /next.
     */
    private val URL_REFRESH_PATTERN = "^[0-9]+;URL=['\"]?(.*?)['\"]?$".toRegex()
    private val TAG = OpenGraph::class.java.simpleName

    /**
     * Holds at most 50 results keyed by normalized URL, shared by all calls until clearCache.
     */
    private val cache = LruCache<String, OpenGraphInfo>(50)

    /**
     * Clears the OpenGraph cache.
     */
    fun clearCache() {
        cache.evictAll()
    }

    /**
     * Fetches OpenGraph info from the given [url].
     */
    @Throws(OpenGraphException::class)
    tailrec suspend fun getInfo(
        url: String,
        userAgent: String? = null,
        traversed: MutableList<String> = mutableListOf()
    ): OpenGraphInfo {
        val cleanUrl = TextUtil.normalizeUrl(url)

        cache.get(cleanUrl)?.let {
            return it
        }

        // Recorded before fetching so the loop check and the caching below include this page.
        traversed.add(cleanUrl)

        // Waits up to 5000 ms and reads at most 1024 * 1024 = 1,048,576 bytes of body.
        val doc = try {
            org.jsoup.Jsoup
                .connect(cleanUrl)
                .timeout(5000)
                .userAgent(userAgent ?: DEFAULT_USER_AGENT)
                .maxBodySize(1024 * 1024)
                .get()
        } catch (ex: MalformedURLException) {
            throw OpenGraphException("Invalid url: $url", ex)
        } catch (ex: org.jsoup.HttpStatusException) {
            throw OpenGraphException("Not OK HTTP response", ex)
        } catch (ex: org.jsoup.UnsupportedMimeTypeException) {
            throw OpenGraphException("Mime type not supported", ex)
        } catch (ex: SocketTimeoutException) {
            throw OpenGraphException("Timeout", ex)
        } catch (ex: IOException) {
            // Reached only for I/O failures not matched above; the more specific catches must stay
            // ahead of this one.
            throw OpenGraphException("I/O exception", ex)
        }

        // Do HTML redirect
        val refresh = doc.select("meta[http-equiv=refresh]")
            .attr("content")
            .let {
                // No refresh tag gives empty content, which the pattern cannot match, so the
                // result is null.
                URL_REFRESH_PATTERN.find(it)?.groupValues?.get(1)
            }

        // A refresh target wins over og:url, and og:url's content wins over its href; with
        // neither, this is empty.
        val redirect =
            refresh
                ?: doc.select("meta[property=og:url][content],meta[property=og:url][href]")
                    .let {
                        it.attr("content").takeIf { it.isNotEmpty() }
                            ?: it.attr("href")
                    }

        // Stops when there is no target, once five pages are fetched (size 5 > 4), or when the
        // target string is already in traversed.
        return if (redirect.isNullOrEmpty() || traversed.size > 4 || traversed.contains(redirect)) {
            extractTags(doc).apply {
                traversed.forEach { key ->
                    Logger.debug(TAG, "adding to cache: $key")
                    cache.put(key, this)
                }
            }
        } else {
            getInfo(redirect, userAgent, traversed)
        }
    }

    private suspend fun extractTags(document: Document) =
        withContext(Dispatchers.Default) {
            // Keeps head meta tags with content and either an og: property or name, or
            // name=description.
            val unshaped = document.head().getElementsByTag("meta")
                .filter {
                    val hasProperty = it.hasAttr("content") && (
                            hasOgProperty(it)
                                    || hasOgName(it)
                                    || isDescriptionMeta(it)
                            )

                    hasProperty
                }

            // group elements by their name, without the og: prefix
            val namedMap = mutableMapOf<String, MutableList<Element>>()

            for (el in unshaped) {
                // property is preferred when both exist; og:title and name=description become keys
                // title and description.
                val prop = if (el.hasAttr("property"))
                    el.attr("property")
                else
                    el.attr("name")
                val key = prop.removePrefix("og:")

                namedMap.getOrPut(key) { mutableListOf() }
                    .add(el)
            }

            // Values keep document order, so several og:image tags give several entries.
            val contentMap = namedMap.mapValues { it.value.map { it.attr("content") } }

            // document.title() is appended after any og:title values, so titles is never empty;
            // images uses the first key present of image, image:url, image:secure_url.
            OpenGraphInfo(
                titles = (contentMap["title"] ?: emptyList()) + document.title(),
                descriptions = contentMap["description"] ?: emptyList(),
                images = contentMap["image"]
                    ?: contentMap["image:url"]
                    ?: contentMap["image:secure_url"]
                    ?: emptyList(),
                rawContent = contentMap,
            )
        }

    private fun hasOgName(it: Element) = it.hasAttr("name") &&
            it.attr("name").startsWith("og:")

    private fun isDescriptionMeta(it: Element): Boolean =
        it.hasAttr("name") &&
        it.attr("name") == "description"

    private fun hasOgProperty(element: Element) =
        element.hasAttr("property") && element.attr("property").startsWith("og:")
}
