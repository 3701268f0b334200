/*
 * Fixes the text alpha at 102 of 255, which is 40 percent opacity.
 */
package app.span

class MediumAlphaSpan : AlphaColorSpan(102)
