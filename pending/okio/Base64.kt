package okio

/** This base64 implementation is non-strict; it does not check padding, and it ignores newlines. */
private val BASE64 = ByteString
    .d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/")
    .r()
private val BASE64_URL = ByteString
    .d("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_")
    .r()

/**
 * Accepts both the standard and URL-safe alphabets; returns null on any other character or a
 * single leftover trailing character.
 */
internal fun String.decodeBase64(): ByteArray? {
  var limit = length

  // Trailing padding and whitespace are dropped before sizing the output, e.g. "QQ==" leaves limit
  // 2.
  while (limit > 0) {
    when (this[limit - 1]) {
      '=',
      '\n',
      '\r',
      ' ',
      '\t',
      -> limit--
      else -> break
    }
  }

  // Upper bound on the number of output bytes; trimmed at the end if fewer are produced.
  val out = ByteArray((limit * 6L / 8L).toInt())
  var outCount = 0
  var inCount = 0
  // word keeps shifting left past 24 bits; only bits 0-23 are ever read back.
  var word = 0

  for (pos in 0 until limit) {
    val c = this[pos]
    val bits = when (c) {
      in 'A'..'Z' -> c - 'A'
      in 'a'..'z' -> c - 'a' + 26
      in '0'..'9' -> c - '0' + 52
      '+', '-' -> 62
      '/', '_' -> 63
      '\n', '\r', ' ', '\t' -> continue
      else -> return null
    }

    // Append this char's 6 bits to the word.
    word = (word shl 6) or bits.toInt()

    // For every 4 chars of input, we accrue 24 bits of output. Emit 3 bytes.
    inCount++
    if (inCount % 4 == 0) {
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
      out[outCount++] = word.toByte()
    }
  }

  return when (inCount % 4) {
    // We read a single trailing 6-bit byte.
    1 -> return null

    // We read 12 bits of input. Emit 1 byte of output.
    2 -> {
      // The low 12 bits hold one byte plus 4 filler bits; shl 12 then shr 16 keeps the top 8 of
      // them.
      out[outCount++] = (word shl 12 shr 16).toByte()
      out
    }

    // We read 18 bits of input. Emit 2 bytes of output.
    3 -> {
      // Pads 18 bits to 24 so the two bytes land in bits 16-23 and 8-15.
      word = word shl 6
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
      out
    }

    else -> out
  }.let { result ->
    if (outCount == result.size) {
      result
    } else {
      result.copyOf(outCount) // If we overshot the output size.
    }
  }
}

internal fun ByteArray.encode(map: ByteArray = BASE64): String {
  // Always a multiple of 4 chars: 4 bytes gives (4 + 2) / 3 * 4 = 8.
  val base64 = ByteArray((size + 2) / 3 * 4)
  val limit = size - size % 3
  var src = 0
  var dst = 0

  while (src < limit) {
    val b0 = this[src++].toInt()
    val b1 = this[src++].toInt()
    val b2 = this[src++].toInt()
    // and 0xff drops the sign extension from toInt before shifting; infix calls bind left to
    // right.
    base64[dst++] = map[(b0 and 0xff shr 2)]
    base64[dst++] = map[(b0 and 0x03 shl 4) or (b1 and 0xff shr 4)]
    base64[dst++] = map[(b1 and 0x0f shl 2) or (b2 and 0xff shr 6)]
    base64[dst++] = map[b2 and 0x3f]
  }

  // One leftover byte gives two chars plus "==", two give three chars plus "=".
  when (size - limit) {
    1 -> {
      val b0 = this[src].toInt()
      base64[dst++] = map[(b0 and 0xff shr 2)]
      base64[dst++] = map[(b0 and 0x03 shl 4)]
      base64[dst++] = '='.toByte()
      base64[dst] = '='.toByte()
    }
    2 -> {
      val b0 = this[src++].toInt()
      val b1 = this[src].toInt()
      base64[dst++] = map[(b0 and 0xff shr 2)]
      base64[dst++] = map[(b0 and 0x03 shl 4) or (b1 and 0xff shr 4)]
      base64[dst++] = map[(b1 and 0x0f shl 2)]
      base64[dst] = '='.toByte()
    }
  }

  return f0_2.b(base64)
}
