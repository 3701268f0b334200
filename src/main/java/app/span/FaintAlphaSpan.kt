/*
 * Fixes the text alpha at 31 of 255, about 12 percent opacity.
 */
package app.span

class FaintAlphaSpan : AlphaColorSpan(31)
