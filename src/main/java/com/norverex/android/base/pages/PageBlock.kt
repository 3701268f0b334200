/*
 * Defines the closed set of content blocks a page can hold, each an immutable holder of plain
 * values. Every block class has a companion extension that reads a source object's `properties`
 * and copies each field across one for one. The blocks compare by value through hand-written
 * equals and hashCode, which check the same fields in the same order, and toString prints a short
 * label without the Block suffix. The three collection blocks carry identical fields and differ
 * only by class, and their converters turn a missing `onInvalid` into `InvalidationRule.SHOW`.
 */
package com.norverex.android.base.pages

/**
 * Because the class is sealed, a `when` over a PageBlock can be exhaustive without an `else`
 * branch, so adding a new block class makes every such `when` fail to compile until it handles the
 * new case.
 */
sealed class PageBlock {
    /**
     * Holds an image's url, aspect and link, plus an optional analytics tag; only
     * `analyticsContext` may be null.
     */
    class ImageBlock(
        val url: String,
        val aspect: Aspect,
        val link: Link,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * Equality is by value over all four fields; the `!is ImageBlock` check means an
         * ImageBlock never equals another block type, even a VideoBlock with the same url, aspect
         * and link.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageBlock) return false

            if (url != other.url) return false
            if (aspect != other.aspect) return false
            if (link != other.link) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the fields with the usual multiply-by-31 scheme in the same order equals
            // compares them, so equal blocks always hash alike; a null `analyticsContext` adds 0.
            var result = url.hashCode()
            result = 31 * result + aspect.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // The label is "Image" rather than "ImageBlock", so logs show the shorter name.
            return "Image(url=$url, aspect=$aspect, link=$link, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * This extension lives in the companion, so callers must bring it into scope, for
             * example with an import of the companion member or inside `with(ImageBlock)`, before
             * `image.fromImage()` resolves; it copies each property across without checking it.
             */
            fun Image.fromImage(): ImageBlock {
                return ImageBlock(
                    url = properties.url,
                    aspect = properties.aspect,
                    link = properties.link,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Playback is set by three independent flags, so all eight combinations of autoplay, muted and
     * loop can be built; nothing here rules any of them out.
     */
    class VideoBlock(
        val url: String,
        val autoplay: Boolean,
        val muted: Boolean,
        val loop: Boolean,
        val aspect: Aspect,
        val link: Link,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * Each flag is compared on its own, so two videos that differ only in `loop` are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoBlock) return false

            if (url != other.url) return false
            if (autoplay != other.autoplay) return false
            if (muted != other.muted) return false
            if (loop != other.loop) return false
            if (aspect != other.aspect) return false
            if (link != other.link) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            // On the JVM a Boolean hashes to 1231 for true and 1237 for false, so every flag
            // changes the result even though it has only two values.
            result = 31 * result + autoplay.hashCode()
            result = 31 * result + muted.hashCode()
            result = 31 * result + loop.hashCode()
            result = 31 * result + aspect.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Video(url=$url, autoplay=$autoplay, muted=$muted, loop=$loop, aspect=$aspect, link=$link, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * Copies all seven properties straight across; a null `analyticsContext` stays null.
             */
            fun Video.fromVideo(): VideoBlock {
                return VideoBlock(
                    url = properties.url,
                    autoplay = properties.autoplay,
                    muted = properties.muted,
                    loop = properties.loop,
                    aspect = properties.aspect,
                    link = properties.link,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Holds a url and a fixed height; the height is stored as given, with no range check, so zero
     * or negative values pass through.
     */
    class HtmlBlock(
        val url: String,
        val height: Int
    ) : PageBlock() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HtmlBlock) return false

            if (url != other.url) return false
            if (height != other.height) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            // An Int hashes to its own value, so the result is `31 * url.hashCode() + height`; for
            // a url hashing to 1 and a height of 200 that gives 31 + 200 = 231.
            result = 31 * result + height.hashCode()
            return result
        }

        override fun toString(): String {
            return "Html(url=$url, height=$height)"
        }

        companion object {
            /**
             * The height is copied directly from the source properties, with no clamping or
             * default.
             */
            fun Html.fromHtml(): HtmlBlock {
                return HtmlBlock(
                    url = properties.url,
                    height = properties.height,
                )
            }
        }
    }

    /**
     * The colours are kept as nullable strings; nothing here parses or validates the hex text, so
     * a malformed value reaches whatever reads these fields.
     */
    class ButtonBlock(
        val style: ButtonStyle,
        val backgroundColorHexCode: String?,
        val foregroundColorHexCode: String?,
        val link: Link,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * A button with both colours null equals another with both colours null when the other
         * three fields match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ButtonBlock) return false

            if (style != other.style) return false
            if (backgroundColorHexCode != other.backgroundColorHexCode) return false
            if (foregroundColorHexCode != other.foregroundColorHexCode) return false
            if (link != other.link) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = style.hashCode()
            // Each null colour adds 0 before the next multiply, so a null background and a null
            // foreground both still move the running total by the factor of 31.
            result = 31 * result + (backgroundColorHexCode?.hashCode() ?: 0)
            result = 31 * result + (foregroundColorHexCode?.hashCode() ?: 0)
            result = 31 * result + link.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Button(style=$style, backgroundColorHexCode=$backgroundColorHexCode, foregroundColorHexCode=$foregroundColorHexCode, link=$link, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * Passes both colour strings through unchanged, keeping nulls as nulls.
             */
            fun Button.fromButton(): ButtonBlock {
                return ButtonBlock(
                    style = properties.style,
                    backgroundColorHexCode = properties.backgroundColorHexCode,
                    foregroundColorHexCode = properties.foregroundColorHexCode,
                    link = properties.link,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Unlike ImageBlock, this block requires every text field and the image url to be non-null; an
     * empty string is still accepted.
     */
    class PromotionBlock(
        val size: Size,
        val imageUrl: String,
        val heading: String,
        val subHeading: String,
        val body: String,
        val link: Link,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * All seven fields must match, including `body`, so any change in the promotion's text
         * makes two blocks unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromotionBlock) return false

            if (size != other.size) return false
            if (imageUrl != other.imageUrl) return false
            if (heading != other.heading) return false
            if (subHeading != other.subHeading) return false
            if (body != other.body) return false
            if (link != other.link) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = size.hashCode()
            result = 31 * result + imageUrl.hashCode()
            result = 31 * result + heading.hashCode()
            result = 31 * result + subHeading.hashCode()
            result = 31 * result + body.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Promotion(size=$size, imageUrl=$imageUrl, heading=$heading, subHeading=$subHeading, body=$body, link=$link, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * Copies all seven properties one for one without trimming or checking them.
             */
            fun Promotion.fromPromotion(): PromotionBlock {
                return PromotionBlock(
                    size = properties.size,
                    imageUrl = properties.imageUrl,
                    heading = properties.heading,
                    subHeading = properties.subHeading,
                    body = properties.body,
                    link = properties.link,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Holds a single required string and is equal only to another TextBlock with the same text.
     */
    class TextBlock(
        val text: String
    ) : PageBlock() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TextBlock) return false

            if (text != other.text) return false

            return true
        }

        /**
         * The hash is the text's own hash, so a TextBlock, SubHeadingBlock and SectionTitleBlock
         * with the same text collide in hash, yet equals still separates them by type.
         */
        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return "Text(text=$text)"
        }

        companion object {
            /**
             * Copies only `text` from the source properties.
             */
            fun Text.fromText(): TextBlock {
                return TextBlock(
                    text = properties.text,
                )
            }
        }
    }

    /**
     * The link is nullable here, unlike ImageBlock, VideoBlock, ButtonBlock and PromotionBlock, so
     * a heading may have no link at all.
     */
    class HeadingBlock(
        val text: String,
        val link: Link?,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * Two headings with the same text and both links null are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeadingBlock) return false

            if (text != other.text) return false
            if (link != other.link) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = text.hashCode()
            // A null link adds 0, as a null `analyticsContext` does on the next line.
            result = 31 * result + (link?.hashCode() ?: 0)
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Heading(text=$text, link=$link, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * A null link in the source stays null in the block.
             */
            fun Heading.fromHeading(): HeadingBlock {
                return HeadingBlock(
                    text = properties.text,
                    link = properties.link,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Has the same single-string shape as TextBlock but is a separate type, so it never equals a
     * TextBlock with the same text.
     */
    class SubHeadingBlock(
        val text: String
    ) : PageBlock() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SubHeadingBlock) return false

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return "SubHeading(text=$text)"
        }

        companion object {
            /**
             * Copies only `text` from the source properties.
             */
            fun SubHeading.fromSubHeading(): SubHeadingBlock {
                return SubHeadingBlock(
                    text = properties.text,
                )
            }
        }
    }

    /**
     * Has the same single-string shape as TextBlock and SubHeadingBlock; only the class tells them
     * apart.
     */
    class SectionTitleBlock(
        val text: String
    ) : PageBlock() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SectionTitleBlock) return false

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return "SectionTitle(text=$text)"
        }

        companion object {
            /**
             * Copies only `text` from the source properties.
             */
            fun SectionTitle.fromSectionTitle(): SectionTitleBlock {
                return SectionTitleBlock(
                    text = properties.text,
                )
            }
        }
    }

    /**
     * Its fields match GridCollectionBlock and TableCollectionBlock exactly, so the layout is
     * carried only by the class; `refreshSeconds` is nullable and is stored without a range check,
     * so zero or negative values pass through. `onInvalid` is non-null here even though the source
     * value can be null.
     */
    class HorizontalCollectionBlock(
        val type: PagesEntityType,
        val size: Size,
        val recipe: Recipe,
        val refreshSeconds: Int?,
        val onInvalid: InvalidationRule,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * The class check means a HorizontalCollectionBlock never equals a Grid or Table block
         * with identical fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HorizontalCollectionBlock) return false

            if (type != other.type) return false
            if (size != other.size) return false
            if (recipe != other.recipe) return false
            if (refreshSeconds != other.refreshSeconds) return false
            if (onInvalid != other.onInvalid) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + recipe.hashCode()
            // A null `refreshSeconds` adds 0, the same as a value of 0, so those two blocks hash
            // alike but are unequal because equals tells null from 0.
            result = 31 * result + (refreshSeconds?.hashCode() ?: 0)
            result = 31 * result + onInvalid.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "HorizontalCollection(type=$type, size=$size, recipe=$recipe, refreshSeconds=$refreshSeconds, onInvalid=$onInvalid, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * The Grid and Table companions declare a `fromCollection` with the same name and the
             * same Collection receiver, so the caller picks the layout by which companion it
             * brings into scope; bringing in two at once makes the call ambiguous.
             */
            fun Collection.fromCollection(): HorizontalCollectionBlock {
                // A null `onInvalid` in the source becomes `InvalidationRule.SHOW`, so a source
                // with null and one with an explicit SHOW produce equal blocks when the other
                // fields match.
                return HorizontalCollectionBlock(
                    type = properties.type,
                    size = properties.size,
                    recipe = properties.recipe,
                    refreshSeconds = properties.refreshSeconds,
                    onInvalid = properties.onInvalid ?: InvalidationRule.SHOW,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Same fields and rules as HorizontalCollectionBlock; only the class marks the grid layout.
     */
    class GridCollectionBlock(
        val type: PagesEntityType,
        val size: Size,
        val recipe: Recipe,
        val refreshSeconds: Int?,
        val onInvalid: InvalidationRule,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * The class check keeps grid blocks apart from the other two collection blocks even when
         * every field matches.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GridCollectionBlock) return false

            if (type != other.type) return false
            if (size != other.size) return false
            if (recipe != other.recipe) return false
            if (refreshSeconds != other.refreshSeconds) return false
            if (onInvalid != other.onInvalid) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + recipe.hashCode()
            result = 31 * result + (refreshSeconds?.hashCode() ?: 0)
            result = 31 * result + onInvalid.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "GridCollection(type=$type, size=$size, recipe=$recipe, refreshSeconds=$refreshSeconds, onInvalid=$onInvalid, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * Builds the grid block from the same Collection source, with the same `SHOW` default
             * for a missing `onInvalid`.
             */
            fun Collection.fromCollection(): GridCollectionBlock {
                return GridCollectionBlock(
                    type = properties.type,
                    size = properties.size,
                    recipe = properties.recipe,
                    refreshSeconds = properties.refreshSeconds,
                    onInvalid = properties.onInvalid ?: InvalidationRule.SHOW,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }

    /**
     * Same fields and rules as the other two collection blocks; only the class marks the table
     * layout.
     */
    class TableCollectionBlock(
        val type: PagesEntityType,
        val size: Size,
        val recipe: Recipe,
        val refreshSeconds: Int?,
        val onInvalid: InvalidationRule,
        val analyticsContext: String?
    ) : PageBlock() {
        /**
         * As in the other collection blocks, a null and a zero `refreshSeconds` are treated as
         * different values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TableCollectionBlock) return false

            if (type != other.type) return false
            if (size != other.size) return false
            if (recipe != other.recipe) return false
            if (refreshSeconds != other.refreshSeconds) return false
            if (onInvalid != other.onInvalid) return false
            if (analyticsContext != other.analyticsContext) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + recipe.hashCode()
            result = 31 * result + (refreshSeconds?.hashCode() ?: 0)
            result = 31 * result + onInvalid.hashCode()
            result = 31 * result + (analyticsContext?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TableCollection(type=$type, size=$size, recipe=$recipe, refreshSeconds=$refreshSeconds, onInvalid=$onInvalid, analyticsContext=$analyticsContext)"
        }

        companion object {
            /**
             * Builds the table block from the same Collection source; a null `onInvalid` again
             * becomes `InvalidationRule.SHOW`, and the other fields are copied unchanged.
             */
            fun Collection.fromCollection(): TableCollectionBlock {
                return TableCollectionBlock(
                    type = properties.type,
                    size = properties.size,
                    recipe = properties.recipe,
                    refreshSeconds = properties.refreshSeconds,
                    onInvalid = properties.onInvalid ?: InvalidationRule.SHOW,
                    analyticsContext = properties.analyticsContext,
                )
            }
        }
    }
}
